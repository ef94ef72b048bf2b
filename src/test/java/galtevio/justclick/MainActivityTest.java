package galtevio.justclick;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.Menu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static final String HOME = "file:///android_asset/www/";
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
		Common.notificationAction = "";
	}

	@SuppressWarnings("unchecked")
	static ActivityController<MainActivity> launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("galtevio.justclick");
		return Robolectric.buildActivity((Class<MainActivity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
	}

	static String page(MainActivity activity) {
		return shadowOf(activity.appView).getLastLoadedUrl();
	}

	@Test
	public void startOpensHomeAndAsksGcmForAnId() throws Exception {
		assertEquals(HOME + "index-preload.html?deviceId=dev42", page(launch().get()));
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals(CommonUtilities.SENDER_ID, register.getStringExtra("sender"));
	}

	@Test
	public void startOpensThePushedSection() throws Exception {
		Common.notificationAction = "Deals";
		assertEquals(HOME + "offers3.html?mid=21&cid=222&force=1&deviceId=dev42", page(launch().get()));
		assertEquals("", Common.notificationAction);
	}

	@Test
	public void menu() throws Exception {
		MainActivity activity = launch().get();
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
		shadowOf(app).checkActivities(true);
		activity.onOptionsItemSelected(menu.findItem(1004));
		assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());
		activity.onOptionsItemSelected(menu.findItem(1005));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void messageIsToasted() throws Exception {
		MainActivity activity = launch().get();
		CommonUtilities.displayMessage(activity, "Sale");
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("New Message: Sale", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
