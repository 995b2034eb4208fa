/*
 * Gives each sound a sequential ID from a static counter and registers it with
 * NokiaUIEventHandler, which delivers status error codes to soundStateChanged.
 */
package com.nokia.phone.sdk.concept.event;

import com.nokia.mid.sound.Sound;

public abstract class SoundState
{
    private static int SOUNDID = 0; // Class Variable
    private int id;

    public SoundState()
    {
       id = SOUNDID++;
       NokiaUIEventHandler.registerSound(this);
    }

    public int getID(){return id;}

    public Sound getTargetInstance(){return null;}

    protected abstract void soundStateChanged (int errorCode);
}
