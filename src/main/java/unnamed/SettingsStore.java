/*
 * Saves and restores the selected language and the sound-enabled flag as a single record in the
 * GEN_SETTINGS record store, written as a UTF string followed by a boolean.
 */
package unnamed;

import com.drareto.core.CoreMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SettingsStore {
	
	public static SettingsStore instance;
	
	public SettingsStore(){
		instance = this;
	}
	
	
	 /**
	  * Creates the store on first use; a tag other than GEN_SETTINGS writes an empty record.
	  */
	 private static void saveRecord(String tag){
		  RecordStore store = null;
		  try {
		   store = RecordStore.openRecordStore(tag, true);
		   ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		   DataOutputStream out = new DataOutputStream(byteStream);
		   if(tag.equals("GEN_SETTINGS")){
		    out.writeUTF(CoreMidlet.SEL_LANGUAGE);
		    out.writeBoolean(SoundPlayer.instance.enabled);
		   }
		   
		   out.flush();
		   byte[] data = byteStream.toByteArray();
		   // The first save adds the record; later saves overwrite id 1, which relies on that
		   // first add having received id 1.
		   if (store.getNumRecords() == 0) {
		    store.addRecord(data, 0, data.length);
		   } else {
		    store.setRecord(1, data, 0, data.length);
		   }
		   
		   byteStream.reset();
		   byteStream.close();
		   out.close();
		  } catch (Exception e) {
		   e.printStackTrace();
		   
		  }finally{
		   // The store is closed even when writing failed.
		   if(store != null){
		    try {
		     store.closeRecordStore();
		    } catch (RecordStoreException e) {
		  }
		 }
	   }
	 }
	 public final void saveSettings(){
		 saveRecord("GEN_SETTINGS");
	 }
	 public final void loadSettings(){
		 loadRecord("GEN_SETTINGS");
	 }
	 /**
	  * Reads only when the store holds exactly one record, so a new or empty store leaves the
	  * current language and sound setting unchanged; read errors are printed and ignored.
	  */
	 private static void loadRecord(String tag){
		  RecordStore recordStore = null;
		  try {
		   recordStore = RecordStore.openRecordStore(tag, true);
		   
		   if(recordStore.getNumRecords() == 1){
		    byte[] data = recordStore.getRecord(1);
		    ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
		    DataInputStream in = new DataInputStream(byteStream);
		    if(tag.equals("GEN_SETTINGS")){
		     // Must read in the order saveRecord writes: language first, then the sound flag.
		     CoreMidlet.SEL_LANGUAGE = in.readUTF();
		     SoundPlayer.instance.setEnabled(in.readBoolean());
		  }
	    	
		    byteStream.reset();
		    byteStream.close();
		    in.close();
	    }
		  } catch (Exception e) {
		   e.printStackTrace();
		   
		  }finally{
		   if(recordStore != null){
		    try {
		     recordStore.closeRecordStore();
		    } catch (RecordStoreException e) {
		  }
		 }
	   }
	 }

}
