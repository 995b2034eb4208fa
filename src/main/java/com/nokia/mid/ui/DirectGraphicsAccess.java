package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

/**
 * This class is the abstract superclass of the accessor
 * that hands out DirectGraphics instances for Graphics contexts.
 *
 */
public abstract class DirectGraphicsAccess {

    /**
     * Stays null until setAccess is called; getDirectGraphics throws NullPointerException before
     * then.
     */
    private static DirectGraphicsAccess access = null;

    /**
     * A later call replaces the installed accessor for all subsequent callers.
     */
    public static void setAccess(DirectGraphicsAccess a) {
        access = a;
    }

    /**
     * Package-private so DirectUtils is the public entry point.
     */
    static DirectGraphics getDirectGraphics(Graphics g) {
        return access.requireDGContext(g);
    }

// protected methods

/**
 * This method should be implemented in a subclass of
 * DirectGraphicsAccess. Its parameter, the <code>Graphics</code> instance,
 * should be a friend of a related
 * DirectGraphics instance. A new DirectGraphics instance is created and
 * attached to the Graphics, if a friend of that instance
 * does not already exist.
 *
 * @param g the Graphics context whose friend is to be accessed
 * @return the friend, or a new DirectGraphics object
 * @see com.nokia.mid.ui.DirectGraphics
 */
    protected abstract DirectGraphics requireDGContext(Graphics g);
}
