package com.nokia.phone.sdk.concept.gateway;

import com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;

import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;

/**
 * Hands out one mirror connection per id, each opened to the emulator host on first use. The host
 * and port are read from the system properties mirror.host and mirror.port.
 */
public class MEMirrorConnectionPool {
    private static final MEMirrorConnectionPool instance = new MEMirrorConnectionPool();
    private final Hashtable connections = new Hashtable();

    private MEMirrorConnectionPool() {}

    public static MEMirrorConnectionPool getInstance()
    {
        return instance;
    }

    /**
     * Synchronized so that threads asking for the same id at once share one socket and do not open
     * two.
     */
    public synchronized MirrorConnection getConnection(int id)
    {
        MirrorConnection connection = (MirrorConnection)connections.get(Integer.valueOf(id));
        if(connection == null)
        {
            String host = System.getProperty("mirror.host", "localhost");
            // Falls back to localhost:7760. Integer.getInteger also falls back when the property
            // is not a number.
            int port = Integer.getInteger("mirror.port", 7760).intValue();
            try
            {
                connection = new MirrorConnection(new Socket(host, port));
            }
            catch(IOException e)
            {
                // A failed connect is not stored, so the next call tries again.
                throw new IllegalStateException("No emulator host at " + host + ":" + port, e);
            }
            connections.put(Integer.valueOf(id), connection);
        }
        return connection;
    }
}
