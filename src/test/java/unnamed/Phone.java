package unnamed;

import com.drareto.core.CoreMidlet;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/** Starts the MIDlet jar in MicroEmulator headless, in this JVM, and presses its keys. */
final class Phone {

	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	/** A new phone: empty memory, then the start, up to the main menu. */
	static void start() throws Exception {
		Path memory = new File(System.getProperty("user.home"), ".microemulator").toPath();
		if (Files.exists(memory)) {
			Files.walk(memory).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
		boot();
		await("the main menu", () -> MenuScreen.state == 30);
	}

	static void boot() {
		Thread phone = new Thread(() -> Headless.main(new String[] {"--quiet", "--usesystemclassloader", "--rms", "file",
				"com.drareto.core.CrazyApplesMidlet", "--propertiesjad", System.getProperty("midlet.properties")}));
		phone.setDaemon(true);
		phone.start();
		await("the MenuScreen", () -> MenuScreen.instance != null && CoreMidlet.workerThread != null);
	}

	static void key(int... codes) {
		for (int code : codes) {
			MenuScreen.instance.keyPressed(code);
			sleep(120);
		}
	}

	static void await(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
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
		Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner instanceof Class ? null : owner);
	}

	/** Starts the phone again in a JVM of its own, with the same memory; answers what the start read back. */
	static String nextStart() throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
				"-Duser.home=" + System.getProperty("user.home"), "-Dmidlet.properties=" + System.getProperty("midlet.properties"),
				"-cp", System.getProperty("java.class.path"), Phone.class.getName()).redirectErrorStream(true).start();
		String settings = null;
		try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
			for (String line; (line = out.readLine()) != null;) {
				if (line.startsWith("read back: ")) settings = line.substring(11);
			}
		}
		p.waitFor();
		return settings;
	}

	public static void main(String[] args) {
		boot();
		await("the main menu", () -> MenuScreen.state == 30);
		System.out.println("read back: " + CoreMidlet.SEL_LANGUAGE + " sound " + (SoundPlayer.instance.enabled ? "on" : "off"));
		System.exit(0);
	}
}
