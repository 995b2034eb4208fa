package com.nokia.mid.ui;

import com.nokia.phone.sdk.concept.ui.gdi.GDIImage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils
{
    /** Prevents instantiation */
    private DirectUtils()
    {

    }

    /** Returns access to a DirectGraphics instance.
     *
     *  This call can be relatively expensive, since it
     *  may create internal data structures on the first
     *  invocation.
     *
     *  @param g  Graphics instance to use.
     *  @return A DirectGraphics instance.
     */
    public static DirectGraphics getDirectGraphics (Graphics g)
    {
        // Repeated calls with the same Graphics return the same object once an accessor has
        // attached one.
        return DirectGraphicsAccess.getDirectGraphics(g);
    }

    /** Creates a mutable copy of an image decoded from the given data. */
    public static Image createImage (byte[] imageData,
                                     int imageOffset,
                                     int imageLength)
    {
        // argument checks for ArrayIndexOutofBoundsException or NullPointerException
        if(imageData == null)
        {
            throw new NullPointerException();
        }
        // A negative offset or length starts or ends the range outside the array.
        if ( (imageOffset < 0) || (imageLength < 0))
        {
            throw new ArrayIndexOutOfBoundsException();
        }
        // The range must end within the array.
        if (imageLength > imageData.length - imageOffset)
        {
            throw new ArrayIndexOutOfBoundsException();
        }
        Image temp = null;
        Image img  = null;

        try
        {
            temp = Image.createImage(imageData, imageOffset,imageLength);
        }

        catch (Exception e)
        {
            // Decode failures of any kind are reported as IllegalArgumentException.
            throw new IllegalArgumentException();
        }

        try
        {
            // A blank mutable image the size of the decoded one, since the decoded image is
            // immutable and cannot be drawn on.
            img = Image.createImage(temp.getWidth(), temp.getHeight());
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException();
        }


        Graphics g  = img.getGraphics();
        // Copying at the top-left corner with the same size reproduces the decoded pixels in the
        // mutable image.
        g.drawImage(temp, 0, 0, Graphics.TOP|Graphics.LEFT);
        return img;
    }

    /** Creates a mutable image with the given ARGB color.
     *  @param width  Width of the Image
     *  @param height Height of the new Image
     *  @param argb   The initial color of the new image as 0xAARRGGBB
     *
     *  @see Image.createImage(int width, int height) */
    public static Image createImage(int width, int height, int argb)
    {
        if((width <= 0) || (height <= 0))
        {
            throw new IllegalArgumentException();
        }
        Image temp = null;

        // The fill colour is handed over through a shared static field, so the lock keeps
        // concurrent calls from using each other's colour.
        synchronized(GDIImage.GDI_IMAGE_LOCK)
        {
            GDIImage.mutable_argb = argb;
            try
            {
                temp = Image.createImage(width, height);
            }
            finally
            {
                // Reset even if createImage throws, so later images keep the default fill.
                GDIImage.mutable_argb = -1; // set back to default value
            }
        }
        return temp;
    }
}
