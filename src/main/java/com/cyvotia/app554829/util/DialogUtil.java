/*
 * Shows a non-cancelable "Error" alert with an OK button; any exception while building or showing
 * it is logged, not thrown.
 */
package com.cyvotia.app554829.util;

import android.app.AlertDialog;
import android.content.Context;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.error.ErrorLogger;

public final class DialogUtil
{
	public static final void showError(Context ctx, CharSequence msg)
	{
		try {
            AlertDialog.Builder b = new AlertDialog.Builder(ctx);
            b.setMessage(msg).setTitle("Error").setIcon(R.drawable.error).setCancelable(false).setPositiveButton("OK", new OkClickListener());

            AlertDialog d = b.create();
            d.show();
        }
		catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
	}
}
