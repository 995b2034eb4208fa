/*
 * Checks that DirectUtils builds images through the host and that their pixels read back as
 * expected. The first test decodes a PNG that sits at an offset inside a larger array and checks
 * bad ranges; the second fills a new image with one colour. The host is started once before the
 * tests, and TestHost.pixels reads each image back as ARGB.
 */
package com.nokia.mid.ui;

import static com.nokia.phone.sdk.concept.TestHost.pixels;
import static org.junit.Assert.*;

import com.nokia.phone.sdk.concept.TestHost;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;
import org.junit.BeforeClass;
import org.junit.Test;

public class DirectUtilsTest {
    @BeforeClass
    public static void host() throws Exception {
        TestHost.start();
    }

    @Test
    public void createImageDecodesAnOffsetRange() throws Exception {
        BufferedImage png = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
        png.setRGB(0, 0, 0xffff0000);
        png.setRGB(1, 0, 0xff0000ff);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The 100 zero bytes placed before the PNG mean that offset 100 with length data.length -
        // 100 covers exactly the encoded image.
        bytes.write(new byte[100]);
        ImageIO.write(png, "png", bytes);
        byte[] data = bytes.toByteArray();

        assertArrayEquals(new int[] {0xffff0000, 0xff0000ff}, pixels(DirectUtils.createImage(data, 100, data.length - 100)));
        // Offset 101 with the same length reaches one byte past the end of the array.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> DirectUtils.createImage(data, 101, data.length - 100));
        // Read from offset 0, the data begins with the zero padding and not with a PNG header, so
        // the test expects the call to be refused.
        assertThrows(IllegalArgumentException.class, () -> DirectUtils.createImage(data, 0, data.length));
    }

    @Test
    public void createImageIsFilledWithArgb() {
        // Alpha 0x80 comes back unchanged, which shows the fill colour is stored as given and not
        // forced to be opaque.
        assertArrayEquals(new int[] {0x8000ff00, 0x8000ff00}, pixels(DirectUtils.createImage(2, 1, 0x8000ff00)));
    }
}
