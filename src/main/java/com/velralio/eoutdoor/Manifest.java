/*
 * Declares the app's two custom permission names as string constants in a nested class.
 */
package com.velralio.eoutdoor;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.velralio.eoutdoor.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE="com.velralio.eoutdoor.permission.JPUSH_MESSAGE";
    }
}
