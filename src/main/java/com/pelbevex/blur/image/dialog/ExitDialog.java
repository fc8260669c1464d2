/*
 * Builds and shows an AlertDialog whose message and positive label depend on the saved flag given
 * at construction. Both buttons forward to the listener. With no listener set, a button only
 * closes the dialog.
 */
package com.pelbevex.blur.image.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.dynamicindia.blurphotoeditor.R;

/**
 * Asked on leaving the editor: whether to save first or, once saved, whether to leave.
 */
public class ExitDialog {
    private final Context context;
    /**
     * Fixed at construction. show() reads it each time it is called.
     */
    private final boolean saved;
    private ExitDialogListener listener;

    public ExitDialog(Context context, boolean saved) {
        this.context = context;
        this.saved = saved;
    }

    /**
     * The listener is read at click time, so setting it after show() still takes effect.
     */
    public void setListener(ExitDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.exit_title)
                .setMessage(saved ? R.string.exit_saved : R.string.exit_unsaved)
                .setPositiveButton(saved ? R.string.ok : R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onSave();
                    }
                })
                .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onExit();
                    }
                })
                .show();
    }
}
