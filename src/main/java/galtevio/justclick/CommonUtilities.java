package galtevio.justclick;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {
	
	// give your server registration url here
    static final String SERVER_URL = "http://192.168.2.4/gsm/register.php"; 

    // Google project id
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    public static final String TAG = "Just Click";

    /**
     * Must equal the IntentFilter action registered in MainActivity, or broadcasts go unseen.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "galtevio.justclick.DISPLAY_MESSAGE";

    /**
     * Key the MainActivity receiver reads the message text from.
     */
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
