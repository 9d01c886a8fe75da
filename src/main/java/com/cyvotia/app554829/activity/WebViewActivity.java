/*
 * Shows one feed entry in a WebView, or hands it off to another screen. onCreate looks up the
 * entry from the "url" and "entry_url" extras. A YouTube watch link is opened through
 * IntentLauncher, and an entry with a geo point and no content opens MapViewActivity. Both use
 * request code 9000, and onActivityResult then finishes this screen. Otherwise the page is built
 * as HTML (CSS, module snippets, header and content), an ad is added if enabled, and audio
 * playback starts if the entry has an audio URL. AudioStateListener sends progress messages to
 * handleMessage, which updates audioSeekBar. Any failure or missing feed or entry returns to
 * MainActivity.
 */
package com.cyvotia.app554829.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.config.ModuleInfo;
import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.feed.FeedStub;
import com.cyvotia.app554829.feed.components.Entity;
import com.cyvotia.app554829.feed.components.Feed;
import com.cyvotia.app554829.link.IntentLauncher;
import com.cyvotia.app554829.link.LinkWebViewClient;
import com.cyvotia.app554829.media.audio.AudioClient;
import com.cyvotia.app554829.social.SocializeManager;
import com.cyvotia.app554829.modules.MetricsModule;
import com.cyvotia.app554829.util.DateUtil;
import com.cyvotia.app554829.util.DialogUtil;
import com.cyvotia.app554829.util.StreamUtil;
import com.cyvotia.app554829.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;

public class WebViewActivity extends BaseActivity {

	private WebView webView;

	/**
	 * Created once per activity and kept for its lifetime; it is not used by any method here.
	 */
	private final FeedStub feedHelper = new FeedStub();

	/**
	 * Created in onCreate and used for the YouTube redirect and the "open link" menu item.
	 */
	IntentLauncher        linkHelper;
	private String feedUrl;
	private String     entryUrl;
	/**
	 * Null until onCreate finds the entry; onCreateOptionsMenu checks for null before using it.
	 */
	Entity entry;

	View      adView;
	/**
	 * Shared with AudioSeekListener and AudioStateListener: seeks are honored only while the bar
	 * is shown, and showAudioBar and hideAudioBar use it to avoid repeating their animations.
	 */
	boolean   audioBarShown = false;
	/**
	 * Set by AudioSeekListener during a drag so AudioStateListener.onProgress stops sending
	 * progress messages.
	 */
	boolean   userSeeking = false;
	/**
	 * Stays null unless startAudioPlayback runs, which is why handleMessage checks for null.
	 */
	SeekBar   audioSeekBar = null;
	/**
	 * Null unless the entry has a playable audio URL; onDestroy closes it and sets it back to
	 * null.
	 */
	AudioClient audioPlayer;
	
	/*
	 * Slides the audio player bar in and starts playback if it is not shown yet
	 */
	static void showAudioBar(WebViewActivity activity) {
		// The bar is brought to the front and made visible before the slide-down starts, and
		// fill-after keeps it in its slid-in position. Progress updates are resumed only on this
		// first showing.
		final View audioBar = activity.findViewById(R.id.audio_player);
		if (activity.audioBarShown == false) {
			audioBar.getParent().bringChildToFront(audioBar);
			audioBar.setVisibility(View.VISIBLE);
			Animation slideDown =
				AnimationUtils.loadAnimation(activity, R.anim.slide_down);
			slideDown.setFillAfter(true);
			audioBar.startAnimation(slideDown);
			activity.audioBarShown = true;
			activity.audioPlayer.resumeProgressUpdates();
		}
	}

