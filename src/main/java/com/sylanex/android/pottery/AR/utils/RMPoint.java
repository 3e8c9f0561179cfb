package com.sylanex.android.pottery.AR.utils;

/**
 * A point with integer coordinates, which RMPointF(RMPoint) copies.
 */
public class RMPoint {
    public int x;
    public int y;
}
