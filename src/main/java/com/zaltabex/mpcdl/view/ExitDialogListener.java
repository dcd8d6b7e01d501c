/*
 * On any click, tells the owning settings view to erase its saved data and finish, then ends the
 * whole process with System.exit(0).
 */
package com.zaltabex.mpcdl.view;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final MpcSettingsView owner;
    
    ExitDialogListener(MpcSettingsView p) {
        owner = p;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.eraseDatasAndExit();
        System.exit(0);
    }
}
