package com.nokia.mid.ui;

/**
 * A canvas that covers the whole display; the runtime's FullCanvasPane claims it and gives it the
 * display's full bounds.
 */
public abstract class FullCanvas {
}
