/*
 * Plays a video from the intent's "url" extra, full screen and in landscape, with play/pause, back
 * and seek controls that fade out after five seconds. onCreate wires listener objects to the
 * VideoView, buttons and seek bar, and shows a cancelable loading dialog that the error and
 * prepared listeners receive. An AudioClient is also started, with only an init callback.
 * controlsVisible records whether the controls are shown; showControls and hideControls flip it
 * around fade animations. hideTimer holds at most one pending VideoHideTimerTask, managed through
 * scheduleHide. onDestroy shuts down the progress thread, video, audio binding and timer in turn.
 */
package com.cyvotia.app554829.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.media.video.VideoProgressThread;
import com.cyvotia.app554829.media.audio.AudioClient;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Timer;

public class VideoViewActivityNew extends BaseActivity {

    /**
     * The "#0" pattern prints whole numbers only, with at least one digit, so 0.0 prints as "0".
     */
    final NumberFormat percentFormat = new DecimalFormat("#0");
    /**
     * Starts true because the layout shows the controls on creation; showControls and hideControls
     * act only when this flag differs from the wanted state.
     */
    boolean                    controlsVisible = true;

    /* Auto hide controls */
    private final Timer hideTimer = new Timer(true);

	/**
	 * The one currently scheduled hide task, kept so it can be cancelled before a new one is
	 * scheduled.
	 */
	private VideoHideTimerTask hideTask;
	
	/**
	 * Delay in milliseconds between the last scheduleHide call and the controls fading out.
	 */
	private final int hideDelayMs = 5000;
	
	
    AudioClient audioPlayer;

    VideoProgressThread playbackHelper;

    VideoView     videoView;
    /**
     * Set only through markPrepared and cleared in onDestroy.
     */
    boolean       prepared = false;
    /**
     * Loaded from the "video.buffer.percent" config property in onCreate; it stays 0.0 until then.
     */
    float         bufferPercent = 0.0f;

    ImageButton playButton = null;
    

    /**
     * Always returns true after setting the flag, so it can be used inside a boolean expression or
     * as a listener's return value.
     */
    static boolean markPrepared(VideoViewActivityNew activity) {
        activity.prepared = true;
        return true;
    }

