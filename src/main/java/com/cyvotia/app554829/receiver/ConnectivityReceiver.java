/*
 * Broadcast receiver that sets the connectivity module's state on each broadcast it gets:
 * AIRPLANE_MODE when airplane mode is on, otherwise CONNECTED.
 */
package com.cyvotia.app554829.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.modules.ConnectionState;
import com.cyvotia.app554829.modules.ConnectivityModule;
import com.cyvotia.app554829.modules.MetricsModule;
import com.cyvotia.app554829.util.HttpUtils;

public class ConnectivityReceiver extends BroadcastReceiver
{
    @Override
	public void onReceive(Context context, Intent intent)
	{
        // check airplane mode on every connectivity change
        ConnectivityModule cmod = SystemManager.getInstance().getConnectivityModule();
        if (HttpUtils.isAirplaneModeOn(context)) {
            MetricsModule.getMetrics().info("Airplane mode on");
            cmod.setConnectionState(ConnectionState.AIRPLANE_MODE);
        }
        else {
            // The intent's contents are not read, so any broadcast received outside airplane mode
            // marks the state CONNECTED.
            cmod.setConnectionState(ConnectionState.CONNECTED);
        }
	}
}
