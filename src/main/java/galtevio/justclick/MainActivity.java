/*
 * Hosts the app's web pages in a Cordova activity. It picks the first page from a pending
 * notification action and passes the device id to pages in their query string. On start it
 * registers a receiver that toasts pushed messages. It also makes sure the push registration id is
 * known to GCM and to the app's web service, retrying the server step on later launches until it
 * succeeds. The options menu opens sharing, the store, external web pages or an in-app account
 * page, and onDestroy cancels pending work and unregisters the receiver.
 */
package galtevio.justclick;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import org.apache.cordova.DroidGap;

public class MainActivity extends DroidGap {
	
	/**
	 * Non-null only while the server registration task is pending; onPostExecute clears it and
	 * onDestroy cancels it.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * Holds Settings.Secure.ANDROID_ID once onCreate reads it; it is appended to page URLs, the
	 * token post and the share link.
	 */
	String strDeviceId = "";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init sets up the Cordova web view that the following lines register for a context menu
        // and load pages into.
        super.init();
        
        registerForContextMenu(appView);
        super.loadUrl("file:///android_asset/www/index-loading.html");
        strDeviceId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Common.notificationAction, if set before this runs, chooses the page. Each match clears
        // it so a later onCreate falls back to the preload page, and matching ignores case, so
        // "Deals" also opens the offers page.
        if(Common.notificationAction.equalsIgnoreCase("deals")) {
        	Common.notificationAction = "";
            super.loadUrl("file:///android_asset/www/offers3.html?mid=21&cid=222&force=1&deviceId=" + strDeviceId);
        } else if(Common.notificationAction.equalsIgnoreCase("news")) {
        	Common.notificationAction = "";
            super.loadUrl("file:///android_asset/www/news1.html?mid=14&cid=111&force=1&deviceId=" + strDeviceId);
        } else if(Common.notificationAction.equalsIgnoreCase("offer")) {
        	Common.notificationAction = "";
            super.loadUrl("file:///android_asset/www/offers1.html?mid=22&force=1&deviceId=" + strDeviceId);
        } else if(Common.notificationAction.equalsIgnoreCase("entertainment")) {
        	Common.notificationAction = "";
            super.loadUrl("file:///android_asset/www/news_ent.html?mid=15&force=1&deviceId=" + strDeviceId);
        } else {
        	super.loadUrl("file:///android_asset/www/index-preload.html?deviceId=" + strDeviceId);
        }
        
