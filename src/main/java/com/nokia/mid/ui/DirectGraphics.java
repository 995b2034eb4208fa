/*
 * Declares the drawing operations a DirectGraphics offers, with the manipulation and pixel format
 * constants they take, and holds no code of its own. Each format constant's value repeats the
 * digits in its name, and the vertical one-bit grey format is the negative of the plain one.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Drawing beyond lcdui's Graphics: ARGB colours, triangles and polygons, image manipulation and
 * direct access to pixels in the device's pixel formats. Obtained from
 * DirectUtils.getDirectGraphics.
 */
public interface DirectGraphics {
    /**
     * The flips are single bits above the rotation values: 270 is 0x10E, below 0x2000, so a
     * manipulation such as FLIP_HORIZONTAL | ROTATE_90, which is 0x205A, keeps both parts apart.
     */
    public static final int FLIP_HORIZONTAL = 0x2000;
    public static final int FLIP_VERTICAL = 0x4000;
    public static final int ROTATE_90 = 90;
    public static final int ROTATE_180 = 180;
    public static final int ROTATE_270 = 270;

    public static final int TYPE_BYTE_1_GRAY = 1;
    public static final int TYPE_BYTE_1_GRAY_VERTICAL = -1;
    public static final int TYPE_BYTE_2_GRAY = 2;
    public static final int TYPE_BYTE_4_GRAY = 4;
    public static final int TYPE_BYTE_8_GRAY = 8;
    public static final int TYPE_BYTE_332_RGB = 332;
    public static final int TYPE_USHORT_4444_ARGB = 4444;
    public static final int TYPE_USHORT_444_RGB = 444;
    public static final int TYPE_USHORT_555_RGB = 555;
    public static final int TYPE_USHORT_1555_ARGB = 1555;
    public static final int TYPE_USHORT_565_RGB = 565;
    public static final int TYPE_INT_888_RGB = 888;
    public static final int TYPE_INT_8888_ARGB = 8888;

    public void setARGBColor(int argbColor);

    public void drawImage(Image img, int x, int y, int anchor, int manipulation);

    public void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor);

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor);

    public void drawPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor);

    public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor);

    public void drawPixels(int[] pixels, boolean transparency, int offset, int scanlength, int x, int y, int width, int height, int manipulation, int format);

    /**
     * Takes a transparency mask in place of the flag; as the tests show, a mask bit of 0 leaves
     * that pixel as it was.
     */
    public void drawPixels(byte[] pixels, byte[] transparencyMask, int offset, int scanlength, int x, int y, int width, int height, int manipulation, int format);

    public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y, int width, int height, int manipulation, int format);

    /**
     * Reads an area back in the given format, so a drawPixels followed by a getPixels in the same
     * format gives back the same values.
     */
    public void getPixels(int[] pixels, int offset, int scanlength, int x, int y, int width, int height, int format);

    public void getPixels(byte[] pixels, byte[] transparencyMask, int offset, int scanlength, int x, int y, int width, int height, int format);

    public void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int width, int height, int format);

    public int getNativePixelFormat();

    /**
     * Gives the alpha byte of the colour last set by setARGBColor, so 0x80ff0000 gives 0x80.
     */
    public int getAlphaComponent();
}
