package com.nokia.mid.sound;

/**
 * Hears of the state changes of the sounds it is set on.
 */
public interface SoundListener {
    /**
     * event is the new state, one of Sound's SOUND_ constants.
     */
    public void soundStateChanged(Sound sound, int event);
}
