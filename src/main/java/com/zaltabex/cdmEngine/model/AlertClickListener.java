/*
 * Listener for the alert dialog's OK button. It keeps a reference to the runnable that created it
 * and does nothing when clicked.
 */
package com.zaltabex.cdmEngine.model;

import android.content.DialogInterface;

class AlertClickListener implements DialogInterface.OnClickListener {

    final AlertDialogRunnable owner;

    AlertClickListener(AlertDialogRunnable owner) {
        this.owner=owner;
    }

    public void onClick(DialogInterface dialog, int which) {

    }
}
