package com.nokia.phone.sdk.concept;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import emulator.EmulatorHost;

import java.io.IOException;
import java.net.InetAddress;
import javax.microedition.lcdui.Image;

/** Starts the host stand-in once for all tests and points the runtime's settings at it. */
public class TestHost {
    /**
     * Synchronized and keyed on mirror.port, so several test classes calling this share one host
     * per JVM.
     */
    public static synchronized void start() throws IOException {
        if (System.getProperty("mirror.port") == null) {
            // Port 0 lets the host pick a free port, which is then published to the runtime
            // through mirror.port.
            int port = EmulatorHost.start(0);
            System.setProperty("mirror.host", InetAddress.getLoopbackAddress().getHostAddress());
            System.setProperty("mirror.port", String.valueOf(port));
        }
    }

    /** All pixels of the image as 0xAARRGGBB, read back from the host row by row. */
    public static int[] pixels(Image image) {
        // The scan length equals the width, so rows are packed back to back and (x, y) lands at y
        // * width + x. A 2 by 1 image gives {(0,0), (1,0)}.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        DirectUtils.getDirectGraphics(image.getGraphics()).getPixels(pixels, 0, image.getWidth(), 0, 0,
            image.getWidth(), image.getHeight(), DirectGraphics.TYPE_INT_8888_ARGB);
        return pixels;
    }
}
