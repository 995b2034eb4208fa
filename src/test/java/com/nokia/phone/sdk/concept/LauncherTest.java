/*
 * Runs a small application through Launcher and checks that sound events reach its listener and
 * that its sounds are released once it ends. It also checks that a FullCanvas gets a pane covering
 * the whole display. App and the test share the static fields heard and toneId: App writes them
 * while it runs inside Launcher.main, and the test reads them after main returns.
 */
package com.nokia.phone.sdk.concept;

import static org.junit.Assert.*;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;
import com.nokia.phone.sdk.concept.event.NokiaUIEventHandler;
import com.nokia.phone.sdk.concept.event.SoundState;
import com.nokia.phone.sdk.concept.ui.Pane;
import com.nokia.phone.sdk.concept.ui.PaneManager;
import emulator.EmulatorHost;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.BeforeClass;
import org.junit.Test;

public class LauncherTest {
    /**
     * A copy-on-write list lets the sound listener add states while App's wait loop reads the
     * list.
     */
    static final List<Integer> heard = new CopyOnWriteArrayList<>();
    static int toneId = -1;

    /** Plays a tone and waits until its listener hears it stop. */
    public static class App {
        public static void main(String[] args) throws InterruptedException {
            Sound tone = new Sound(440, 100);
            tone.setSoundListener((sound, state) -> heard.add(state));
            // Scans ids 0 to 99 for the SoundState whose target is this tone, to record the id it
            // was registered under. If it is not among them, toneId stays -1 and the test fails.
            for (int id = 0; id < 100; id++) {
                SoundState registered = NokiaUIEventHandler.getRegisteredSound(id);
                if (registered != null && registered.getTargetInstance() == tone) toneId = id;
            }
            tone.play(1);
            // Waits at most 50 × 100 ms = 5 s for the stopped state, so a missing event makes the
            // test fail instead of hang.
            for (int i = 0; i < 50 && !heard.contains(Sound.SOUND_STOPPED); i++) Thread.sleep(100);
        }
    }

    @BeforeClass
    public static void host() throws Exception {
        TestHost.start();
    }

    @Test
    public void appHearsItsToneAndStopReleasesSounds() throws Exception {
        Launcher.main(new String[] {App.class.getName()});
        // Requires exactly one playing state and then one stopped state, in that order.
        assertEquals(Arrays.asList(Sound.SOUND_PLAYING, Sound.SOUND_STOPPED), heard);
        assertNotEquals(-1, toneId);
        // After Launcher.main returns, the tone must no longer be registered, and the host must
        // hold no sounds.
        assertNull(NokiaUIEventHandler.getRegisteredSound(toneId));
        assertTrue(EmulatorHost.sounds.isEmpty());
    }

    @Test
    public void fullCanvasGetsTheWholeDisplay() {
        new NokiaUIEventHandler();
        Pane pane = PaneManager.getPaneManager().getPane(new FullCanvas() {});
        // The stand-in's display is 176 by 208.
        assertArrayEquals(new int[] {0, 0, 176, 208}, pane.getBounds(new FullCanvas() {}));
        // An object that is not a canvas gets no pane.
        assertNull(PaneManager.getPaneManager().getPane("not a canvas"));
    }
}
