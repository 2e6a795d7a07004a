package com.taltavik.riextensions.ui.dialog;

/** Receives the answer to a dialog: the dialog's id and the chosen button. */
public interface DialogListener {
    void onDialogSelection(int dialogId, int selectedItemIndex, Runnable[] actions);

    void onDialogMessage(int retryCount, String errorMessage);
}
