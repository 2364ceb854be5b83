/*
 * Stand-in for the GameBegin SDK's exit dialog button listener.
 */
package com.dorsator.sdk.ui;

public interface ExitDialogListener {
    void onClick();
}
