/*
 * Reads the display's width and height from the emulator host, each call being a blocking request
 * and reply over the shared connection 1.
 */
package com.nokia.phone.sdk.concept.ui;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;

import java.io.IOException;

/**
 * The device's display, as the emulator host reports it.
 */
public class Device {
    private static final String DEVICE_PATH = "com.nokia.phone.sdk.concept.mirrors.ui.Device";

    private Device() {}

    public static int getDisplayWidth()
    {
        return ask("getDisplayWidth");
    }

    public static int getDisplayHeight()
    {
        return ask("getDisplayHeight");
    }

    /**
     * Sends a request that holds only a header and expects a reply. An error reply becomes an
     * IllegalStateException carrying the host's class name and message; otherwise the reply's
     * first int is the result.
     */
    private static int ask(String method)
    {
        MirrorConnection mirror = MEMirrorConnectionPool.getInstance().getConnection(1);
        // Held from the write through to the reply, so no other thread's request slips in between
        // on the shared connection.
        mirror.reserve();
        try
        {
            MirrorOutputStream out = mirror.getMirrorOutput();
            MirrorInputStream in = mirror.getMirrorInput();
            out.write(MirrorOutputStream.mirrorTargetToBytes(DEVICE_PATH, method, false));
            out.flush();
            in.readResponseHeader();
            if(in.isError()) throw new IllegalStateException(in.getErrorClassName() + ":" + in.getErrorMsg());
            return in.readInt();
        }
        catch(IOException e)
        {
            throw new IllegalStateException(e);
        }
        finally
        {
            // Released in finally, so a throw does not leave other callers blocked.
            mirror.release();
        }
    }
}
