/*
 * Click handler for the error dialog's OK button; it dismisses the dialog.
 */
package com.cyvotia.app554829.util;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener
{
	final ErrorListener listener = null;

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		if (listener != null) {
			ErrorListener current = listener;
		}
	}
}
