/*
 * Timer task that calls the midlet's sem.tick() on each run unless CoreMidlet is paused; its
 * constructor keeps neither argument.
 */
package unnamed;

import com.drareto.core.CoreMidlet;

import java.util.Timer;
import java.util.TimerTask;

public final class TickTask extends TimerTask {

	public TickTask(GameScreen game, Timer timer) {}

	public final void run() {
		if(!CoreMidlet.isPaused){
			CoreMidlet.midlet.sem.tick();
		}
	}

}
