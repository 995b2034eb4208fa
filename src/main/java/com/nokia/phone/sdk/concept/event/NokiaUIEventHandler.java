/*
 * Routes sound status events to registered SoundState objects and adds a pane that gives
 * FullCanvas objects full-display bounds. Sounds register in a static Hashtable keyed by their
 * integer ID. handleEvent reads an error code from the event and passes it to the sound whose ID
 * equals the event ID. Stopping the handler asks the Sound mirror to release everything and then
 * empties the registry.
 */
package com.nokia.phone.sdk.concept.event;

import com.nokia.mid.ui.FullCanvas;
import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import com.nokia.phone.sdk.concept.ui.Device;
import com.nokia.phone.sdk.concept.ui.Pane;
import com.nokia.phone.sdk.concept.ui.PaneManager;

import java.util.Hashtable;

public class NokiaUIEventHandler implements EventHandler{
    /**
     * Static, so all handler instances share it. Registering a second sound with the same ID
     * replaces the first.
     */
    private static Hashtable registeredSounds = new Hashtable();

    public NokiaUIEventHandler()
    {
        PaneManager manager = PaneManager.getPaneManager();
        manager.addPane(new FullCanvasPane(this));
    }

    public static void registerSound (SoundState sound)
    {
        registeredSounds.put(new Integer(sound.getID()), sound);
    }
    public static SoundState getRegisteredSound (int id)
    {
        // Returns null when no sound has that ID.
        return (SoundState)registeredSounds.get(new Integer(id));
    }

    public void handleEvent (Event event)
    {
        int cmd     = event.getID();
        // The error code is read from the event before the lookup, whether or not a sound matches.
        int errCode = event.readInt();

        Integer cmdKey   = new Integer(cmd);

        // Events whose ID matches no registered sound are ignored.
        if (registeredSounds.containsKey(cmdKey))
        {
            SoundState sound = (SoundState) registeredSounds.get(cmdKey);
            sound.soundStateChanged(errCode);
        }
    }

    public void start () {}

    public void stop ()
    {
        releaseResources();
    }

    public void releaseResources()
    {
        MirrorConnection mirror = MEMirrorConnectionPool.getInstance().getConnection(1);
        try
        {
            mirror.reserve();
            MirrorOutputStream out= mirror.getMirrorOutput();
            MirrorInputStream in  = mirror.getMirrorInput();
            out.write(MirrorOutputStream.mirrorTargetToBytes("com.nokia.phone.sdk.concept.mirrors.mid.sound.Sound", "releaseAll", false));
            out.flush();
            // Reading the header waits for the mirror's reply. Any exception here is discarded.
            in.readResponseHeader();
        }
        catch (Exception e)
        {}
        finally
        {
            mirror.release();
        }
        // This runs after the finally block, so the registry is emptied even when the mirror call
        // fails.
        registeredSounds.clear();
    }

    public static class FullCanvasPane extends Pane
    {
        /**
         * Fixed at construction as x 0, y 0, display width and height. For example, a 176 by 208
         * display gives {0, 0, 176, 208}.
         */
        private int[] fullCanvasBounds;
        private final NokiaUIEventHandler eventHandler;

        private FullCanvasPane(NokiaUIEventHandler eventHandler)
        {
            super();
            this.eventHandler = eventHandler;
            fullCanvasBounds = new int[]{0, 0, Device.getDisplayWidth(), Device.getDisplayHeight()};
        }
        /**
         * Every FullCanvas receives the same array instance; any other object gets null.
         */
        public int[] getBounds (Object targetObject){
        if (targetObject instanceof FullCanvas)
            return fullCanvasBounds;
        else
            return null;
        }

        /** Should status updates be passed through the pipe. */
        public boolean allowsStatusUpdate (Object targetObject){return false;}

        /** Should updates be passed through the pipe. */
        public boolean allowsCommandUpdate (Object targetObject) {return false;}

        /** Is this the handler for this object. */
        public boolean hasHandlerForObject (Object targetObject)
        { if (targetObject instanceof FullCanvas)
            return true;
        else
            return false; }
    } // end class FullCanvasPane
}
