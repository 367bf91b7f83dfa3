/*
 * Checks that the MIDlet sends an analytics report at start and at exit, using a local tracker
 * server. The test starts TrackerStub on a free port, routes the emulator's HTTP through it as a
 * proxy, and captures standard output, where the stub prints each request's query. It then waits
 * in turn for the start report, for the id the MIDlet stores in its record store, and for the end
 * report sent on exit with that id.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.Test;

class AnalyticsTest {

	@Test
	void theStartReportsIdIsStoredAndTheEndReportCarriesIt() throws Exception {
		int port;
		// Port 0 asks the system for a free port; closing the socket at once leaves that port open
		// for the tracker to bind.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// TrackerStub prints each request's query to System.out, so capturing it turns every
		// report into searchable text; autoflush keeps the buffer current for the waits below.
		System.setOut(new PrintStream(printed, true));
		// The stub sits in the default package, so it is loaded by name and its main is invoked
		// reflectively; HttpServer.start returns once the server is running, so the call does not
		// block.
		Class.forName("TrackerStub").getMethod("main", String[].class).invoke(null, (Object) new String[] {String.valueOf(port)});
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		try {
			Phone.start();
			Phone.await("the start report", () -> printed.toString().contains("&ua="));
			String start = printed.toString();
			// The empty uId followed by a newline shows that the first start sends no id yet.
			for (String part : new String[] {"propId=crazyapples&", "&ua=MicroEmulator", "&mn=Crazy%20Apples", "&mv=Drareto", "&vr=0.0.8", "&uId=\n"}) {
				assertTrue(start.contains(part), "the start report lacks " + part + ": " + start);
			}
			String[] id = new String[1];
			// Record 1 must hold the id as decimal text; the stub hands out ids from 1001 upward,
			// so a stored id must parse to a positive number.
			Phone.await("the id to be stored", () -> {
				RecordStore store = RecordStore.openRecordStore("crazyapples_Crazy Apples", false);
				id[0] = new String(store.getRecord(1));
				store.closeRecordStore();
				return Integer.parseInt(id[0]) > 0;
			});
			// On the main menu the right soft key exits, and exiting sends the end report.
			Phone.key(Phone.RIGHT_SOFT);
			Phone.await("the end report", () -> printed.toString().contains("propId=crazyapples&uId=" + id[0] + "&st="));
		} finally {
			// Restored in finally so that a failed wait does not leave later tests printing into
			// the buffer.
			System.setOut(out);
		}
		// Splitting on "propId=" gives one more piece than there are matches, so two reports give
		// three pieces.
		assertEquals(2, printed.toString().split("propId=").length - 1, "one start and one end report");
	}
}
