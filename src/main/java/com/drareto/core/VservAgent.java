/*
 * Sends start and end tracking requests over HTTP and keeps a cached id and the last session
 * length in a record store. showAtStart or showAtEnd sets the event and calls sendTrack, which
 * starts the worker thread on first use, builds the URL and then raises startNewURLCall. run polls
 * about every 80 ms, issues the request while following redirects, and stores an id returned for a
 * start. After a request the loop also rewrites the session length every 30 seconds. Static fields
 * are shared across instances, and the record store name is set only while building a start URL,
 * so a start must come before an end.
 */
package com.drareto.core;

import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Reports app start, app end and session length to the Vserv analytics tracker.
 */
public class VservAgent implements Runnable 
{

	
	/**
	 * Set true by each constructor that gets past its guard.
	 */
	private static boolean running; 
	private Hashtable myTable= new Hashtable();
	private  Thread t;
	private long lastLoopTime;
	private long loopEndTime;
	private long loopDuration; 
	private String event = "";
	/**
	 * Cached id as decimal text; "0" means none yet, and it is read with Integer.parseInt, so it
	 * must stay numeric.
	 */
	private static String analyticId = "0";
	private RecordStore store = null;
	/**
	 * Set only while building a start URL, to propId, an underscore and the app name; empty before
	 * that.
	 */
	private static String recordStoreName = "";
	public MIDlet midlet;
	/**
	 * Set once the end report is prepared; after that the constructor and showAtEnd return early.
	 */
	public static boolean isInstanceAlreadyRunning = false;
	/**
	 * Zero until the first showAtStart in the process, which is the only call that sends a start
	 * event.
	 */
	private static long startTime = 0;
	private long sessionDuration = 0;
	
	
	private String trackingURL = "";
	/**
	 * Raised by sendTrack once trackingURL is complete, and cleared by run after the request.
	 */
	private boolean startNewURLCall = false;

	/**
	 * Enables the 30 second session rewrite in run; cleared by showAtEnd.
	 */
	private static boolean bPeriodicReport;
	private long periodicStartTime;
	
	
	/**
	 * If an end report has already gone out, returns before storing the midlet, reading propId or
	 * setting running.
	 */
	public VservAgent(MIDlet midlet){
		try{
			
			if(isInstanceAlreadyRunning) return;
			
			this.midlet = midlet;
			
			if(this.midlet.getAppProperty("propId")!=null)
				myTable.put("propId", this.midlet.getAppProperty("propId"));
			
			running = true;
		}catch(Exception e){}


	}

	public void showAtStart(){
		
		// Example: the first call sets startTime and reports start; a later call, such as on
		// resume, only restarts the session clock, so the next end report measures from that
		// point.
		if(VservAgent.startTime == 0){
			VservAgent.startTime = System.currentTimeMillis();
			this.event = "start";
			try {
				this.sendTrack();	
				
				
			} catch (Exception e) {
				e.printStackTrace();
				}
		}
		else{ 
			
			VservAgent.startTime = System.currentTimeMillis();
		}
	}
	
	
	/**
	 * Stops periodic saving, writes the final session length to record 2, marks the agent as done
	 * and queues the end request.
	 */
	public void showAtEnd(){
		//Midlet is already running
		if(VservAgent.isInstanceAlreadyRunning) return;
		
		this.event = "end";
		bPeriodicReport = false;
		this.recordSession();
		VservAgent.isInstanceAlreadyRunning = true;
		
		try{
			this.sendTrack();
		}catch(Exception e){}
		
	}

	private void recordSession() {
		// Example: startTime 1000 and a current time of 91000 give 90000, stored as the text
		// "90000".
		this.sessionDuration = System.currentTimeMillis() - VservAgent.startTime; 
		try {
			this.openStore();
			this.updateRecord(this.sessionDuration+"", 2);
			this.closeStore();
			
		} catch (Exception e) {}
		
	}

	/**
	 * Creates the store when it is absent; on failure store keeps its previous value.
	 */
	private void openStore(){
		try {
			store = RecordStore.openRecordStore(VservAgent.recordStoreName, true);
		} catch (Exception e) {}
	}
	private void closeStore(){
		try {
			store.closeRecordStore();
		} catch (Exception e) {}
	}
	public void writeRecord(String str){
		byte[] rec = str.getBytes();
		try {
			store.addRecord(rec, 0, rec.length);
		} catch (Exception e) {}
	}
	/**
	 * Overwrites an existing record; any failure, such as a missing id, is swallowed.
	 */
	public void updateRecord(String str, int id){
		byte[] rec = str.getBytes();
		try {
			store.setRecord(id, rec, 0, rec.length);
		} catch (Exception e) {}
	}
	//Reads a record from RMS by its id
	public String getRecordFromRMS(int id)
	{
		String recordstoreData = "";
		
		try {
			// The buffer starts at 5 bytes and is replaced by one of the record's size when the
			// record is larger. The loop runs once, for id only, and any failure returns an empty
			// string.
			byte[] record = new byte[5];
			for (int i = id; i < id+1; i++) {
				if(store.getRecordSize(i) > record.length){
					record = new byte[store.getRecordSize(i)];
				}
				int len = store.getRecord(i, record, 0);
				recordstoreData = new String(record, 0, len);
				  
			}
		}
		catch (Exception re) {}
		

		return recordstoreData;
	}
	
