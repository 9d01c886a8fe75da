package com.cyvotia.app554829.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.link.UrlHandler;

/**
 * Determines if there is already an audio file playing, and if so, acts
 * accordingly.
 */
final class AudioPlayerStateCallback implements UrlHandler {
	final WebViewActivity activity;

	AudioPlayerStateCallback(WebViewActivity activity) {
		this.activity = activity;
	}

	AudioPlayerStateCallback(WebViewActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public final void handle(String urlString) {

		WebViewActivity.showAudioBar(activity);

		final boolean audioActive = activity.audioPlayer.isPlaying();

		// if audio is active, check to see if it's the file the user wants
		boolean discrepancy;

		final String currentlyPlayingUrl = activity.audioPlayer.getCurrentUrl();
		// A player with no source URL always counts as a mismatch, so it gets prepared below.
		if (currentlyPlayingUrl == null) {
			discrepancy = true;
		} else {
			// The entry's playable audio URL must be non-null here, since equals is called on it.
			discrepancy = !activity.entry.getPlayableAudioUrl().equals(currentlyPlayingUrl);
		}

		// if we should switch files, stop the currently playing stuff
		if (discrepancy && audioActive) {
			// Only an active player with a different file is toggled, which stops it before the
			// new file is prepared.
			activity.audioPlayer.togglePlayback();
		}

		// The same file that is already active is left untouched. Otherwise the player is prepared
		// again.
		if (!audioActive || discrepancy) {

			final View audioPlayer = activity.findViewById(R.id.audio_player);
			final ImageView audioPlay = (ImageView) audioPlayer.findViewById(R.id.audiobar_play);
			final ImageView audioPause = (ImageView) audioPlayer.findViewById(R.id.audiobar_pause);
			final ProgressBar audioSpinner = (ProgressBar) audioPlayer.findViewById(R.id.audiobar_spinner);

			// Only the spinner shows, and both seek bar progress values reset to zero, while
			// preparing.
			audioSpinner.setVisibility(View.VISIBLE);
			audioPlay.setVisibility(View.GONE);
			audioPause.setVisibility(View.GONE);
			activity.audioSeekBar.setProgress(0);
			activity.audioSeekBar.setSecondaryProgress(0);
			
			activity.audioPlayer.startPlayback();
			
		}

	}
}
