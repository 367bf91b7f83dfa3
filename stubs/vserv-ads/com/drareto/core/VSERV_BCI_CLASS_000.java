package com.drareto.core;

/**
 * Stand-in for the Vserv ad SDK, which can't be had: it shows no ad and hands straight on
 * to the game's own start.
 */
public class VSERV_BCI_CLASS_000 {

	private final CoreMidlet midlet;

	public VSERV_BCI_CLASS_000(CoreMidlet midlet) {
		this.midlet = midlet;
	}

	public void showAtStart() {
		midlet.VSERV_BCI_orgApp_Start_000();
	}
}
