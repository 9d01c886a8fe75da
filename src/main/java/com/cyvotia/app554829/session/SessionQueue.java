/*
 * Holds sessions waiting to be sent, first in first out, and refills itself from session files
 * kept in the app's files directory. restore makes a Session for each file the filter accepts and
 * reads it in; a file that fails is logged and skipped, so the rest still load.
 */
package com.cyvotia.app554829.session;

import android.content.Context;

import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.modules.MetricsModule;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class SessionQueue {

	private Queue queue = new ConcurrentLinkedQueue();
	
	public final synchronized void enqueue(Session session) {
		queue.add(session);
	}

	public final synchronized Session dequeue() {
		return (Session) queue.poll();
	}
	
	public final synchronized void restore(Context context) {
		File[] fileList = context.getFilesDir().listFiles(new SessionFileFilter());
		// listFiles returns null when the directory can't be listed, and then nothing is restored.
		if(null == fileList) {
			return;
		}
		for(File file : fileList) {
			try {
				Session session = new Session(file.getName());
				MetricsModule.getMetrics().info("Restoring session from file [" + file.getName() + "]");
				session.read(context);
				queue.add(session);
			} catch(Exception e) {
				ErrorLogger.logException(e);
			}
		}
	}

	public final boolean isEmpty() {
		return queue.isEmpty();
	}
}
