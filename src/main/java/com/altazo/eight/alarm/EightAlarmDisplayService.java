/*
 * Passes each intent the service receives to EightAlarmManager's handleIntent, with the service as
 * the context.
 */
package com.altazo.eight.alarm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public class EightAlarmDisplayService extends IntentService {

  public EightAlarmDisplayService() {
    super("EightAlarmDisplayService");
  }

  /**
   * IntentService runs this on a worker thread, handling one intent at a time.
   */
  @Override
  protected void onHandleIntent(Intent intent) {
    Log.d("Eight", "[alarm_display_service received]");
    EightAlarmManager.getInstance().handleIntent(this, intent);
  }
}
