package com.nokia.phone.sdk.concept.ui.gdi;

/**
 * The drawing state of one Graphics on a host image: the image's id, the clip that the host draws
 * through and the current colour.
 */
public class GDIGraphics {
    private final int id;
    private final short[] clip;
    /**
     * Starts opaque black.
     */
    private int color = 0xff000000;

    public GDIGraphics(GDIImage surface)
    {
        id = surface.getID();
        // The clip starts as the whole surface. Sizes must fit in a short, up to 32767.
        clip = new short[]{0, 0, (short)surface.getWidth(), (short)surface.getHeight()};
    }

    public int getID()
    {
        return id;
    }

    /** The clip as x, y, width and height on the surface. */
    public short[] getClip()
    {
        // Returns the array itself, so changes made through it change this clip.
        return clip;
    }

    public void setColor(int argb)
    {
        color = argb;
    }

    public int getColor()
    {
        return color;
    }
}
