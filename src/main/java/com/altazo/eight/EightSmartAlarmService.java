/*
 * Runs when a smart alarm's broadcast fires and finds the alarm by the PARAM_ALARM_ID extra. If
 * the alarm still exists and is enabled, it asks EightAPI for a suggested trigger time within the
 * alarm's minutesRange. That time is then handed to EightAlarm.scheduleSmartAlarm.
 */
package com.altazo.eight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

public class EightSmartAlarmService extends BroadcastReceiver {


    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.d("Eight", "Alarm in smart mode, requesting alarm deadline");

        // A missing extra gives id 0, which goes through the same lookup.
        int alarmId = intent.getIntExtra("PARAM_ALARM_ID", 0);

        final AlarmSettings.Alarm alarm = EightAlarm.getInstance().findById(context, alarmId);
        if (alarm == null) {
            Log.w("Eight", "Alarm not found id=" + alarmId);
        } else {
            Log.d("Eight", "Alarm found id=" + alarm.id + " enabled=" + alarm.enabled);
            // A disabled alarm ends the receiver without any request.
            if (!alarm.enabled) {
                Log.w("Eight", "Alarm is not enabled anymore");
            } else {
                Calendar calendar = EightAlarm.getInstance().toCalendar(alarm, 0);
                // The callback runs after onReceive has returned; goAsync keeps the process until it ends.
                final PendingResult pending = goAsync();
                EightAPI.getInstance().getUserSmartAlarm(context, calendar.getTime(), alarm.minutesRange, new EightAPI.SmartAlarmResponseCallback() {
                    @Override
                    public void resolve(EightAPI.SmartAlarmResponse response) {
                        Log.d("Eight", "Alarm in smart mode, resolved new trigger time " + response.suggestedTriggerTime);
                        EightAlarm.getInstance().scheduleSmartAlarm(context, alarm, response.suggestedTriggerTime);
                        // Both callbacks must call finish so the broadcast's async window is
                        // released.
                        pending.finish();
                    }

                    @Override
                    public void reject(Throwable exception) {
                        // On failure nothing is rescheduled here; only the pending result is
                        // finished.
                        Log.e("Eight", "Alarm in smart mode, rejected, fallback to regular alarm", exception);
                        pending.finish();
                    }
                });
            }
        }
    }
}
