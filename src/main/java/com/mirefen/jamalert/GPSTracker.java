package com.mirefen.jamalert;

/**
 * Holds no members; Map only declares a field of it.
 */
public class GPSTracker {
}
