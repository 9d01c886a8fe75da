package com.cyvotia.app554829.urbanairship;

import android.content.Intent;
import android.util.Log;

import com.cyvotia.app554829.config.AppConfig;
import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.util.StringUtil;
import com.urbanairship.push.PushService;

/**
 * Push service that does not start when the UrbanAirship configuration is missing
 * and logs failures from starting or destroying the service instead of throwing them.
 */
@Deprecated
public class SafePushService extends PushService {
    @Override
    public void onStart(Intent intent, int startId){
        // Both stay null if config loading throws, so the check below then skips the start.
        String key = null;
        String secret= null;
        try {
            // The config manager is initialised with this service before its config is read.
            SystemManager.getInstance().getConfigModule().start(this);
            AppConfig config = SystemManager.getInstance().getConfigModule().getConfig();
            key = config.getUrbanAirshipAppKey();
            secret = config.getUrbanAirshipAppSecret();

        } catch (Exception e){
            Log.w("CyvoTia", "Failed to start UrbanAirship Service", e);
        }
        
        // The superclass starts only when both values are non-empty.
        if (!StringUtil.isBlank(key) && !StringUtil.isBlank(secret)) {
            try {
                // Failures here are logged, not rethrown.
                super.onStart(intent, startId);
            } catch (Exception e){
                Log.w("CyvoTia", "Failed to start UrbanAirship Service", e);
            }
        } else {
            // configuration incomplete; do not start the service
            Log.w("CyvoTia", "Skipping UrbanAirship Service start");
        }
    }

    @Override
    public void onDestroy(){
        try {
            // Teardown failures are logged rather than thrown.
            super.onDestroy();
        } catch (Exception e) {
            Log.w("CyvoTia", "Failed to destroy UrbanAirship Service", e);
        }
    }
}
