package com.nokia.phone.sdk.concept;

import com.nokia.phone.sdk.concept.event.Event;
import com.nokia.phone.sdk.concept.event.NokiaUIEventHandler;
import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;

import java.io.IOException;
import java.util.Arrays;

/**
 * Starts the runtime against the emulator host: sets up the event handler, hands it the host's
 * events from a connection of their own, runs the application class named by the first argument
 * with the rest, then stops the handler.
 */
public class Launcher {
    private static final String EVENTS_PATH = "com.nokia.phone.sdk.concept.mirrors.event.Events";

    public static void main(String[] args) throws Exception
    {
        NokiaUIEventHandler handler = new NokiaUIEventHandler();
        // Started before the reader thread so that no event reaches a handler that is not started.
        handler.start();

        // The host sends its events on connection 2 once it has answered the listen request.
        MirrorConnection events = MEMirrorConnectionPool.getInstance().getConnection(2);
        // noReply is false here, so the reply header has to be read before the event stream.
        events.getMirrorOutput().write(MirrorOutputStream.mirrorTargetToBytes(EVENTS_PATH, "listen", false));
        events.getMirrorOutput().flush();
        MirrorInputStream in = events.getMirrorInput();
        in.readResponseHeader();
        // After the header only this thread reads the events connection, so it is never reserved.
        // Each event is an id followed by a counted int array.
        Thread reader = new Thread(() -> {
            try
            {
                while(true) handler.handleEvent(new Event(in.readInt(), in.readIntArray()));
            }
            catch(IOException e) {}
        }, "host events");
        // A daemon, so a reader blocked in readInt does not keep the JVM alive after the
        // application returns.
        reader.setDaemon(true);
        reader.start();

        try
        {
            // args[0] is required. The cast passes the rest as one String[] (empty when only the
            // class is given) instead of spreading it as varargs.
            Class.forName(args[0]).getMethod("main", String[].class)
                .invoke(null, (Object)Arrays.copyOfRange(args, 1, args.length));
        }
        finally
        {
            // Runs also when the application's main throws.
            handler.stop();
        }
    }
}
