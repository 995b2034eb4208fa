/*
 * Draws through DirectGraphics on images the test host keeps, then reads every pixel back with
 * TestHost.pixels, indexed y * width + x. It checks translation, anchors, manipulations, pixel
 * formats, clipping and alpha.
 */
package com.nokia.mid.ui;

import static com.nokia.phone.sdk.concept.TestHost.pixels;
import static org.junit.Assert.*;

import com.nokia.phone.sdk.concept.TestHost;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

public class DirectGraphicsTest {
    static final int WHITE = 0xffffffff, RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff;

    @BeforeClass
    public static void host() throws Exception {
        TestHost.start();
    }

    @Test
    public void oneDirectGraphicsPerGraphics() {
        Image image = DirectUtils.createImage(4, 4, WHITE);
        Graphics g = image.getGraphics();
        // Repeated lookups on one Graphics give the same object, held in its friend field, while a
        // second Graphics of the same image gets its own.
        assertSame(DirectUtils.getDirectGraphics(g), DirectUtils.getDirectGraphics(g));
        assertNotSame(DirectUtils.getDirectGraphics(g), DirectUtils.getDirectGraphics(image.getGraphics()));
    }

    @Test
    public void trianglesAndPolygonsAreDrawnTranslated() {
        Image image = DirectUtils.createImage(30, 20, WHITE);
        Graphics g = image.getGraphics();
        g.translate(10, 0);
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        // With the translation, the triangle lands at 10,0, 18,0 and 10,8. Pixel 11,1 is red,
        // pixel 1,1 to its left stays white, and pixel 17,7 lies past the hypotenuse, since 7 + 7
        // > 8.
        dg.fillTriangle(0, 0, 8, 0, 0, 8, RED);
        // Only the outline is drawn, so its corner 10,10 is blue while 12,12 inside stays white.
        dg.drawTriangle(0, 10, 8, 10, 0, 18, BLUE);
        // Offset 1 skips the leading -1 entries, so the polygon is the rectangle 12..18 by 0..6;
        // translated to x 22..28, it covers 25,3.
        dg.fillPolygon(new int[] {-1, 12, 18, 18, 12}, 1, new int[] {-1, 0, 0, 6, 6}, 1, 4, GREEN);
        // Drawn from offset 0 and translated to x 22..28, y 10..16, so corner 22,10 is red and
        // 25,13 inside stays white.
        dg.drawPolygon(new int[] {12, 18, 18, 12}, 0, new int[] {10, 10, 16, 16}, 0, 4, RED);
        int[] p = pixels(image);
        assertEquals(RED, p[1 * 30 + 11]);
        assertEquals(WHITE, p[1 * 30 + 1]);
        assertEquals(WHITE, p[7 * 30 + 17]);
        assertEquals(BLUE, p[10 * 30 + 10]);
        assertEquals(WHITE, p[12 * 30 + 12]);
        assertEquals(GREEN, p[3 * 30 + 25]);
        assertEquals(RED, p[10 * 30 + 22]);
        assertEquals(WHITE, p[13 * 30 + 25]);
    }

    @Test
    public void drawImageAnchorsRotatesAndFlips() {
        Image source = DirectUtils.createImage(2, 1, RED);
        DirectUtils.getDirectGraphics(source.getGraphics())
            .drawPixels(new int[] {BLUE}, false, 0, 1, 1, 0, 1, 1, 0, DirectGraphics.TYPE_INT_8888_ARGB);
        Image image = DirectUtils.createImage(6, 6, WHITE);
        DirectGraphics dg = DirectUtils.getDirectGraphics(image.getGraphics());
        // RED, BLUE flipped to BLUE, RED, then turned counter-clockwise: RED above BLUE, ending at 5, 5.
        dg.drawImage(source, 5, 5, Graphics.BOTTOM | Graphics.RIGHT, DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_90);
        // The turned image is 1 wide and 2 tall, so its bottom-right anchor at 5,5 places it at x
        // 4, y 3 and 4; pixel 5,5 itself and pixel 3,4 stay white.
        int[] p = pixels(image);
        assertEquals(RED, p[3 * 6 + 4]);
        assertEquals(BLUE, p[4 * 6 + 4]);
        assertEquals(WHITE, p[5 * 6 + 5]);
        assertEquals(WHITE, p[4 * 6 + 3]);
        // Anchoring an image on BASELINE is refused, and so is a manipulation of 45.
        assertThrows(IllegalArgumentException.class, () -> dg.drawImage(source, 0, 0, Graphics.BASELINE | Graphics.LEFT, 0));
        assertThrows(IllegalArgumentException.class, () -> dg.drawImage(source, 0, 0, Graphics.TOP | Graphics.LEFT, 45));
    }