    /**
     * Static so that listener and task classes holding the activity can call it; it does nothing
     * when the controls are already hidden, so repeated calls don't replay the fade.
     */
    static void hideControls(VideoViewActivityNew activity) {
        if (activity.controlsVisible) {
            final View controls = activity.findViewById(R.id.video_controls);
            final View navigation = activity.findViewById(R.id.video_navigation);
            activity.fadeOutView(controls);
            activity.fadeOutView(navigation);
            activity.controlsVisible = false;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	// Hardware volume keys then adjust the music stream for this screen.
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	setContentView(R.layout.videoview);

    	/* Init audio player */
    	audioPlayer = new AudioClient();
    	// Only the init callback is passed; the feed, title, entry and media arguments are null
    	// here.
    	audioPlayer.start(this, null, null, null,null, new AudioInitCallback(this));
    	bufferPercent = SystemManager
    			.getInstance()
    			.getConfigModule()
    			.getConfigManager()
    			.getFloatProperty("video.buffer.percent");

    	// Landscape, full-screen and translucent window settings are applied after setContentView,
    	// in the order written.
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	getWindow().setFormat(PixelFormat.TRANSLUCENT);
    	
    	final SeekBar          seekBar   = (SeekBar)findViewById(R.id.video_progress);
    	
    	playButton = (ImageButton) findViewById(R.id.btn_video_play);
    	Button backButton=(Button)findViewById(R.id.btn_video_back);
    	
    	// Requires the launching intent to carry extras with a "url" string.
    	Bundle extras=getIntent().getExtras();
    	String urlString=extras.getString("url");
    	Uri uri=Uri.parse(urlString);
    
    	
    	
    	// Indeterminate and cancelable; cancelling it goes to VideoCancelListener.
    	final ProgressDialog progress = ProgressDialog.show(this, "", "Loading...", true, true);
    	VideoCancelListener cancelListener = new VideoCancelListener(this);
    	progress.setOnCancelListener(cancelListener);
    	
    	videoView = (VideoView) findViewById(R.id.video_surface);
    	videoView.setKeepScreenOn(true);
    	videoView.setOnErrorListener(new VideoErrorListener(this,progress));
    	playButton.setOnClickListener(new VideoPlayPauseClickListener(this));
    	backButton.setOnClickListener(new VideoBackClickListener(this));
    	
 	// The prepared listener receives the seek bar and the loading dialog, so it can set up
 	// progress and close the dialog once the video is ready.
 	videoView.setOnPreparedListener(new VideoPreparedListener(this, seekBar, progress) );
 	videoView.setOnCompletionListener(new VideoCompletionListener(this));
		videoView.setOnTouchListener(new VideoTouchListener(this));
    	// The URI is set last, after every listener is attached, so no early prepared or error
    	// event is missed.
    	videoView.setVideoURI(uri);
    	seekBar.setOnSeekBarChangeListener(new VideoSeekBarListener(this));
		
    }
    
    /*
     * Clean up and shutdown any video that is in process.
     * 
     */
    @Override
    protected void onDestroy() {
    	
    	//close this thread
    	if(playbackHelper != null){
    		// Stopped first so the helper thread no longer touches the VideoView that is stopped
    		// next.
    		playbackHelper.stopThread();
    	}
    	
    	if(videoView != null){
    		videoView.stopPlayback();
    	}
    	// Unbinds the service bound by audioPlayer.start in onCreate.
    	if(audioPlayer != null){
    		audioPlayer.unbindService();
    	}
    	
    	prepared = false;
    	// Cancelling the timer drops any pending hide task, so no hide can run after the views are
    	// gone.
    	hideTimer.cancel();
    	
    	super.onDestroy();
    }
    
    
    @Override
    protected void onPause() {
    	// The icon is switched to play so that, on return, the button matches the paused video.
    	if (videoView != null) {
    		videoView.pause();
    		playButton.setImageResource(R.drawable.play_icon);
    	}
    	super.onPause();
    }
   
    @Override
    protected void onResume() {
    	// Coming back to the screen always shows the controls, then starts a fresh five-second
    	// countdown to hide them.
    	showControls(); //show it back up
    	scheduleHide();
    	super.onResume();
    }
       
    /**
     * A cancelled TimerTask never runs; the field keeps the old reference until scheduleHide
     * replaces it.
     */
    final void cancelHideTask() {
        if (hideTask != null) {
            hideTask.cancel();
        }
    }

    /**
     * Calling this on every interaction restarts the countdown, because the earlier task is
     * cancelled before the new one is queued; at most one hide is pending at a time.
     */
    final void scheduleHide() {
        cancelHideTask();
        hideTask = new VideoHideTimerTask(this);
        // The task runs on the timer's background thread after hideDelayMs (5000 ms).
        hideTimer.schedule(hideTask, hideDelayMs);
    }
    

    /**
     * Does nothing when the controls are already visible, so the fade-in isn't replayed.
     */
    final void showControls() {
        if (!controlsVisible) {
            final View controls = findViewById(R.id.video_controls);
            final View navigation = findViewById(R.id.video_navigation);
            fadeInView(controls);
            fadeInView(navigation);
            controlsVisible = true;
        }
    }
    
   
    /**
     * Brings the view to the front of its parent first so it draws above the video surface, then
     * fades it in.
     */
    private final void fadeInView(View view) {
        view.getParent().bringChildToFront(view);
        Animation slideIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        slideIn.reset();
        slideIn.setAnimationListener(new ViewShowAnimationListener(this,view));
        // Fill-after keeps the view at the animation's final alpha once the fade ends, instead of
        // jumping back.
        slideIn.setFillAfter(true);
        view.startAnimation(slideIn);
    }

    /**
     * Not private, unlike fadeInView, because the static hideControls calls it through the
     * activity reference.
     */
    final void fadeOutView(View view) {
        Animation slideDown = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        slideDown.reset();
        slideDown.setAnimationListener(new FadeOutListener(this,view));
        slideDown.setFillAfter(true);
        view.startAnimation(slideDown);
    }

    
    
	 
}
