package com.nokia.phone.sdk.concept.gateway.mirror;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One socket to the emulator host. A caller reserves it for a whole request and its reply; the
 * thread that holds it may reserve it again.
 */
public class MirrorConnection {
    /**
     * Reentrant: the holder may reserve again, and every reserve needs its own release.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private final MirrorOutputStream out;
    private final MirrorInputStream in;

    public MirrorConnection(Socket socket) throws IOException
    {
        out = new MirrorOutputStream(socket.getOutputStream());
        in = new MirrorInputStream(socket.getInputStream());
    }

    /** Blocks until the calling thread holds the connection alone. */
    public void reserve()
    {
        lock.lock();
    }

    public void release()
    {
        // Throws IllegalMonitorStateException on a thread that does not hold the lock, so releases
        // belong in finally after a successful reserve.
        lock.unlock();
    }

    public MirrorOutputStream getMirrorOutput()
    {
        return out;
    }

    public MirrorInputStream getMirrorInput()
    {
        return in;
    }
}