	 protected void onNewIntent (Intent intent){

	 	super.onNewIntent(intent);
	 	
	 }
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try{
			
		   // Requires the launching intent to carry extras; if getExtras() returns null, the catch
		   // below logs it and opens MainActivity.
		   feedUrl = this.getIntent().getExtras().getString("url");

		 this.entryUrl = this.getIntent().getExtras().getString("entry_url");

		String caption = this.getIntent().getExtras().getString("caption");
		 
		
		/* 
		 * Restore singletons
		 */
		SystemManager.getInstance().start(this);
		
		
		/*
		 * Create new view
		 */
		SocializeManager sc = new SocializeManager();
		// The content view comes from SocializeManager, which wraps the feed_web_view layout with
		// an action bar for this feed, entry and caption.
		View v = sc.createActionBar(this, R.layout.feed_web_view,feedUrl, entryUrl,caption);
		setContentView(v);
		
	        webView = (WebView)findViewById(R.id.feed_entry_webview);
	        linkHelper = new IntentLauncher();

	        WebSettings webSettings = webView.getSettings();

	        // JavaScript is enabled so that JavaScript snippets from the module config, added to
	        // the page below, can run.
	        webSettings.setJavaScriptEnabled(true);
	        webSettings.setGeolocationEnabled(true);

	        MetricsModule.getMetrics().log("Loading entry for URL " + entryUrl);

	        // Cleared whenever the entry is handed to another activity, so that the web page is
	        // built only when launch is still true.
	        boolean launch = true;
	        
	        if (feedUrl != null) {
	            Feed feed = SystemManager.getInstance().getFeedModule().getFeedManager().getFeed(feedUrl);
	            this.entry = SystemManager.getInstance().getFeedModule().getFeedManager().getEntity(feed.getUrl(), entryUrl);
	            
	            if (entry != null) {
	                if (StringUtil.isBlank(entry.getLink()) == false && entry.getLink().toLowerCase().contains("http://www.youtube.com/watch")) {        
	                    Intent i = linkHelper.resolveViewIntent(this, entry.getLink());
	                    if (i != null) {
	                        // Request code 9000 makes onActivityResult finish this activity when
	                        // the viewer returns.
	                        startActivityForResult(i, 9000);
	                    }
	                    launch = false;
	                }

	                /*
	                 * If entry has geo point and there is no html to display geo point
	                 */
	                if (launch && StringUtil.isBlank(entry.getGeoPointLat()) == false && StringUtil.isBlank(entry.getContent())) {

	                    Intent i = new Intent(this, MapViewActivity.class);
	                    i.putExtra("lat", entry.getGeoPointLat());
	                    i.putExtra("long", entry.getGeoPointLong());
	                    i.putExtra("caption", entry.getTitle());
	                    startActivityForResult(i, 9000);
	                    launch = false;
	                }

	                if (launch) {
	                    if(StringUtil.isBlank(this.entry.getPlayableAudioUrl()) == false) {
	                        // Audio starts before the page is built, so the audio bar is set up
	                        // even if later steps fail.
	                        startAudioPlayback(entryUrl);
	                    }
	                    StringBuilder output = new StringBuilder();

	                    /* 
	                     * Add in header 
	                     */
	                    output.append("<style>");
	                    // The three header rules share the configured header color and differ only
	                    // in font size: 16pt title, 12pt author, 10pt date.
	                    output.append("#cyvotia-header-title {font-size:16pt;color:").append(SystemManager.getInstance().getConfigModule().getAppConfig().getHeaderStyle().getColorString()).append("}");
	                    output.append("#cyvotia-header-author {font-size:12pt;color:").append(SystemManager.getInstance().getConfigModule().getAppConfig().getHeaderStyle().getColorString()).append("}");
	                    output.append("#cyvotia-header-date {font-size:10pt;color:").append(SystemManager.getInstance().getConfigModule().getAppConfig().getHeaderStyle().getColorString()).append("}");
	                    output.append("</style>");

	                    if (StringUtil.isBlank(entry.getTitle()) == false) {
	                        // The title and author are appended as they are, so any markup in them
	                        // becomes part of the page.
	                        output.append("<p id='cyvotia-header-title'>").append(entry.getTitle()).append("</p>");
	                    }
	                     
	                    if (StringUtil.isBlank(entry.getAuthorName()) == false) {
	                        output.append("<p id='cyvotia-header-author'>").append(entry.getAuthorName()).append("</p>");
	                    }
	                    
	                    if (entry.getPubdate() != null) {
	                        output.append("<p id='cyvotia-header-date'>").append(DateUtil.DATE_TIME_FORMAT.format(entry.getPubdate())).append("</p>");
	                    }

	                    String template = null;
	                    
	                    if(StringUtil.isBlank(entry.getPlayableAudioUrl()) == false){
	                    	
	                    	// The host part of these links is a placeholder; only the scheme
	                    	// (playaudio, playvideo, showmap) tells the three buttons apart.
	                    	output.append("<a href='playaudio://this-does-not-matter' id='cyvotia-media-audio' class='UIButton UIButton-audio'><span>")
	                    			.append(getString(R.string.button_audio))
	                    			.append("</span></a>");
	                    }

	                    if(StringUtil.isBlank(entry.getPlayableVideoUrl()) == false){
	                    	output.append("<a href='playvideo://this-does-not-matter' id='cyvotia-media-video' class='UIButton UIButton-video'><span>")
	                    			.append(getString(R.string.button_video))
	                    			.append("</span></a>");
	                    }

	                    if(StringUtil.isBlank(entry.getGeoPointLat()) == false){
	                    	output.append("<a href='showmap://this-does-not-matter' id='cyvotia-media-geo' class='UIButton UIButton-geo'><span>")
	                    			.append(getString(R.string.button_map))
	                    			.append("</span></a>");
	                    }
	                    
	                    // replace line breaks with spaces
	                    String content = entry.getContent().replaceAll("\n", " ");
	                    
	                    // Parsed only to get the plain text for Linkify; the markup of HTML
	                    // content is taken from content, not from this result.
	                    Spanned parsedContent = Html.fromHtml(content);
	                	
	                    SpannableString text = new SpannableString(parsedContent.toString());
	                    
	                    // Only content without markup is rebuilt from its text with links added; HTML
	                    // content keeps its images and markup as written.
	                    if(content.indexOf('<') < 0 && Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES)){
	                    	// Linkify returns true only when it added at least one web or email
	                    	// link. Only then is the text rebuilt with anchors. Plain text with no
	                    	// links uses content as it is.
	                    	template = Html.toHtml(text);
	                    } else {
	                    	template = content;
	                    }
	                    
	                    output.append(template);
	                    /* Add in main CSS */
	                    StringBuilder cssBuf = new StringBuilder();
	                    InputStream is = null;
	                	// The CSS is read from assets/main.css as UTF-8 and wrapped in a style
	                	// element. If reading fails, the IOException is logged and the page is
	                	// built without it; the web view client set in this block is then not
	                	// installed either.
	                	try {
	                    	is = this.getAssets().open("main.css");
	                    	String css = StreamUtil.readToString(is, "UTF-8");
	                    	cssBuf.append("<style>");
	                    	cssBuf.append(css);
	                    	cssBuf.append("</style>");	

	    	            // The client gets one callback each for audio, video, map and ordinary URL
	    	            // links, matching the button links appended above.
	    	            AudioPlayerStateCallback audioCallback = new AudioPlayerStateCallback(this);
	    	            LinkWebViewClient webViewClient = new LinkWebViewClient(audioCallback,
	    	                                                                new VideoLaunchCallback(this, this, entry),
	    	                                                                new MapLaunchCallback(this, this, entry),
	    	                                                                new UrlLinkCallback(this));
	    	            webView.setWebViewClient(webViewClient);
	                	} catch (IOException e) {
	                		ErrorLogger.logException(e);
	                	} finally {
	                		// The stream is closed in finally whether or not reading succeeded; a
	                		// failure to close is only logged.
	                		try {
	                			if (is != null) {
	                				is.close();
	                			}
	                		} catch (IOException e) {
	                			ErrorLogger.logException(e);
	                		}
	            		}


	                    /*
	                     * Create and inject JavaScript snippet and CSS snippet
	                     */
		            ModuleInfo mi = (ModuleInfo)SystemManager.getInstance().getConfigModule().getAppConfig().getModules().get(feedUrl);

		            if (mi != null) {
	                        if (StringUtil.isBlank(mi.getCssSnippet()) == false) {
	                            cssBuf.append(mi.getCssSnippet());
	                        }
	                        
	                        if (StringUtil.isBlank(mi.getJsSnippet()) == false) {
	                            // The JavaScript snippet goes into the same buffer as the CSS, so
	                            // it ends up near the top of the page, ahead of the header and
	                            // content.
	                            cssBuf.append(mi.getJsSnippet());
	                        }

		            }
	                    
	                    // append returns cssBuf itself, so body and cssBuf are the same builder.
	                    // The page order is main CSS, module CSS, module JS, header styles,
	                    // header, buttons, content.
	                    final StringBuilder body = cssBuf.append(output);

	                    LinearLayout adSpace = (LinearLayout) findViewById(R.id.web_ad_marker);
	                    
	                    /*
	                     * Create ad if necessary
	                     */
	                    if (SystemManager.getInstance().getAdModule().isAdsEnabled()) {
	                        // adView is kept in a field so onDestroy can detach it from its parent
	                        // and, if it is a WebView, destroy it.
	                        adView = SystemManager.getInstance().getAdModule().createAdView(this, adSpace);
	                        WebViewAdCallback callback = new WebViewAdCallback(this, adSpace);
	
	                        SystemManager.getInstance().getAdModule().loadAd(adView, callback);
	                    }
	                    // The feed's base URL lets relative links and images in the content
	                    // resolve against the feed.
	                    webView.loadDataWithBaseURL(feed.getBaseUrl(), body.toString(), "text/html", "utf-8", null);
	                } /* End-if (launch) */
	            } else {
	                // An entry that can't be found sends the user back to the main screen;
	                // finish() in openMainActivity closes this one.
	                openMainActivity();
	            }
        	} else {
        	    openMainActivity();
        	}
		} catch(Exception e) {
			// Any exception during setup, including a null extras bundle or feed, is logged and
			// the user is returned to the main screen.
			ErrorLogger.logException(e);
			openMainActivity();
		}
    }
    
	public void onBackPressed(){
		// When this screen is the only one in its task, back opens MainActivity instead of leaving
		// the app.
		if(this.isTaskRoot()){
			openMainActivity();
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Handler to return to home screen when root is reached
	 * 
	 */
	private final void openMainActivity(){
			//launch Main Screen
			Intent i = new Intent(this,MainActivity.class);
			  // Using FLAG_ACTIVITY_NO_ANIMATION
			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// Passing zero for both animations, together with FLAG_ACTIVITY_NO_ANIMATION, switches
			// screens with no visible transition.
			this.overridePendingTransition(0,0);
			startActivity(i);
			// Finishing removes this screen, so back from MainActivity does not return here.
			this.finish();
	}

    /**
     * Does nothing when the bar is not shown. Otherwise it slides the bar up, clears audioBarShown
     * right away rather than when the animation ends, and stops progress updates.
     */
    final void hideAudioBar() {
        if (audioBarShown) {
            final View audioBar = findViewById(R.id.audio_player);
            Animation slideUp = AnimationUtils.loadAnimation(WebViewActivity.this, R.anim.slide_up);
            slideUp.setAnimationListener(new AudioBarHideListener(this, audioBar));
            slideUp.setFillAfter(true);
            audioBar.startAnimation(slideUp);
            audioBarShown = false;
            // Requires audioPlayer to be non-null whenever audioBarShown is true; onDestroy relies
            // on this by calling hideAudioBar before closing the player.
            this.audioPlayer.stopProgressUpdates();
        }    	
    }
   
	private final boolean startAudioPlayback(String entryUrl) {
        // Stays false if any view lookup or the start call throws; the exception is logged and the
        // page keeps loading.
        boolean success = false;
        try {
            // The field audioPlayer holds the client, while the local View of the same name inside
            // this method is the bar layout.
            this.audioPlayer = new AudioClient();

            View audioPlayer = findViewById(R.id.audio_player);
            ImageView playButton = (ImageView)audioPlayer.findViewById(R.id.audiobar_play);
            ImageView pauseButton = (ImageView)audioPlayer.findViewById(R.id.audiobar_pause);
            ImageView closeButton = (ImageView)audioPlayer.findViewById(R.id.audiobar_close);
            ProgressBar spinner = (ProgressBar)audioPlayer.findViewById(R.id.audiobar_spinner);
            audioSeekBar = (SeekBar)audioPlayer.findViewById(R.id.audiobar_progress);
            
            // Spinner should be visible until we know what is going on
            // play and pause buttons stay hidden for now
            spinner.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE); 
            pauseButton.setVisibility(View.GONE);
            
            // The listener holds the spinner and both buttons, so later playback events can switch
            // between loading, playing and paused states.
            this.audioPlayer.start(this, feedUrl, entry.getTitle(), entryUrl, entry.getPlayableAudioUrl(), new AudioStateListener(this, spinner, playButton, pauseButton));
            audioSeekBar.setOnSeekBarChangeListener(new AudioSeekListener(this));
            playButton.setOnClickListener(new AudioPlayClickListener(this));
            pauseButton.setOnClickListener(new AudioPauseClickListener(this));
            closeButton.setOnClickListener(new AudioCloseClickListener(this));
            success = true;
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return success;
    }

	// Entry options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.entry_context_menu, menu);
        // Relies on the order of the items in entry_context_menu: the first two items need the
        // entry's link, so they are disabled when there is no entry or no link.
        if (entry == null || StringUtil.isBlank(entry.getLink())) {
            menu.getItem(0).setEnabled(false);
            menu.getItem(1).setEnabled(false);
        }
        return true;
    }
    
    /*
     * What to do once menu item is selected
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.mnu_share:
            String shareUrl = SystemManager.getInstance().getConfigModule().getAppConfig().getShareUrl();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.share_title));
            // share_content is formatted with the entry's title, the entry's URL and the app's
            // configured share URL, in that order.
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content, entry.getTitle(), entry.getUrl(), shareUrl));
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, entry.getTitle());
            startActivity(Intent.createChooser(shareIntent, "Share"));
            break;

        case R.id.mnu_link:
            // On failure, an error dialog shows the URL, and false is returned to report the item
            // as not handled.
            if (linkHelper.openUrl(this, entry.getUrl()) == false) {
                DialogUtil.showError(this, getString(R.string.url_link_error_message) + ": " + entry.getUrl());
                return false;
            }
            break;

        default:
            return false;
        }

        return true;
    }

    /*
     * What to do when an activity returns
     * 
     *@see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 9000 comes from the YouTube and map hand-offs in onCreate. This screen built no
        // page in those cases, so it closes when the other activity returns.
        if (requestCode == 9000) {
            finish();
        }
    }
    
    protected void onDestroy() {

        // Called while audioPlayer is still set, so stopProgressUpdates can reach the client
        // before it is closed just below.
        hideAudioBar();

        if (audioPlayer != null) {
            audioPlayer.close();
            audioPlayer = null;
        }

        if (webView != null) {
            // The web view is removed from its parent before destroy, so the layout no longer
            // holds a destroyed view.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }

        if (adView != null) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }

            // Only an ad view that is a WebView is destroyed; any other kind is just detached.
            if (adView instanceof WebView) {
                ((WebView) adView).destroy();
            }
            adView = null;
        }
        super.onDestroy();
    }

    /**
     * Gets the progress messages posted by AudioStateListener through the activity's handler, on
     * the handler's thread. The values are already scaled to the seek bar's max.
     */
    @Override
    protected final void handleMessage(Message msg) {

        switch (msg.what) {
        // Playback position: it moves the main progress, which onProgress stops sending while the
        // user drags.
        case 10001:
            if (audioSeekBar != null) {
                int percent = msg.getData().getInt("progress");
                audioSeekBar.setProgress(percent);
            }
            break;

        // Buffered amount: it moves the secondary progress and is logged to metrics.
        case 10002:
            MetricsModule.getMetrics().log("Buffer update " + msg.getData().getInt("progress"));
            if (audioSeekBar != null) {
                int percent = msg.getData().getInt("progress");
                audioSeekBar.setSecondaryProgress(percent);
            }
            break;

        default:
            break;
        }
    };

    
}
