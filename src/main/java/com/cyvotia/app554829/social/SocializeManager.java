/*
 * Bridges app activities to the Socialize library. Each lifecycle hook first runs
 * writeSocializeProperties before forwarding the call. When social features are enabled and no
 * socialize.properties file exists yet, that method writes the consumer key, secret and optional
 * Facebook app ID from the app config to that private file and sets the same values on the
 * library's pre-init config. createActionBar wraps a layout in a Socialize action bar whose entity
 * carries the page URL, which WebViewEntityLoader later reads back.
 */
package com.cyvotia.app554829.social;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.config.AppConfig;
import com.cyvotia.app554829.util.StringUtil;
import com.socialize.ActionBarUtils;
import com.socialize.ConfigUtils;
import com.socialize.Socialize;
import com.socialize.config.SocializeConfig;
import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public final class SocializeManager
{
	static boolean propertiesWritten = false;
	
	private static void writeSocializeProperties(Activity activity)
	{
		if ( !propertiesWritten )
		{
			AppConfig config = SystemManager.getInstance().getConfigModule().getConfig();
			if ( config != null && config.isSocialEnabled() )
			{
				// An existing file ends the method here, before the pre-init config below is set.
				if ( activity.getFileStreamPath("socialize.properties").exists() )
				{
					return;
				}
				
				Properties properties = new Properties();
				properties.put("socialize.consumer.key", config.getSocialConsumerKey());
				properties.put("socialize.consumer.secret", config.getSocialConsumerSecret());
				// facebook.app.id is written only for a non-blank company key, whereas
				// setFacebookAppId below receives it either way.
				if ( ! StringUtil.isBlank(config.getCompanyKey()) )
					properties.put("facebook.app.id", config.getCompanyKey());
				
				FileOutputStream out = null;
				try
				{
					out = activity.openFileOutput("socialize.properties",Activity.MODE_PRIVATE);
					properties.store(out, null);
				}
				catch (Exception e)
				{
					// A failed write is only printed; the config setup below still runs.
					e.printStackTrace();
				}
				finally
				{
					if ( out != null )
					{
						try {
							out.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}
				
				String socializeKey = config.getSocialConsumerKey();
				String socializeSecret = config.getSocialConsumerSecret();
				String fbAppKey = config.getCompanyKey();
				SocializeConfig socializeConf = ConfigUtils.getPreInitConfig();
				// Names WebViewEntityLoader as the library's entity loader, so its canLoad and
				// loadEntity decide how shared entities open.
				socializeConf.setProperty("socialize.entity.loader",WebViewEntityLoader.class.getName());
				socializeConf.setSocializeCredentials(socializeKey, socializeSecret);
				socializeConf.setFacebookAppId(fbAppKey);
			}
		}
	}
	
	public static void onCreate(Activity activity, Bundle savedInstanceState) 
	{
		writeSocializeProperties(activity);
		Socialize.onCreate(activity,savedInstanceState);
	}

	public static void onPause(Activity activity) 
	{
		writeSocializeProperties(activity);
		Socialize.onPause(activity);
	}
	
	public static void onResume(Activity activity) 
	{
		writeSocializeProperties(activity);
		Socialize.onResume(activity);
	}

	public static void onDestroy(Activity activity) 
	{
		writeSocializeProperties(activity);
		Socialize.onDestroy(activity);
	}

	public static View createActionBar(Activity activity, int viewId, String url, String entryKey, String entryName) 
	{
		View v = null;
		try
		{
			AppConfig config = SystemManager.getInstance().getConfigModule().getConfig();
			// config is not null-checked here; a null config or any library failure lands in the
			// catch and falls through to plain inflation.
			if ( config.isSocialEnabled())
			{
				Entity entity = Entity.newInstance(entryKey,entryName);
				// The URL rides in the entity metadata; WebViewEntityLoader reads it back as the
				// feed URL.
				entity.setMetaData(url);
				ActionBarOptions options = new ActionBarOptions();
				options.setAddScrollView(false);
				v = ActionBarUtils.showActionBar(activity, viewId, entity, options, null);
				return v;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Reached when social features are off or the action bar failed: the layout is inflated
		// with no parent and no action bar.
		LayoutInflater infl = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = infl.inflate(viewId, null);
		
		return v;
	}
}