	//create start and end track api url by the varios parameters which have been retrieved 
	private void sendTrack(){
		// Each agent starts its own worker on its first send; later sends reuse it.
		if(this.t == null){
			this.t = new Thread(this);
			this.t.start();}
		
		String fullURL = "http://www.vserv.mobi/market/analytic/track.php?propId="+myTable.get("propId");

		if(this.event.equals("start")){
			
			String profile = "";
			String configuration = "";
			String platform = "";
			
			if( System.getProperty("microedition.profiles") != null){
					profile = System.getProperty("microedition.profiles");
			}
			if(System.getProperty("microedition.configuration") != null){
					configuration = System.getProperty("microedition.configuration");
			}
			if(System.getProperty("microedition.platform") != null){
					platform = System.getProperty("microedition.platform");
			}
			
			
			// Example: platform X, profile MIDP-2.0 and configuration CLDC-1.1 give "X
			// Profile/MIDP-2.0 Configuration/CLDC-1.1", which encodeUrl turns into
			// "X%20Profile%2FMIDP%2D2.0%20Configuration%2FCLDC%2D1.1".
			String ua = platform + " Profile/" + profile + " Configuration/" + configuration;
			
			fullURL = fullURL + "&ua=" + encodeUrl(ua);
			
			//checking for properties
			//Locale
			if(System.getProperty("microedition.locale") != null){
				fullURL = fullURL + "&lc=" + encodeUrl(System.getProperty("microedition.locale"));
			}
			//SMSC No
			if(System.getProperty("wireless.messaging.sms.smsc") != null){
				fullURL = fullURL + "&smsc=" + encodeUrl(System.getProperty("wireless.messaging.sms.smsc"));
			}
			//midlet name
			if(this.midlet.getAppProperty("analyticsName") != null){
				
				fullURL = fullURL + "&mn=" + encodeUrl(this.midlet.getAppProperty("analyticsName"));
				// analyticsName takes precedence over MIDlet-Name for both the mn parameter and
				// the store name.
				VservAgent.recordStoreName = myTable.get("propId").toString() + "_" + this.midlet.getAppProperty("analyticsName");
				
				
			}else if(this.midlet.getAppProperty("MIDlet-Name") != null){
				fullURL = fullURL + "&mn=" + encodeUrl(this.midlet.getAppProperty("MIDlet-Name"));
				VservAgent.recordStoreName = myTable.get("propId").toString() + "_" + this.midlet.getAppProperty("MIDlet-Name");
			}
			//midlet vender
			if(this.midlet.getAppProperty("MIDlet-Vendor") != null){
				fullURL = fullURL + "&mv=" + encodeUrl(this.midlet.getAppProperty("MIDlet-Vendor"));
			}
						
			//midlet version
			fullURL = fullURL + "&vr=" + encodeUrl("0.0.8");
			
			
			
		}
		
		if(this.event.equals("end")){
			
			String cacheID = "";
			// "0" parses to 0, so uId is sent empty until the server has issued an id.
			if(Integer.parseInt(VservAgent.analyticId) > 0){
				cacheID = VservAgent.analyticId;
				fullURL = fullURL + "&uId=" + encodeUrl(cacheID);
			}else{
				fullURL = fullURL + "&uId=";
			}
			//send session duration
			fullURL = fullURL + "&st=" + encodeUrl(this.sessionDuration+"");
		
			
		}
		
		
		// For a start event, the uId and st parameters are appended below from the record store.
		this.trackingURL = fullURL;
		
		//cache id mentain in rms

		if(this.event.equals("start")){
			
			try {
				
				this.openStore();

				
				// A new store: record 1 gets the current analyticId and record 2 this agent's
				// sessionDuration, still 0, so later updateRecord calls for ids 1 and 2 find
				// existing records.
				if( store.getNumRecords() == 0 && store.getNextRecordID() == 1 ){
					this.writeRecord(VservAgent.analyticId);
					this.writeRecord(this.sessionDuration+"");
					
					this.trackingURL = this.trackingURL + "&uId=";
					
				}
				else
				{
					// Existing store: record 1 holds the cached id and record 2 the session length
					// saved last time, so a start report carries the previous session's duration.
					String recordstoreData = this.getRecordFromRMS(1);
					
					if(Integer.parseInt(recordstoreData) > 0){
						
						String cacheID = recordstoreData;
						this.trackingURL = this.trackingURL + "&uId=" + encodeUrl(cacheID);
					
					}else{
						this.trackingURL = this.trackingURL + "&uId=";
					}
					
					//add session time
					String sessionTime = this.getRecordFromRMS(2);
					this.trackingURL = this.trackingURL + "&st=" + encodeUrl(sessionTime);

					// Caching the stored id here lets the end report send it.
					VservAgent.analyticId = recordstoreData;
					
				}
				
				this.closeStore();
				
				
			} catch (Exception re) {
			}
			
			
		}
		
		//set flag true so that Thread would send event.
		this.startNewURLCall = true;
		
	}
	
