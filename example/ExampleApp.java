/*
 * An example application, run through the runtime's start (see README.md): it draws on a mutable
 * image with DirectGraphics and reads pixels back, sets the lights, starts and stops vibra, and
 * plays a tone until its listener hears it stop.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.concurrent.CountDownLatch;
import javax.microedition.lcdui.Image;

/**
 * Runs through Launcher, which connects to the emulator host first; started alone, the first
 * DirectUtils call has no host events reader.
 */
public class ExampleApp {
    public static void main(String[] args) throws InterruptedException {
        Image image = DirectUtils.createImage(16, 16, 0xffffffff);
        DirectGraphics dg = DirectUtils.getDirectGraphics(image.getGraphics());
        dg.fillTriangle(0, 0, 15, 0, 0, 15, 0xffff0000);
        // Two pixels from offset 0 with a row length of 2 go to 14,15 and 15,15, blue then green.
        dg.drawPixels(new int[] {0xff0000ff, 0xff00ff00}, false, 0, 2, 14, 15, 2, 1, 0, DirectGraphics.TYPE_INT_8888_ARGB);
        int[] pixels = new int[16 * 16];
        dg.getPixels(pixels, 0, 16, 0, 0, 16, 16, DirectGraphics.TYPE_INT_8888_ARGB);
        // Index is y * 16 + x for the 16-wide image, so 12,12 reads pixels[204].
        for (int[] at : new int[][] {{1, 1}, {12, 12}, {14, 15}, {15, 15}})
            System.out.printf("pixel %d,%d: %08x%n", at[0], at[1], pixels[at[1] * 16 + at[0]]);

        DeviceControl.setLights(0, 80);
        DeviceControl.startVibra(50, 0);
        DeviceControl.stopVibra();

        CountDownLatch stopped = new CountDownLatch(1);
        Sound tone = new Sound(880, 300);
        tone.setSoundListener((sound, state) -> {
            System.out.println("sound: " + (state == Sound.SOUND_PLAYING ? "PLAYING" : state == Sound.SOUND_STOPPED ? "STOPPED" : "" + state));
            if (state == Sound.SOUND_STOPPED) stopped.countDown();
        });
        tone.play(1);
        // Without this wait, main could return before the tone stops and Launcher would stop the
        // handler.
        stopped.await();
    }
}
