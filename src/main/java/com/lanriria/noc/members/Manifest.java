/*
 * Holds the app's custom permission name strings, each prefixed with the package name, as
 * constants.
 */
package com.lanriria.noc.members;

public final class Manifest {
    public final static class permission {
        public static final String C2D_MESSAGE="com.lanriria.noc.members.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.lanriria.noc.members.permission.MAPS_RECEIVE";
    }
}
