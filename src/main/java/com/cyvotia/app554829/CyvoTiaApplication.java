/*
 * At process start, starts the config module and, if it supplies both a push key and a secret,
 * configures and launches Urban Airship push in production mode; otherwise it only logs a warning.
 */
package com.cyvotia.app554829;

import android.app.Application;
import android.util.Log;

import com.cyvotia.app554829.config.AppConfig;
import com.cyvotia.app554829.util.StringUtil;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

public class CyvoTiaApplication extends Application {

    @Override 
    public void onCreate() {
        super.onCreate();
        try {
            // Only the config module is started here. getInstance still constructs and registers
            // every module, but the others are not started.
            SystemManager.getInstance().getConfigModule().start(this);

            AppConfig config = SystemManager.getInstance().getConfigModule().getConfig();

            String key = config.getUrbanAirshipAppKey();
            String secret = config.getUrbanAirshipAppSecret();

            if(!StringUtil.isBlank(key) && !StringUtil.isBlank(secret)) {

                // The default options are loaded first and then overwritten field by field, so
                // takeOff receives the config key and secret.
                AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);
                options.transport = "helium";
                options.productionAppKey = key;
                options.productionAppSecret = secret;
                options.iapEnabled = false;
                options.inProduction = true;

                UAirship.takeOff(this, options);
                PushManager.enablePush();

                Log.i("Pinegrove", "UA App ID: " + PushManager.shared().getPreferences().getPushId());
            } else {
                Log.w("Pinegrove", "No key or secret found to Urban Airship config");
            }

        } catch (Exception e) {
            // Any failure, including one in config start, is only printed, so the app keeps
            // launching without push.
            e.printStackTrace();
        }
    }
}
