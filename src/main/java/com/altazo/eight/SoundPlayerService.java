/*
 * Receives the timer broadcast that SoundPlayer schedules for timed sounds and ends the current
 * sound through SoundPlayer.finish.
 */
package com.altazo.eight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SoundPlayerService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Eight", "Sound Player time up");
        SoundPlayer.getInstance().finish(context);
    }
}
