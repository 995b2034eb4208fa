package com.nokia.mid.sound;

import com.nokia.phone.sdk.concept.event.SoundState;
import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;

/**
 * A tone played by the emulator host. The host names the sound in its events by the id of the
 * sound's SoundState, which passes each new state on to the sound and its listener.
 */
public class Sound {
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;
    /**
     * Stays SOUND_UNINITIALIZED until the host accepts init.
     */
    public static final int SOUND_UNINITIALIZED = 3;

    private static final String SOUND_PATH = "com.nokia.phone.sdk.concept.mirrors.mid.sound.Sound";

    private final SoundState soundState = new State();
    /**
     * Written by soundStateChanged as the host reports states, and read by getState.
     */
    private volatile int state = SOUND_UNINITIALIZED;
    private SoundListener listener;

    /** A tone of the given frequency in Hz and duration in milliseconds. */
    public Sound(int freq, long duration)
    {
        // Connection 1 carries requests. It stays reserved through the reply so that no other
        // request interleaves with this one.
        MirrorConnection mirror = MEMirrorConnectionPool.getInstance().getConnection(1);
        mirror.reserve();
        try
        {
            MirrorOutputStream out = mirror.getMirrorOutput();
            MirrorInputStream in = mirror.getMirrorInput();
            out.write(MirrorOutputStream.mirrorTargetToBytes(SOUND_PATH, "init", false));
            // The host names this sound in its state events by this id.
            out.writeInt(soundState.getID());
            out.writeInt(freq);
            out.writeLong(duration);
            out.flush();
            in.readResponseHeader();
            // An error reply or an exception leaves state SOUND_UNINITIALIZED. Failures here are
            // only printed and never thrown.
            if(!in.isError()) state = SOUND_STOPPED;
        }catch(Exception e){e.printStackTrace();}
        finally
        {
            mirror.release();
        }
    }

    /** Plays the sound loop times; the listener hears SOUND_PLAYING, then SOUND_STOPPED. */
    public void play(int loop)
    {
        MirrorConnection mirror = MEMirrorConnectionPool.getInstance().getConnection(1);
        mirror.reserve();
        try
        {
            MirrorOutputStream out = mirror.getMirrorOutput();
            // noReply is true and no header is read here, so no reply is left waiting on the
            // shared connection.
            out.write(MirrorOutputStream.mirrorTargetToBytes(SOUND_PATH, "play", true));
            out.writeInt(soundState.getID());
            out.writeInt(loop);
            out.flush();
        }catch(Exception e){e.printStackTrace();}
        finally
        {
            mirror.release();
        }
    }

    public int getState()
    {
        return state;
    }

    public void setSoundListener(SoundListener listener)
    {
        this.listener = listener;
    }

    private class State extends SoundState
    {
        public Sound getTargetInstance()
        {
            return Sound.this;
        }

        protected void soundStateChanged(int newState)
        {
            state = newState;
            // The listener is read at each change, so one set after play still hears the later
            // states.
            if(listener != null) listener.soundStateChanged(Sound.this, newState);
        }
    }
}
