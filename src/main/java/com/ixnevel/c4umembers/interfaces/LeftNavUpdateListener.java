package com.ixnevel.c4umembers.interfaces;

/**
 * Interface to Update Profile Picture on change
 */
public interface LeftNavUpdateListener {
    /**
     * No picture is passed in, so the implementer must load the current one itself.
     */
    void updateProfilePic();
}
