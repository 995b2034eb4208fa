package javax.microedition.lcdui;

import com.nokia.mid.ui.DirectUtils;
import com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import com.nokia.phone.sdk.concept.ui.gdi.GDIImage;

/**
 * Draws on an image held by the emulator host.
 */
public class Graphics {
    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;
    public static final int BASELINE = 64;

    static
    {
        // The accessor must be installed before the first DirectUtils.getDirectGraphics, which
        // always has a Graphics to pass.
        DirectGraphicsAccessor.init();
    }

    /** The DirectGraphics of this Graphics, attached by DirectGraphicsAccessor. */
    Object friend;
    private final GDIGraphics impl;
    private int translateX;
    private int translateY;

    Graphics(GDIImage surface)
    {
        impl = new GDIGraphics(surface);
    }

    GDIGraphics getImpl()
    {
        return impl;
    }

    public void translate(int x, int y)
    {
        // Translations add up: translate(10, 0) twice gives translateX 20.
        translateX += x;
        translateY += y;
    }

    public int getTranslateX()
    {
        return translateX;
    }

    public int getTranslateY()
    {
        return translateY;
    }

    /** The origin of this Graphics on its surface; an image's Graphics starts at its top-left corner. */
    int getX()
    {
        // This origin is separate from the translation, which translate changes.
        return 0;
    }

    int getY()
    {
        return 0;
    }

    /**
     * An anchor is valid when it is 0 or holds exactly one horizontal and one vertical constant,
     * none of them among the illegal bits.
     */
    boolean checkAnchor(int anchor, int illegal)
    {
        if(anchor == 0) return true;
        // TOP | LEFT (20) passes. LEFT | RIGHT (12) fails with two horizontal bits, and 128 fails
        // as an unknown bit.
        if((anchor & ~(HCENTER | VCENTER | LEFT | RIGHT | TOP | BOTTOM | BASELINE)) != 0 || (anchor & illegal) != 0) return false;
        return Integer.bitCount(anchor & (HCENTER | LEFT | RIGHT)) == 1
            && Integer.bitCount(anchor & (VCENTER | TOP | BOTTOM | BASELINE)) == 1;
    }

    /** Draws the image unmanipulated, by the same host drawing as DirectGraphics.drawImage. */
    public void drawImage(Image img, int x, int y, int anchor)
    {
        // Manipulation 0 means no rotation and no flip.
        DirectUtils.getDirectGraphics(this).drawImage(img, x, y, anchor, 0);
    }
}
