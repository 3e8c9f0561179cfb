package com.sylanex.android.pottery.AR.controller;

/**
 * A failure while starting AR: the trackers, their data or the camera.
 */
public class SampleApplicationException extends Exception
{
    public SampleApplicationException(String message)
    {
        super(message);
    }
}
