package com.nokia.phone.sdk.concept.ui;

/**
 * A part of the display that handles the objects it claims.
 */
public abstract class Pane {
    /** The bounds given to the object as x, y, width, height, or null if it is not this pane's. */
    public abstract int[] getBounds(Object targetObject);

    /** Should status updates be passed through the pipe. */
    public abstract boolean allowsStatusUpdate(Object targetObject);

    /** Should updates be passed through the pipe. */
    public abstract boolean allowsCommandUpdate(Object targetObject);

    /** Is this the handler for this object. */
    public abstract boolean hasHandlerForObject(Object targetObject);
}
