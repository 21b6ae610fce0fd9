/*
 * Holds this package's custom permission names as string constants in a nested permission class.
 */
package com.mirefen.jamalert;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.mirefen.jamalert.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.mirefen.jamalert.permission.MAPS_RECEIVE";
    }
}