    @Test
    public void pixelsRoundTripInEachSupportedFormat() {
        DirectGraphics dg = DirectUtils.getDirectGraphics(DirectUtils.createImage(4, 4, WHITE).getGraphics());
        int[] ints = {RED, GREEN, BLUE, 0xff123456}, intsBack = new int[4];
        dg.drawPixels(ints, false, 0, 2, 0, 0, 2, 2, 0, DirectGraphics.TYPE_INT_8888_ARGB);
        dg.getPixels(intsBack, 0, 2, 0, 0, 2, 2, DirectGraphics.TYPE_INT_8888_ARGB);
        assertArrayEquals(ints, intsBack);

        short[] shorts = {(short) 0xf123, (short) 0xfabc}, shortsBack = new short[2];
        dg.drawPixels(shorts, true, 0, 2, 2, 0, 2, 1, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
        dg.getPixels(shortsBack, 0, 2, 2, 0, 2, 1, DirectGraphics.TYPE_USHORT_4444_ARGB);
        assertArrayEquals(shorts, shortsBack);

        // The mask leaves the fourth pixel unset, so it stays white.
        byte[] bytesBack = new byte[1], maskBack = new byte[1];
        // The bits 1011 under the mask 1110 draw the first three pixels. Reading back gives 1010,
        // since the white fourth pixel reads as 0, and a mask of 1111, since all four pixels are
        // opaque.
        dg.drawPixels(new byte[] {(byte) 0xb0}, new byte[] {(byte) 0xe0}, 0, 4, 0, 3, 4, 1, 0, DirectGraphics.TYPE_BYTE_1_GRAY);
        dg.getPixels(bytesBack, maskBack, 0, 4, 0, 3, 4, 1, DirectGraphics.TYPE_BYTE_1_GRAY);
        assertArrayEquals(new byte[] {(byte) 0xa0}, bytesBack);
        assertArrayEquals(new byte[] {(byte) 0xf0}, maskBack);

        // Pixels off the left or top edge are clipped, not refused.
        dg.drawPixels(new int[] {RED, GREEN}, false, 0, 2, -1, 0, 2, 1, 0, DirectGraphics.TYPE_INT_8888_ARGB);
        dg.drawPixels(new short[] {(short) 0xf00f, (short) 0xff00}, false, 0, 1, 1, -1, 1, 2, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
        int[] edge = new int[2];
        dg.getPixels(edge, 0, 2, 0, 0, 2, 1, DirectGraphics.TYPE_INT_8888_ARGB);
        assertArrayEquals(new int[] {GREEN, RED}, edge);

        assertThrows(IllegalArgumentException.class,
            () -> dg.drawPixels(new short[4], false, 0, 2, 0, 0, 2, 2, 0, DirectGraphics.TYPE_USHORT_565_RGB));
    }

    @Test
    public void argbColorGivesAlphaComponent() {
        DirectGraphics dg = DirectUtils.getDirectGraphics(DirectUtils.createImage(1, 1, WHITE).getGraphics());
        dg.setARGBColor(0x80ff0000);
        assertEquals(0x80, dg.getAlphaComponent());
    }
}
