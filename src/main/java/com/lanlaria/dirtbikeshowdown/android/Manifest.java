/*
 * Exposes the app's custom permission name as a string constant under Manifest.permission.
 */
package com.lanlaria.dirtbikeshowdown.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lanlaria.dirtbikeshowdown.android.permission.C2D_MESSAGE";
    }
}
