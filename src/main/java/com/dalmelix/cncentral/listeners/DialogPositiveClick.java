/*
 * A single-method callback that takes no arguments and returns nothing.
 */
package com.dalmelix.cncentral.listeners;

public interface DialogPositiveClick {
    void onDialogClick();
}