	/*function for encode url*/
	private static String encodeUrl (String str)
	{
		// Only space, <, >, :, / and - are percent-escaped, and every other character is copied;
		// for example "en-US" becomes "en%2DUS".
		if (str == null)
		{
			return null;
		}
		else
		{
			int i;
			char c;

			StringBuffer output = new StringBuffer();

			for (i = 0; i < str.length(); i++) {
				c = str.charAt(i);

				switch (c) {

				case ' ':
					output.append("%20");
					break;
				case '<':
					output.append("%3C");
					break;
				case '>':
					output.append("%3E");
					break;
				case ':':
					output.append("%3A");
					break;
				case '/':
					output.append("%2F");
					break;
				case '-':
					output.append("%2D");
					break;
				default:
					output.append(c);
				break;
				}
			}
			return output.toString();
		}
	}

	/**
	 * Loops until running is cleared.
	 */
	public void run() {
		try{
			while (running){
				// Example: with periodic reporting on, a check 31000 ms after the last request
				// saves the session length to record 2 and restarts the 30000 ms interval.
				if(VservAgent.bPeriodicReport ){
					if((System.currentTimeMillis() - this.periodicStartTime ) >= 30000){
						this.recordSession();
						this.periodicStartTime = System.currentTimeMillis();
					}
				}				
				
				this.lastLoopTime = System.currentTimeMillis();

				//it will execute code when any call new api_url_call set
				if(this.startNewURLCall){
					
					String trackingUrl = this.trackingURL ;

					 HttpConnection connection = null;           
				    try { 
				        int rc; 
				        // Follows 307, 302 and 301 responses by reopening the URL from the
				        // location header; any other code leaves the loop with that connection
				        // still open for the checks below.
				        do {
				            connection = (HttpConnection)Connector.open(trackingUrl, Connector.READ_WRITE); 
				            rc = connection.getResponseCode();
				            if(rc == HttpConnection.HTTP_TEMP_REDIRECT||
				                    rc == HttpConnection.HTTP_MOVED_TEMP ||
				                    rc == HttpConnection.HTTP_MOVED_PERM){
				                trackingUrl = connection.getHeaderField("location"); 
				                connection.close(); 
				                continue; 
				            }else 
				             break; 
				        } 
				        while (true); 
				        //Response code may be ok or not here
		
				        if(rc == HttpConnection.HTTP_OK && connection.getHeaderField("X-VSER-ANALYTIC-ID") != null&& this.event.equals("start")){
		
				            // Only a 200 response to a start request that carries the id header
				            // replaces the cached id and record 1.
				            String resCacheID = connection.getHeaderField("X-VSER-ANALYTIC-ID");
		
				            VservAgent.analyticId = resCacheID;
		
				            this.openStore();
				                          
				            this.updateRecord(resCacheID, 1);
		
				            this.closeStore();
		
		
				        } 
				    } catch (Exception e) {
				    }finally{
				    	try {
				    		if(connection!=null){
				            connection.close();
				    		}
				            connection = null;
				            System.gc();
				        } catch (Exception e) {
				        }
				    }
				    // Periodic saving starts after any request, whether it succeeded or failed.
				    this.periodicStartTime = System.currentTimeMillis();
					VservAgent.bPeriodicReport = true;
						
					this.startNewURLCall = false;
					// the end report is the last: every agent's thread stops
					if (this.event.equals("end"))
						running = false;
					
				}
				
				this.loopEndTime = System.currentTimeMillis();
				this.loopDuration = this.loopEndTime - this.lastLoopTime;
				
				// Paces the loop to about 80 ms: an iteration of 15 ms sleeps 65 ms, and one of 80
				// ms or more only yields.
				if(this.loopDuration < 80){
					
					Thread.sleep(80-this.loopDuration);
				}
				else{
					Thread.yield();
				}
				
			}
							
		}catch(Exception e){}

	}
}
