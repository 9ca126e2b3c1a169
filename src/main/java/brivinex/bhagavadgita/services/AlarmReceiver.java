package brivinex.bhagavadgita.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the daily alarm set by Constants.startNotifyAlarms and hands it on to
 * PushNotificationService, which decides whether today's verse is still due.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, PushNotificationService.class));
    }
}
