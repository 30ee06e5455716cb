/*
 * Runs after device boot: reloads the saved alarm JSON into the EightAlarm singleton and registers
 * the soonest alarm again, since AlarmManager entries do not survive a reboot.
 */
package com.altazo.eight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Eight", "Boot received: reloading alarm settings");
        AlarmSettings settings = EightAlarm.getInstance().loadFromPreferences(context);
        EightAlarm.getInstance().setAlarmSettings(settings);
        EightAlarm.getInstance().updateAlarmManager(context, null);
    }

}
