package com.altazo.eight.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

// run when the alarm wakes up but in smart alarm mode
public class EightSmartAlarmService extends BroadcastReceiver {

    /**
     * A missing or unknown id is logged and dropped. findById loads the persisted alarms if this
     * process has not loaded them yet.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.d("Eight", "Alarm in smart mode, requesting alarm deadline");
        String alarmId = intent.getStringExtra("PARAM_ALARM_ID");
        EightAlarm alarm = EightAlarmManager.getInstance().findById(context, alarmId);
        if (alarm == null) {
            Log.w("Eight", "Alarm (service) not found id=" + alarmId);
            return;
        }

        // The answer comes after onReceive has returned; goAsync keeps the process until it ends.
        alarm.updateSmartAlarm(goAsync());
    }
}
