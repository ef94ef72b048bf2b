/*
 * Handles GCM callbacks. A new registration id goes to the app server together with the device's
 * ANDROID_ID. Errors and messages are shown through CommonUtilities.displayMessage, and each
 * message also posts a notification. A message's action reaches MainActivity only through the
 * static Common.notificationAction, which the activity reads when it next starts.
 */
package galtevio.justclick;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super(CommonUtilities.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		CommonUtilities.displayMessage(context, getString(R.string.gcm_registered));
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// RegisterToken returns false for an empty token or an unreachable server, so the flag
		// then stays false and a later start of MainActivity tries the upload again.
		GCMRegistrar.setRegisteredOnServer(context, Common.RegisterToken(registrationId, deviceId));
	}

	@Override
	protected void onError(Context context, String errorId) {
		CommonUtilities.displayMessage(context, getString(R.string.gcm_error, errorId));
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		CommonUtilities.displayMessage(context, message);
		String action = intent.getStringExtra("action");
		if(action != null)
			Common.notificationAction = action;
		// The request code and the notification id are both 0, so each push replaces the previous
		// notification. The tap intent carries no extras.
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
		Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name)).setContentText(message)
				.setContentIntent(open).setAutoCancel(true).build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(0, notification);
	}
}
