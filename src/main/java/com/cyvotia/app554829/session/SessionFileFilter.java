/*
 * Accepts regular files whose names start with session_, except the single file named
 * session_download.
 */
package com.cyvotia.app554829.session;

import java.io.File;
import java.io.FileFilter;

public final class SessionFileFilter implements FileFilter {

	@Override
	public final boolean accept(File file) {
		String fileName = file.getName();
		return file.isFile() 
			&& fileName.startsWith("session_")
			&& ! fileName.equals("session_download");
	}
	
}
