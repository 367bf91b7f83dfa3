/*
 * Full-screen GameCanvas base that sends each paint and key press either to an attached ScrollText
 * screen or to the subclass's own render and handleKey, then draws the soft keys on top. After
 * every handled key press it releases CoreMidlet.midlet.sem when that semaphore exists.
 */
package unnamed;

import com.drareto.core.CoreMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public abstract class BaseCanvas extends GameCanvas implements Runnable{
	/**
	 * When non-null, this screen takes over both painting and key handling from the subclass.
	 */
	public ScrollText currentScreen;
	public abstract void render(Graphics g);
	  public abstract void handleKey(int keyCode);
	public void showNotify() {}
	  public void hideNotify() {}
	  public void sizeChanged(int w, int h) {}
	public BaseCanvas(){
		// Passing false keeps key events flowing to keyPressed.
		super(false);
		getGraphics();
		setFullScreenMode(true);
				
	}

	public final void paint(Graphics g) {
		if( CoreMidlet.isExitApp ) return;
		try{
			if( currentScreen != null ){
				currentScreen.paint( g );
				g.setColor( 0x000000 );
			}
			else
				render(g);
			g.setColor( 0xFFFFFF );
			SoftKeyLabels.drawSoftKeys(g);
		}catch(Exception e){
			return;
		}finally{
			System.gc();
			Runtime.getRuntime().gc();
		}
		
	}
	
	

	  public void keyRepeated(final int keyCode) { }
	  public final void keyPressed(int keyCode){
		 try{
		  // key code -11 is ignored
		  if (keyCode == -11 ){
			  return;
		  	}
		  if ( currentScreen != null )
			  currentScreen.handleKey( keyCode );
		  else
			  handleKey(keyCode);
		  
	  }catch(Throwable t){t.printStackTrace();}
		finally{
		 // Runs in finally, so the semaphore is released once per press even for an ignored key or
		 // a throwing handler.
		 if(CoreMidlet.midlet.sem!=null){
			 CoreMidlet.midlet.sem.release();
		 }
		}
	  	   
  }
	public void run() {
	}
	
	public final void showMenu() {
		 MenuScreen.setState( 10 );
			CoreMidlet.switchDisplay( MenuScreen.instance );
			serviceRepaints() ;
			 serviceRepaints() ;
		 }

	public final void clearScreen(){
		// With no screen attached, paint and keyPressed fall back to render and handleKey.
		currentScreen = null;
	}
	}
