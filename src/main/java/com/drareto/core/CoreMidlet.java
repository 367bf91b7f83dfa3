/*
 * Starts the game once, then drives it from a worker thread that repaints the menu screen each
 * time the shared semaphore hands out permits. The start method sets up sound, settings and the
 * menu and starts that thread, and exitApp releases the semaphore before the MIDlet is destroyed.
 * Language tables are read lazily from jar resources and cached per language code.
 */
package com.drareto.core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.MenuScreen;
import unnamed.SettingsStore;
import unnamed.SoundPlayer;

/**
 * The game's own MIDlet core: its start, its loop, the display and the language tables.
 */
public abstract class CoreMidlet extends MIDlet implements Runnable {

	public static CoreMidlet midlet;
	public static Thread workerThread;
	public static boolean isPaused;
	public static boolean isExitApp;
	public static String SEL_LANGUAGE = "EN";
	public static String APP_VERSION = "";
	public static int HEADER_HEIGHT;
	public static int FOOTER_HEIGHT;

	private static final Hashtable resources = new Hashtable();

	public Semaphore sem;

	public abstract void startGame();

	/**
	 * A second call on the same instance only clears isPaused, so sound, settings, the menu and
	 * the worker thread are set up once.
	 */
	public void VSERV_BCI_orgApp_Start_000() {
		if (midlet == this) {
			isPaused = false;
			return;
		}
		midlet = this;
		APP_VERSION = getAppProperty("MIDlet-Version");
		// The semaphore must exist before the worker thread starts, because run calls acquire on
		// it at once.
		sem = new Semaphore();
		new SoundPlayer();
		new SettingsStore().loadSettings();
		new MenuScreen().showMenu();
		workerThread = new Thread(this);
		workerThread.start();
	}

	public void run() {
		try {
			// acquire clears all pending permits, so three releases that arrive before one acquire
			// give a single repaint.
			while (!isExitApp) {
				sem.acquire();
				// The flag is checked again after waking, so a release made while exiting draws no
				// further frame once isExitApp is set.
				if (isExitApp) break;
				MenuScreen.instance.repaint();
				MenuScreen.instance.serviceRepaints();
			}
		} catch (InterruptedException e) {
		}
	}

	public static void switchDisplay(Object displayable) {
		Display.getDisplay(midlet).setCurrent((Displayable) displayable);
	}

	/**
	 * The first call for "EN" reads /lang_EN.txt, and later calls return the same cached table; a
	 * table left empty by a failed read is cached too, so the read is not retried.
	 */
	public static Hashtable getResource(String language) {
		Hashtable table = (Hashtable) resources.get(language);
		if (table == null) {
			table = readTable("/lang_" + language + ".txt");
			resources.put(language, table);
		}
		return table;
	}

	// One key=value line an entry, UTF-8; "\n" in a value stands for a line break.
	private static Hashtable readTable(String path) {
		Hashtable table = new Hashtable();
		try {
			InputStream in = CoreMidlet.class.getResourceAsStream(path);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1) {
				bytes.write(b);
			}
			in.close();
			String text = new String(bytes.toByteArray(), "UTF-8");
			int start = 0;
			while (start < text.length()) {
				int end = text.indexOf('\n', start);
				if (end < 0) end = text.length();
				String line = text.substring(start, end);
				int eq = line.indexOf('=');
				// eq > 0 skips lines with no '=' and lines whose key would be empty, and only the
				// first '=' splits, so "a=b=c" maps a to "b=c".
				if (eq > 0) {
					table.put(line.substring(0, eq), unescape(line.substring(eq + 1)));
				}
				// When the last line has no newline, end equals the text length, so start passes
				// it and the loop stops.
				start = end + 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return table;
	}

	private static String unescape(String value) {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Only a backslash followed by 'n' becomes a line break; any other backslash is kept
			// as it is.
			if (c == '\\' && i + 1 < value.length() && value.charAt(i + 1) == 'n') {
				out.append('\n');
				i++;
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Releasing the semaphore wakes the worker thread if it is blocked in acquire.
	 */
	public void exitApp() {
		SoundPlayer.instance.release();
		new VservAgent(this).showAtEnd();
		sem.release();
		notifyDestroyed();
	}
}
