/*
 * Plays a short MIDI clip when it receives control phase 1, unless sound is disabled or loading
 * failed. The constructor registers it with the game settings, and "SOUND" messages turn playback
 * on or off.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundPlayer implements MediaControl, EventListener {
    private Player player;
    private boolean enabled;
    /**
     * Set when open cannot create or prefetch the player; sound then stays off permanently.
     */
    private boolean failed;

    public SoundPlayer(GameSettings game) {
        game.addListener(this);
        this.enabled = true;
    }
    
    public void open() throws Exception {
        try {
            // Prefetching loads the clip at open time so that a later start can play it without
            // that delay.
            this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/sounds/short.mid"), "audio/midi");
            this.player.prefetch();
        }
        catch (Exception ex) {
            System.out.println("Failed to initialize the sound ");
            ex.printStackTrace();
            this.failed = true;
        }
    }

    public void close() throws Exception {
        try {
            if (this.player != null) {
                this.player.close();
            }
            
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onControl(int phase, int control) {
        // Checking failed skips the player that open never created.
        if (this.enabled && !this.failed) {
            switch (phase) {
            // Only phase 1 plays the clip; any other phase is ignored.
            case 1: {
                try {
                    this.player.start();
                    break;
                }
                catch (MediaException e) {
                    e.printStackTrace();
                    break;
                }
            }
            }
        }
    }

    public void onEvent(byte group, byte source, byte kind, byte value) {
    }

    public void onMessage(String key, String message, String data) {
        if (key.equals("SOUND")) {
            // The "ON" value re-enables sound only if loading succeeded, so a failed player can
            // never be enabled.
            this.enabled = (!this.failed && message.equals("ON"));
        }
    }

}
