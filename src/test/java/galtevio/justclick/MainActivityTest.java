/*
 * Drives MainActivity and GCMIntentService under Robolectric against a local JcServices HTTP
 * server. The tests check which page the WebView loads, what reaches the server, and which toasts
 * and notifications appear. Each test gets a new server and ANDROID_ID dev42, and the static
 * notificationAction is reset so it does not carry over between tests. GCM traffic is imitated by
 * broadcasting intents and running the service by hand.
 */
package galtevio.justclick;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;

import java.util.function.BooleanSupplier;

import com.google.android.gcm.GCMRegistrar;

import jcservices.JcServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static final String HOME = "file:///android_asset/www/";
	Application app = RuntimeEnvironment.getApplication();
	JcServices server;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, and url() reports the one chosen.
		server = new JcServices(0);
		Common.servicesUrl = server.url();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
		Common.notificationAction = "";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Resolves the launcher activity through the package manager, so the test also checks that
	 * MainActivity is the one declared to start the app. setup() runs it through create, start and
	 * resume.
	 */
	static MainActivity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("galtevio.justclick");
		return Robolectric.buildActivity((Class<MainActivity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	static String page(MainActivity activity) {
		return shadowOf(activity.appView).getLastLoadedUrl();
	}

	@Test
	public void startOpensHomeAndAsksGcmForAnId() throws Exception {
		assertEquals(HOME + "index-preload.html?deviceId=dev42", page(launch()));
		// With no stored registration id, the activity asks GCM for one; this shows up here as a
		// started REGISTER service intent.
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals(CommonUtilities.SENDER_ID, register.getStringExtra("sender"));
	}

	@Test
	public void startOpensThePushedSection() throws Exception {
		Common.notificationAction = "Deals";
		assertEquals(HOME + "offers3.html?mid=21&cid=222&force=1&deviceId=dev42", page(launch()));
		// Launch consumes the pushed action by clearing it.
		assertEquals("", Common.notificationAction);
	}

	@Test
	public void registerToken() {
		assertTrue(Common.RegisterToken("tok1", "dev42"));
		assertEquals("tok1", server.tokens.get("dev42"));
		// The server rejects an empty token, so false comes back and nothing is stored. With the
		// server stopped the connection fails, and RegisterToken still returns false instead of
		// throwing.
		assertFalse(Common.RegisterToken("", "dev43"));
		assertFalse(server.tokens.containsKey("dev43"));
		server.stop();
		assertFalse(Common.RegisterToken("tok1", "dev42"));
	}

	@Test
	public void startRegistersAStoredIdOnTheServer() throws Exception {
		// Seeds the preferences that the GCMRegistrar stub reads, so launch finds an id and
		// uploads it in mRegisterTask. That field is null once the upload is done.
		app.getSharedPreferences("com.google.android.gcm", 0).edit().putString("regId", "tok1").commit();
		MainActivity activity = launch();
		await(() -> activity.mRegisterTask == null);
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
		assertEquals("tok1", server.tokens.get("dev42"));
		GCMRegistrar.setRegisteredOnServer(app, false);
		server.stop();
		MainActivity again = launch();
		await(() -> again.mRegisterTask == null);
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
	}

	/**
	 * Polls up to 500 times with 10 ms sleeps (about five seconds), idling the main looper each
	 * round so posted callbacks can run. It fails if the condition never holds, then idles once
	 * more for work posted afterwards.
	 */
	static void await(BooleanSupplier done) throws Exception {
		for (int i = 0; !done.getAsBoolean() && i < 500; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
		shadowOf(Looper.getMainLooper()).idle();
	}

	void sendAsGcm(Intent intent) {
		app.sendBroadcast(intent.addCategory("galtevio.justclick"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()).getComponent() == null);
		assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
		// Robolectric does not run started services itself. startCommand hands the intent to the
		// IntentService worker thread, so callers must await its effects.
		Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1);
	}

	@Test
	public void gcmRegistrationReachesTheAppServer() throws Exception {
		launch();
		sendAsGcm(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "tok9"));
		await(() -> GCMRegistrar.isRegisteredOnServer(app));
		assertEquals("tok9", GCMRegistrar.getRegistrationId(app));
		assertEquals("tok9", server.tokens.get("dev42"));
		assertEquals("New Message: " + app.getString(R.string.gcm_registered), ShadowToast.getTextOfLatestToast());
		String error = "New Message: " + app.getString(R.string.gcm_error, "SERVICE_NOT_AVAILABLE");
		// A REGISTRATION intent without registration_id takes the onError path, which toasts the
		// error code.
		sendAsGcm(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void pushIsShownAndItsNotificationOpensTheSection() throws Exception {
		launch();
		sendAsGcm(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Half price").putExtra("action", "news"));
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		await(() -> shadowOf(notifications).size() == 1);
		assertEquals("New Message: Half price", ShadowToast.getTextOfLatestToast());
		// The notification's PendingIntent wraps an intent to MainActivity. Starting it shows the
		// pushed "news" action reaching the activity through Common.notificationAction.
		Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(HOME + "news1.html?mid=14&cid=111&force=1&deviceId=dev42", page(Robolectric.buildActivity(MainActivity.class, tap).setup().get()));
	}

	@Test
	public void menu() throws Exception {
		MainActivity activity = launch();
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(10, menu.size());
		for (int i = 0; i < 10; i++)
			assertNotNull(menu.getItem(i).getIcon());
		activity.onOptionsItemSelected(menu.findItem(1010));
		assertEquals(HOME + "myaccount.html", page(activity));
		activity.onOptionsItemSelected(menu.findItem(1002));
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://www.app-portal.example/share.php?id=dev42", share.getStringExtra(Intent.EXTRA_TEXT));
		activity.onOptionsItemSelected(menu.findItem(1006));
		assertEquals("http://www.app-portal.example/mobileTerms.php", shadowOf(activity).getNextStartedActivity().getDataString());
		// From here on, startActivity throws when nothing resolves the intent, so the market item
		// falls back to its toast.
		shadowOf(app).checkActivities(true);
		activity.onOptionsItemSelected(menu.findItem(1004));
		assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());
		activity.onOptionsItemSelected(menu.findItem(1005));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void messageIsToasted() throws Exception {
		MainActivity activity = launch();
		CommonUtilities.displayMessage(activity, "Sale");
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("New Message: Sale", ShadowToast.getTextOfLatestToast());
		// A wake lock must exist by this point and must no longer be held.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
