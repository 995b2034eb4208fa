package com.nokia.phone.sdk.concept.ui.gdi;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;

import java.io.IOException;

/**
 * An image kept by the emulator host, known here by the host's id and its size.
 */
public class GDIImage {
    private static final String GDI_IMAGE_PATH = "com.nokia.phone.sdk.concept.mirrors.ui.gdi.GDIImage";

    /** Held while mutable_argb is set for one createImage call. */
    public static final Object GDI_IMAGE_LOCK = new Object();
    /** The colour, as 0xAARRGGBB, that createImage fills a new image with; -1 is opaque white. */
    public static int mutable_argb = -1;

    private final int id;
    private final int width;
    private final int height;

    private GDIImage(int id, int width, int height)
    {
        this.id = id;
        this.width = width;
        this.height = height;
    }

    /** Asks the host for a new image filled with mutable_argb. */
    public static GDIImage createImage(int width, int height)
    {
        MirrorConnection mirror = MEMirrorConnectionPool.getInstance().getConnection(1);
        mirror.reserve();
        try
        {
            MirrorOutputStream out = mirror.getMirrorOutput();
            out.write(MirrorOutputStream.mirrorTargetToBytes(GDI_IMAGE_PATH, "createImage", false));
            out.writeInt(width);
            out.writeInt(height);
            // Read when the request is written, so a caller's value has to be set before this call
            // and hold until it. createImage does not take GDI_IMAGE_LOCK itself.
            out.writeInt(mutable_argb);
            return readImage(mirror);
        }
        catch(IOException e)
        {
            throw new IllegalStateException(e);
        }
        finally
        {
            mirror.release();
        }
    }

    /** Has the host decode the image data in the given range of the array. */
    public static GDIImage decodeImage(byte[] data, int offset, int length)
    {
        MirrorConnection mirror = MEMirrorConnectionPool.getInstance().getConnection(1);
        mirror.reserve();
        try
        {
            MirrorOutputStream out = mirror.getMirrorOutput();
            out.write(MirrorOutputStream.mirrorTargetToBytes(GDI_IMAGE_PATH, "decodeImage", false));
            // The whole array is sent with offset and length after it; the host picks out the
            // range.
            out.writeByteArray(data);
            out.writeInt(offset);
            out.writeInt(length);
            return readImage(mirror);
        }
        catch(IOException e)
        {
            throw new IllegalStateException(e);
        }
        finally
        {
            mirror.release();
        }
    }

    /** Sends the request and reads the new image's id, width and height; an error reply throws. */
    private static GDIImage readImage(MirrorConnection mirror) throws IOException
    {
        // Flushed here, because both callers leave their request unflushed until the reply is
        // awaited.
        mirror.getMirrorOutput().flush();
        MirrorInputStream in = mirror.getMirrorInput();
        in.readResponseHeader();
        // Only the message is kept. Image.createImage passes this IllegalArgumentException on.
        if(in.isError()) throw new IllegalArgumentException(in.getErrorMsg());
        // Arguments are evaluated left to right, so the reply's order is id, width, height.
        return new GDIImage(in.readInt(), in.readInt(), in.readInt());
    }

    public int getID()
    {
        return id;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }
}
