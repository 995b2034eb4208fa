package com.nokia.phone.sdk.concept.event;

/* synthetic class */ class NokiaUIEventHandler$1
{

    /**
     * Holds no members.
     */
    NokiaUIEventHandler$1()
    {
    }
}
