/*
 * Receives ExitDialog's choices: onSave from the positive button and onExit from the negative
 * button.
 */
package com.pelbevex.blur.image.dialog;

public interface ExitDialogListener {
    void onSave();

    void onExit();
}
