/*
 * Hands out DirectGraphics objects for Graphics contexts. init installs a new accessor as the
 * shared one, and its constructor queries the UI config mirror for supported pixel formats.
 * requireDGContext stores one DirectGraphicsImpl in each Graphics friend field on first request,
 * giving it the format list, and returns the stored friend on every call.
 */
package javax.microedition.lcdui;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectGraphicsAccess;
import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;

import java.util.Hashtable;

final class DirectGraphicsAccessor extends DirectGraphicsAccess
{
    private Hashtable instances = new Hashtable();
    private static final String UI_CONFIG_PATH = "com.nokia.phone.sdk.concept.mirrors.mid.NokiaUIConfig";
    /**
     * Stays empty if the query fails, and new DirectGraphicsImpl objects then receive the empty
     * array.
     */
    private int[] supportedFormats = new int[0];

// construction

    DirectGraphicsAccessor()
{
    loadSupportedFormats();
}

    private void loadSupportedFormats()
    {
        MirrorConnection mirror = MEMirrorConnectionPool.getInstance().getConnection(1);
        mirror.reserve();
        try
        {
            MirrorOutputStream out = mirror.getMirrorOutput();
            MirrorInputStream in = mirror.getMirrorInput();
            out.write(MirrorOutputStream.mirrorTargetToBytes(UI_CONFIG_PATH, "getSupportedPixelFormats",false));
            out.flush();

            in.readResponseHeader();
            // An error reply becomes an exception that the catch prints, leaving the formats
            // empty.
            if(in.isError()) throw new RuntimeException(in.getErrorClassName() + ":" + in.getErrorMsg());
            supportedFormats = in.readIntArray();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            mirror.release();
        }
    }

    static void init()
{
    DirectGraphicsAccess.setAccess(new DirectGraphicsAccessor());
}

// protected methods

protected DirectGraphics requireDGContext(Graphics g)
{
    // A new object is attached only when the friend field is empty. Later calls return the stored
    // friend, whose formats are those known when it was created.
    if (g.friend == null) {
        DirectGraphicsImpl c = new DirectGraphicsImpl(g);
        c.setSupportedFormats(supportedFormats);
        g.friend = c;
    }

    return (DirectGraphics)g.friend;
}

}
