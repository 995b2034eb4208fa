package com.nokia.phone.sdk.concept.event;

/**
 * Receives the emulator host's events between start and stop.
 */
public interface EventHandler {
    /**
     * Launcher calls this on its host events thread, not on the application's thread.
     */
    public void handleEvent(Event event);

    public void start();

    public void stop();
}
