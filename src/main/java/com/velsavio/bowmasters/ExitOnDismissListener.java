/*
 * Ends the whole process with exit status 0 once its dialog is dismissed.
 */
package com.velsavio.bowmasters;

import android.content.DialogInterface;

public final class ExitOnDismissListener implements DialogInterface.OnDismissListener
{
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        System.exit(0);
    }
}
