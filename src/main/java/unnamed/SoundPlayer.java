/*
 * Plays one of six MIDI tracks, each held in a Player built from resource bytes read fully into
 * memory. The constructor creates only track 0 and marks loading done; loadTracks later creates
 * tracks 1 to 5. play records the track, stops the current one, and starts a thread whose run
 * realizes, prefetches, rewinds and starts the chosen Player. Each of those steps appends the
 * Player's state to the static debugLog. enabled gates play, and stop and release deallocate
 * players.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer implements Runnable {
    public static SoundPlayer instance;
    public boolean enabled;
    private static final String[] midiFiles = {"/game_start.mid", "/rotate.mid", "/dropped.mid", "/line_complete.mid", "/jamtris.mid", "/game_over.mid"};
    private boolean loaded;
    private byte currentTrack;
    /**
     * -1 means no track has started, which makes stop do nothing.
     */
    private byte playingTrack;
    /**
     * Static and rebuilt as a new array of midiFiles.length empty slots by each constructor call.
     */
    private static Player[] players;
    private Player currentPlayer;
    public static String debugLog;

    public SoundPlayer() {
        this.enabled = true;
        this.loaded = false;
        this.currentTrack = 0;
        this.playingTrack = -1;
        players = new Player[midiFiles.length];
        SoundPlayer.instance = this;
        this.loadFirstTrack();
    }

    /**
     * Reads into a 5400-byte buffer and doubles it when full. A 6000-byte file fills 5400, grows
     * to 10800, then reads the last 600, and the result is copied to an exact 6000-byte array. If
     * an exception occurs before that copy, the method returns null.
     */
    private byte[] readResource(final String path) {
        byte[] data = null;
        try {
            final InputStream resourceAsStream = this.getClass().getResourceAsStream(path);
            byte[] buffer = new byte[5400];
            int read;
            int length;
            for (read = 0, length = 0; (read = resourceAsStream.read(buffer, length, buffer.length - length)) >= 0; length += read) {
                if (length + read == buffer.length) {
                    final byte[] grown = new byte[buffer.length * 2];
                    System.arraycopy(buffer, 0, grown, 0, buffer.length);
                    buffer = grown;
                }
            }
            data = new byte[length];
            System.arraycopy(buffer, 0, data, 0, length);
            resourceAsStream.close();
        }
        catch (Exception ex) {
            System.out.println(" err 1 " + ex);
        }
        return data;
    }

    /**
     * Turning sound off stops the current track; turning it on starts nothing.
     */
    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
        if (!this.enabled) {
            this.stop();
        }
    }

    public final void stop() {
        // deallocate releases the Player's resources, so the next start must go through realize
        // and prefetch again, which startPlayback checks for. playingTrack is cleared only when
        // stopping succeeds.
        if (this.loaded && this.playingTrack != -1 && this.currentPlayer != null) {
            try {
                this.currentPlayer.stop();
                this.currentPlayer.deallocate();
                this.playingTrack = -1;
            }
            catch (Exception ex) {
                System.out.println("stop sound error");
            }
        }
    }

    /**
     * Returns without effect while disabled or before any loading. Playback runs on a new thread
     * so the caller does not wait for realize and prefetch.
     */
    public final void play(final byte currentTrack) {
        if (!this.enabled || !this.loaded) {
            return;
        }
        this.currentTrack = currentTrack;
        this.stop();
        this.currentPlayer = SoundPlayer.players[this.currentTrack];
        new Thread(this).start();
    }

    private void startPlayback() {
        try {
            SoundPlayer.debugLog = " 1 " + this.currentPlayer.getState();
            // Each step runs only when the Player is in the state before it. A failed prefetch or
            // rewind is logged and start is still tried.
            if (this.currentPlayer.getState() == Player.UNREALIZED) {
                this.currentPlayer.realize();
            }
            SoundPlayer.debugLog = SoundPlayer.debugLog + " 2 " + this.currentPlayer.getState();
            try {
                if (this.currentPlayer.getState() == Player.REALIZED) {
                    this.currentPlayer.prefetch();
                }
            }
            catch (Exception ex) {
                SoundPlayer.debugLog = SoundPlayer.debugLog + " ee " + ex.toString();
            }
            SoundPlayer.debugLog = SoundPlayer.debugLog + " 3 " + this.currentPlayer.getState();
            try {
                this.currentPlayer.setMediaTime(0L);
            }
            catch (Exception ex) {
                SoundPlayer.debugLog = SoundPlayer.debugLog + " eee " + ex.toString();
            }
            SoundPlayer.debugLog = SoundPlayer.debugLog + " 4 " + this.currentPlayer.getState();
            this.currentPlayer.start();
            SoundPlayer.debugLog = SoundPlayer.debugLog + " 5 " + this.currentPlayer.getState();
            // Set only after start returns, so stop ignores a track whose start failed.
            this.playingTrack = this.currentTrack;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            SoundPlayer.debugLog = SoundPlayer.debugLog + " e " + ex;
        }
    }

    /**
     * Stops playback, then deallocates and clears every slot, so no track can play again until the
     * players are recreated.
     */
    public final void release() {
        this.stop();
        if (SoundPlayer.players != null) {
            for (byte b = 0; b < SoundPlayer.midiFiles.length; ++b) {
                if (SoundPlayer.players[b] != null)
                    SoundPlayer.players[b].deallocate();
                SoundPlayer.players[b] = null;
            }
        }
    }

    public final void loadTracks() {
        // Starts at index 1 because the constructor already created track 0. A track that fails to
        // load leaves its slot null without any message.
        for (int i = 1; i < SoundPlayer.midiFiles.length; ++i) {
            try {
                final byte[] resource = this.readResource(SoundPlayer.midiFiles[i]);
                SoundPlayer.players[i] = Manager.createPlayer(new ByteArrayInputStream(resource), "audio/midi");
            }
            catch (Exception ex) {}
        }
        this.loaded = true;
    }

    private void loadFirstTrack() {
        for (int i = 0; i < 1; ++i) {
            try {
                final byte[] resource = this.readResource(SoundPlayer.midiFiles[i]);
                SoundPlayer.players[i] = Manager.createPlayer(new ByteArrayInputStream(resource), "audio/midi");
            }
            catch (Exception ex) {}
        }
        this.loaded = true;
    }

    @Override
    public final void run() {
        try {
            this.startPlayback();
        }
        catch (Exception ex) {}
    }

    static {
        SoundPlayer.debugLog = "";
    }
}
