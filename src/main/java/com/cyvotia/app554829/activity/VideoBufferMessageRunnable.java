package com.cyvotia.app554829.activity;

final class VideoBufferMessageRunnable implements Runnable {
	final VideoProgressListener outer;
	final float percent;


	VideoBufferMessageRunnable(VideoProgressListener outer, float percent) {
		this.outer = outer;
		this.percent = percent;
	}


	@Override
	public final void run() {
		// percent is the rescaled value, where the configured percent (video.buffer.percent) buffered
		// reads as 100.
		outer.outer.dialog.setMessage("Buffering... " + outer.outer.activity.percentFormat.format(percent) + "%");
	}
}
