package com.nokia.phone.sdk.concept.ui;

import java.util.Vector;

/**
 * Keeps the registered panes and finds the one that handles an object.
 */
public class PaneManager {
    private static final PaneManager paneManager = new PaneManager();
    private final Vector panes = new Vector();

    private PaneManager() {}

    public static PaneManager getPaneManager()
    {
        return paneManager;
    }

    public void addPane(Pane pane)
    {
        panes.addElement(pane);
    }

    /** The first registered pane that claims the object, or null. */
    public Pane getPane(Object targetObject)
    {
        // Panes are asked in registration order, so an earlier pane wins over a later one that
        // claims the same object.
        for(int i = 0; i < panes.size(); i++)
        {
            Pane pane = (Pane)panes.elementAt(i);
            if(pane.hasHandlerForObject(targetObject)) return pane;
        }
        return null;
    }
}
