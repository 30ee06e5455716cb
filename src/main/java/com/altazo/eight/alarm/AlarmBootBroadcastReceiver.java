/*
 * On each broadcast it receives, reloads the stored alarm settings and then registers the alarms
 * with the system again.
 */
package com.altazo.eight.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmBootBroadcastReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    Log.d("Eight", "Boot received: reloading alarm settings");
    EightAlarmManager.getInstance().load(context);
    // This call must follow load so that scheduling uses the freshly loaded settings.
    EightAlarmManager.getInstance().updateAlarms(context);
  }
}
