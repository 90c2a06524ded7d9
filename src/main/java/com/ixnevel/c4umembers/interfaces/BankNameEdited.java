/*
 * Declares a single no-argument callback, updateBank, for implementers to override.
 */
package com.ixnevel.c4umembers.interfaces;

public interface BankNameEdited {
    void updateBank();
}
