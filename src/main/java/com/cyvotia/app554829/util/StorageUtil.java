/*
 * True only when the external storage state is MEDIA_MOUNTED; a read-only mount counts as not
 * mounted.
 */
package com.cyvotia.app554829.util;

import android.os.Environment;

public final class StorageUtil
{
	public static final boolean isExternalStorageMounted()
	{
		return (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()));
	}
}
