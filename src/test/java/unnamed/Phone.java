package unnamed;

import com.drareto.core.CoreMidlet;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;

import org.microemu.app.Headless;

/** Starts the MIDlet jar in MicroEmulator headless, in this JVM, and presses its keys. */
final class Phone {

	/**
	 * Key codes the MenuScreen receives for the soft keys, Select and the arrows.
	 */
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	/** A new phone: empty memory, then the start, up to the main menu. */
	static void start() throws Exception {
		// With --rms file the record stores live here; deleting in reverse order removes the files
		// before their folders.
		Path memory = new File(System.getProperty("user.home"), ".microemulator").toPath();
		if (Files.exists(memory)) {
			Files.walk(memory).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
		boot();
		await("the main menu", () -> MenuScreen.state == 30);
	}

	static void boot() throws Exception {
		// The MIDlet runs on the system class loader, so its static fields are the same ones the
		// tests read.
		Thread phone = new Thread(() -> Headless.main(new String[] {"--quiet", "--usesystemclassloader", "--rms", "file",
				"com.drareto.core.CrazyApplesMidlet", "--propertiesjad", System.getProperty("midlet.properties")}));
		// A daemon thread does not keep the test JVM alive.
		phone.setDaemon(true);
		phone.start();
		// workerThread is set once the game loop has started.
		await("the MenuScreen", () -> MenuScreen.instance != null && CoreMidlet.workerThread != null);
	}

	/** Start Game from the main menu. */
	static GameScreen startGame() throws Exception {
		key(SELECT);
		await("the game", () -> MenuScreen.state == 100 && GameScreen.instance != null);
		return GameScreen.instance;
	}

	/** Stops the ticks and the fall, so that only the test moves the piece. */
	static void hold(GameScreen game) {
		// The long speed holds the fall step off for about 17 minutes; the sleep lets a tick
		// already under way finish.
		CoreMidlet.isPaused = true;
		game.midlet.iSpeed = 1000000;
		sleep(200);
	}

	/** A new piece of the given shape at the top, in place of the falling one. */
	static void spawn(GameScreen game, int shape) throws Exception {
		call(game, "setBlockCells", true);
		// currentShape is set before spawnShape runs.
		GameScreen.currentShape = shape;
		call(game, "spawnShape", shape);
	}

	/**
	 * This takes the first method with that name and argument count that is declared on the
	 * owner's own class; inherited methods are not found.
	 */
	static Object call(Object owner, String method, Object... args) throws Exception {
		for (java.lang.reflect.Method m : owner.getClass().getDeclaredMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(owner, args);
			}
		}
		throw new NoSuchMethodException(method);
	}

	static javax.microedition.media.Player track(int n) throws Exception {
		javax.microedition.media.Player[] players = field(SoundPlayer.class, "players");
		return players[n];
	}

	static void key(int... codes) {
		for (int code : codes) {
			MenuScreen.instance.keyPressed(code);
			// The pause after each key lets its effect show before the next key or assertion.
			sleep(120);
		}
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static void await(String what, Condition condition) throws Exception {
		// The wait polls every 20 ms and gives up after 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("waited in vain for " + what);
			sleep(20);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws Exception {
		// A Class owner stands for its static fields.
		Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner instanceof Class ? null : owner);
	}

	/** Starts the phone again in a JVM of its own, with the same memory; answers what the start read back. */
	static String nextStart() throws Exception {
		// A JVM of its own starts with fresh statics; passing the same user.home keeps the same
		// record stores.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
				"-Duser.home=" + System.getProperty("user.home"), "-Dmidlet.properties=" + System.getProperty("midlet.properties"),
				"-cp", System.getProperty("java.class.path"), Phone.class.getName()).redirectErrorStream(true).start();
		String settings = null;
		try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
			for (String line; (line = out.readLine()) != null;) {
				// Only the last "read back: " line counts; without one the result is null.
				if (line.startsWith("read back: ")) settings = line.substring(11);
			}
		}
		p.waitFor();
		return settings;
	}

	public static void main(String[] args) throws Exception {
		boot();
		await("the main menu", () -> MenuScreen.state == 30);
		System.out.println("read back: " + CoreMidlet.SEL_LANGUAGE + " sound " + (SoundPlayer.instance.enabled ? "on" : "off"));
		// The JVM exits at once instead of waiting for the MIDlet's threads.
		System.exit(0);
	}
}
