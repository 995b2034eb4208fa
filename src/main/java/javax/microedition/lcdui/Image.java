package javax.microedition.lcdui;

import com.nokia.phone.sdk.concept.ui.gdi.GDIImage;

/**
 * An image held by the emulator host.
 */
public class Image {
    private final GDIImage impl;

    private Image(GDIImage impl)
    {
        this.impl = impl;
    }

    /** Creates a mutable image filled with GDIImage.mutable_argb. */
    public static Image createImage(int width, int height)
    {
        // Takes mutable_argb as it stands at the call.
        return new Image(GDIImage.createImage(width, height));
    }

    /** Creates an immutable image from encoded data; data the host cannot decode throws IllegalArgumentException. */
    public static Image createImage(byte[] imageData, int imageOffset, int imageLength)
    {
        return new Image(GDIImage.decodeImage(imageData, imageOffset, imageLength));
    }

    GDIImage getImpl()
    {
        return impl;
    }

    public int getWidth()
    {
        return impl.getWidth();
    }

    public int getHeight()
    {
        return impl.getHeight();
    }

    /** Returns a new Graphics that draws on this image. */
    public Graphics getGraphics()
    {
        // Each call gives a new Graphics with its own translation, clip and colour, and so its own
        // DirectGraphics.
        return new Graphics(impl);
    }
}
