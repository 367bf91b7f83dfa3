package com.drareto.core;

/**
 * Wakes the game loop: each tick (TickTask), key (BaseCanvas) or signal (the splash thread)
 * lets the loop run one more frame.
 */
public final class Semaphore {

	private int permits = 0;

	public synchronized void release() {
		permits++;
		notify();
	}

	public void tick() {
		release();
	}

	public void signal() {
		release();
	}

	public synchronized void acquire() throws InterruptedException {
		while (permits == 0) {
			wait();
		}
		permits = 0;
	}
}
