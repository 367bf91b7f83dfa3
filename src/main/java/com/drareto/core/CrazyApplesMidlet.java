/*
 * Game midlet that resets its timing and pause flags, creates the shared GameScreen on first use
 * and starts it. On start or resume it shows the tracking agent, then resumes the menu and unlocks
 * game input.
 */
package com.drareto.core;

import unnamed.GameScreen;
import unnamed.MenuScreen;

public class CrazyApplesMidlet extends CoreMidlet 
{
	
	public long iSpeed;
	
	public boolean cFirstTime;

	public long iUpdateTimer;
	
	public boolean isPlayedOnce;
	
	
	public static Thread t;
	
	/**
	 * Clears the pause and exit flags and restarts the update timer from the current clock time.
	 */
	public void VSERV_BCI_orgApp_Start_001() {
		cFirstTime = true;
		iUpdateTimer = GETTIMEMS();
		isPaused = false;
		isExitApp = false;
		}



	
	public void pauseApp() {
		isPaused = true;
	}

	public void destroyApp(boolean unconditional) {
		
	}

	public void startGame() {
		if(GameScreen.instance==null)
			GameScreen.instance=new GameScreen();
		cFirstTime = true;
		iUpdateTimer = GETTIMEMS();
		
		
		isPaused = false;
		isExitApp = false;
		isPlayedOnce=false;
		GameScreen.instance.startGame();
	}
	
	public long GETTIMEMS() {
		return System.currentTimeMillis();
		
	}
	
	/**
	 * Resume path: the menu is resumed and game input unlocked only when the game is not paused
	 * after the parent call.
	 */
	public void VSERV_BCI_orgApp_Start_000() {
	
	VservAgent newAgent = new VservAgent(this);
	newAgent.showAtStart();

	super.VSERV_BCI_orgApp_Start_000();
	if(!isPaused){
		MenuScreen.instance.resume();
	if(GameScreen.instance!=null)
		GameScreen.instance.inputLocked=false;
	}
	
	}
	
	protected void startApp() {
		
		VservAgent newAgent = new VservAgent(this);
		newAgent.showAtStart();
		VSERV_BCI_CLASS_000 vservObj = new VSERV_BCI_CLASS_000(this);
		vservObj.showAtStart();
	}

}
