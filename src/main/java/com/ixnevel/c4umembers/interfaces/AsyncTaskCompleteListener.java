package com.ixnevel.c4umembers.interfaces;

/**
 * Interface which act as listener. All the activity of another classes will be
 * send to this activities from here.
 */
public interface AsyncTaskCompleteListener<T> {
    /**
     * The result is the task's output. from is an int passed alongside it, letting one listener
     * tell its callers apart.
     */
    void onTaskComplete(T result, int from);
}
