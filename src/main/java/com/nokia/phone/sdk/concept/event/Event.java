package com.nokia.phone.sdk.concept.event;

/**
 * An event from the emulator host: its id and a payload of ints, read in order.
 */
public class Event {
    private final int id;
    private final int[] payload;
    private int next = 0;

    public Event(int id, int[] payload)
    {
        this.id = id;
        this.payload = payload;
    }

    public int getID()
    {
        return id;
    }

    public int readInt()
    {
        // Each call takes the next payload int. Reading past the end throws
        // ArrayIndexOutOfBoundsException.
        return payload[next++];
    }
}