        // Receives broadcasts from CommonUtilities.displayMessage until onDestroy unregisters it.
        registerReceiver(mHandleMessageReceiver,
                new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));
        // Get GCM registration id
        final String regId = GCMRegistrar.getRegistrationId(this);
        // Check if regid already presents
        if (regId.equals("")) {
            // Registration is not present, register now with GCM         
            GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
        } else {
            // Device is already registered on GCM
            if (!GCMRegistrar.isRegisteredOnServer(this)) {
                // Try to register again, but not in the UI thread.
                // It's also necessary to cancel the thread onDestroy(),
                // hence the use of AsyncTask instead of a raw thread.
                mRegisterTask = new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                    	try {
                    		// Storing res rather than true leaves the server flag unset on
                    		// failure, so the next onCreate starts this task again.
                    		boolean res = Common.RegisterToken(regId, strDeviceId);
                        	Log.d("REG","reg - res - " + res);
                            GCMRegistrar.setRegisteredOnServer(MainActivity.this, res);
						} catch (Exception e) {
							e.printStackTrace();
						}
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // Runs on the UI thread once the task finishes, so onDestroy does not try
                        // to cancel a completed task.
                        mRegisterTask = null;
                    }

                };
                mRegisterTask.execute(null, null, null);
            }
        }
    }
	
	 @Override
	    public void onDestroy() {
	        // Interrupts the background post if it is still running.
	        if (mRegisterTask != null) {
	            mRegisterTask.cancel(true);
	        }
	        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
	        // registered; the catch logs it so super.onDestroy still runs.
	        try {
	            unregisterReceiver(mHandleMessageReceiver);
	            GCMRegistrar.onDestroy(this);
	        } catch (Exception e) {
	            Log.e("UnRegister Receiver Error", "> " + e.getMessage());
	        }
	        super.onDestroy();
	    }
	
	 /**
	  * Shows each displayMessage broadcast as a long toast, holding WakeLocker only around that
	  * call.
	  */
	 private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		 
		 private NotificationManager mNotificationManager;
		 private int SIMPLE_NOTFICATION_ID;
		 
	        @SuppressLint("DefaultLocale")
			@Override
	        public void onReceive(Context context, Intent intent) {
	        	
	            String newMessage = intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);
	            // Waking up mobile if it is sleeping
	            WakeLocker.acquire(getApplicationContext());
	             
	            //Showing the Push messages
	            Toast.makeText(getApplicationContext(), "New Message: " + newMessage, Toast.LENGTH_LONG).show();
	            
	            // Releasing wake lock
	            WakeLocker.release();
	        }
	    };
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items appear in insertion order; an id does something only if onOptionsItemSelected has
		// a case for it.
		menu.add(Menu.NONE, 1010, Menu.NONE, "My Account").setIcon(R.drawable.feedback);
		menu.add(Menu.NONE, 1002, Menu.NONE, "Share").setIcon(R.drawable.share);
		menu.add(Menu.NONE, 1004, Menu.NONE, "Rate").setIcon(R.drawable.rate);
		menu.add(Menu.NONE, 1001, Menu.NONE, "Customer Care").setIcon(R.drawable.customercare);
		menu.add(Menu.NONE, 1005, Menu.NONE, "Exit").setIcon(R.drawable.exit);
		
		menu.add(Menu.NONE, 1003, Menu.NONE, "Feedback").setIcon(R.drawable.feedback);
		menu.add(Menu.NONE, 1006, Menu.NONE, "Terms Of Use").setIcon(R.drawable.settings);
		menu.add(Menu.NONE, 1007, Menu.NONE, "Privacy Policy").setIcon(R.drawable.settings);
		menu.add(Menu.NONE, 1008, Menu.NONE, "FAQs").setIcon(R.drawable.settings);
		menu.add(Menu.NONE, 1009, Menu.NONE, "About").setIcon(R.drawable.settings);
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// True means handled. Ids 1001 and 1003 have no case and reach default, so false lets
		// normal menu processing continue.
		boolean result = true;
		
	      switch(item.getItemId()) {
	        case 1005 : finish();	break;
	        case 1002 : doShare(); break;
	        case 1004 : doRateUs(); break;
	        case 1006 : ShowUrl("http://www.app-portal.example/mobileTerms.php"); break;
	        case 1007 : ShowUrl("http://www.app-portal.example/mobilePrivacy.php"); break;
	        case 1008 : ShowUrl("http://www.app-portal.example/mobileFAQ.php"); break;
	        case 1009 : ShowUrl("http://www.app-portal.example/mobileAbout.php"); break;
	        // Opens the account page inside the web view, unlike 1006 to 1009, which go to an
	        // external app through ShowUrl.
	        case 1010 : super.loadUrl("file:///android_asset/www/myaccount.html"); break;
	        default : result = false;
	      }
		
		return result;
	}
	
	private void doShare() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The shared text is a link carrying strDeviceId, and the chooser offers any app that
        // accepts plain text.
        String shareBody = "http://www.app-portal.example/share.php?id=" + strDeviceId;
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}
	
	private void doRateUs() {
		// Points at this package's store listing; if no app handles market URIs, the catch shows a
		// toast instead.
		Uri uri = Uri.parse("market://details?id=galtevio.justclick");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } 
        catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Couldn't launch the market", Toast.LENGTH_LONG).show();
        }
	}
	
	public void ShowUrl(String strUrl) {
        
	    Uri uri = Uri.parse(strUrl);
	    Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
	    try {
	    	// ActivityNotFoundException here means no installed app can view the URI, and the
	    	// catch turns that into a toast.
	    	startActivity(browserIntent);
	    } catch (ActivityNotFoundException e) {
	       Toast.makeText(getApplicationContext(), "Couldn't connect to internet", Toast.LENGTH_LONG).show();
	    }
	}
	
}
