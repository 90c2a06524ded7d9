/*
 * Stores one static GroupListener that any code can set and later fetch to call onSuccess. Each
 * set replaces the previous listener, and it stays null until set.
 */
package com.ixnevel.c4umembers.model;

public class GroupTimesheetListener {
    private static GroupListener groupListener;

    public static GroupListener getGroupListener() {
        return groupListener;
    }

    public static void setGroupListener(GroupListener groupListener) {
        GroupTimesheetListener.groupListener = groupListener;
    }

    public interface GroupListener {
        public void onSuccess();
    }
}
