package com.cyvotia.app554829.activity;

import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.modules.FeedModule;
import com.cyvotia.app554829.feed.FeedRepository;

final class SplashTimerThread extends Thread {
	int timeoutMs;
	SplashLoadCallback callback;
	final SplashActivity activity;

	public SplashTimerThread(SplashActivity activity, final int timeoutMs, final SplashLoadCallback callback) {
		super();
		this.activity = activity;
		this.timeoutMs = timeoutMs;
		this.callback = callback;
	}

	@Override
	public final void run() {
		long now = System.currentTimeMillis();
		// Polls every 100 ms until the timeout, counted from activity.startTime, passes or the
		// feed has loaded.
		while ((now - activity.startTime) < timeoutMs && !activity.loaded) {
			try {
				sleep(100);
				now = System.currentTimeMillis();
			} catch (InterruptedException ie) {
				// keep going, unless we're done
			}
		}

		// On timeout, a refresh is requested if the module and repository exist, and main opens
		// regardless, unless the load was reported first.
		if (!activity.loaded) {
			// mark the load callback finished so it won't navigate again
			synchronized (callback) {
				if (callback.finished) {
					return;
				}
				callback.finished = true;
			}
			final FeedModule feedModule = SystemManager.getInstance().getFeedModule();
			if (feedModule != null) {
				final FeedRepository repo = feedModule.getFeedManager();
				if (repo != null) {
					repo.refresh();
				}
			}

			activity.goToMain();
		}
	}
}
