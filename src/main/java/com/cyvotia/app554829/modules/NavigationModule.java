/*
 * Maps navigation requests to screens and keeps a back stack. open pushes the target onto
 * NavigationHistory and then dispatches on a UI module id. Two negative ids start activities, the
 * feed and album view ids go through FeedLoader, and every other id goes to the view router.
 * goBack pops an entry and replays it without pushing it again.
 */
package com.cyvotia.app554829.modules;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.activity.BaseActivity;
import com.cyvotia.app554829.feed.FeedLoader;
import com.cyvotia.app554829.history.HistoryEntry;
import com.cyvotia.app554829.history.NavigationHistory;
import com.cyvotia.app554829.messagepostage.MessagePostageActivity;
import com.cyvotia.app554829.phonegap.PhoneGapTabActivity;

public final class NavigationModule extends ServiceModule {
	private NavigationHistory history;
	/**
	 * The entry most recently pushed by navigate or popped by goBack or popLastAction. Null until
	 * the first of these happens.
	 */
	private HistoryEntry lastAction;

	@Override
	protected final boolean initialize(final Context context) {
		history = new NavigationHistory();
		return true;
	}

	public final boolean goBack(final BaseActivity uiActivity) {
		boolean navigated = false;
		if (history != null) {
			// pop gives null on an empty stack, and goBack then returns false.
			final HistoryEntry urlEntry = history.pop();
			if (urlEntry != null) {
				lastAction = urlEntry;
				// Replays the entry with pushHistory false, so going back does not push the entry
				// again.
				navigate(uiActivity, urlEntry.url, urlEntry.title, urlEntry.scrollPosition, false);
				navigated = true;
			}
		}

		return navigated;
	}

	/**
	 * Pops and records the entry without navigating to it.
	 */
	public final boolean popLastAction() {
		if (history != null) {
			final HistoryEntry urlEntry = history.pop();
			if (urlEntry != null) {
				lastAction = urlEntry;
				return true;
			}
		}
		return false;
	}

	public final void open(
			final BaseActivity uiActivity, final String url, final String title, final int uiModuleId) {
		navigate(uiActivity, url, title, uiModuleId, true);
	}

	private final void navigate(
			final BaseActivity uiActivity, final String url, final String title, final int uiModuleId,
			final boolean pushHistory) {
		final SystemManager systemManager = SystemManager.getInstance();

		// -101 opens the message postage screen, -100 the internal PhoneGap screen.
		if (pushHistory && uiModuleId != -101
				&& uiModuleId != -100) {
			// Needs initialize to have run, since history is not null-checked here.
			lastAction = history.push(url, title, uiModuleId);
		}
		
		// Any id not matched below goes to the view router.
		switch (uiModuleId) {
		case -101:
			final Intent postageIntent = new Intent(uiActivity, MessagePostageActivity.class);
			postageIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			postageIntent.putExtra("com.cyvotia.app554829.UiExtra.URL", url);
			uiActivity.startActivity(postageIntent);
			break;
		case -100:
				final Intent intent = new Intent(uiActivity, PhoneGapTabActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				// Populate the data we need to carry over to that PhoneGapActivity screen
				final Bundle extras = new Bundle();
				extras.putString("section", title);
				extras.putString("url", url);
				intent.putExtras(extras);
				uiActivity.startActivityForResult(intent, 100);
			break;
		case R.id.feedview:
			// pushHistory is passed through, so the loader is told whether this is a new visit or
			// a replay.
			FeedLoader.getInstance().loadFeed(uiActivity, url, title, pushHistory);
			break;
		case R.id.albumview:
			FeedLoader.getInstance().loadAlbum(uiActivity, url, title, pushHistory);
			break;
		default:
			systemManager.getViewRouter().showView(uiModuleId);
			break;
		}
	}

	public final HistoryEntry getLastAction() {
		return lastAction;
	}
}
