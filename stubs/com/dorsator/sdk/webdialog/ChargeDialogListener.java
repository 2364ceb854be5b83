/*
 * Stand-in for the GameBegin SDK's charge listener: result "0" paid, "1" cancelled, "-1" failed.
 */
package com.dorsator.sdk.webdialog;

public interface ChargeDialogListener {
    void afterClose(String result);
}
