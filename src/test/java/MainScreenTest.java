/*
 * Tests the tabbed main screen on the fake device. It checks what a first launch puts in the
 * action bar and the preferences, and that a root storage path is reset. It also checks the
 * welcome screen, the news dialog and the watch-app start on resume, what pausing stops, the
 * restart menu item and tab switching. Each test starts from Device.setUp, and a launch shows the
 * welcome unless a test first writes firstrun2 false. The activity's broadcasts are read back
 * through Device.broadcasts.
 */
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.wordpress.garrodor.watchtrigger.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import activity.TabLanding;
import activity.Welcome;

import misc.Globals;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private SharedPreferences prefs;

	@Before
	public void setUp() {
		Device.setUp();
		prefs = PreferenceManager.getDefaultSharedPreferences(Device.app());
	}

	/**
	 * Runs the main looper after setup, so that work the activity posts during create and resume
	 * has run before anything is asserted.
	 */
	private TabLanding launch() {
		TabLanding activity = Robolectric.buildActivity(TabLanding.class).setup().get();
		Device.idle();
		return activity;
	}

	@Test
	public void launchShowsTabsAndFillsPreferences() {
		TabLanding activity = launch();
		ActionBar bar = activity.getActionBar();
		assertEquals("Watch Trigger", bar.getTitle());
		assertEquals(3, bar.getTabCount());
		assertEquals("Photo", bar.getTabAt(0).getText());
		assertEquals("Video", bar.getTabAt(1).getText());
		assertEquals("Settings", bar.getTabAt(2).getText());
		assertSame(bar.getTabAt(0), bar.getSelectedTab());
		assertEquals("back", prefs.getString("pref_key_facing", null));
		assertEquals("Auto", prefs.getString("pref_key_flash", null));
		assertEquals("5", prefs.getString("pref_key_increment", null));
		// The default save path is the external storage root joined with
		// Globals.DEFAULT_SAVE_PATH, filled in because no path was stored.
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + Globals.DEFAULT_SAVE_PATH, prefs.getString("pref_key_path", null));
		assertEquals("Menu", prefs.getString("pref_key_autostart", null));
		assertNotNull(Globals.receiver);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void launchResetsRootPathWithToastAndKeepsChoices() {
		// A root path of "/" must be replaced, while the other stored choice, flash Off, must
		// survive the filling in of defaults.
		prefs.edit().putString("pref_key_path", "/").putString("pref_key_flash", "Off").commit();
		launch();
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + Globals.DEFAULT_SAVE_PATH, prefs.getString("pref_key_path", null));
		assertEquals("Off", prefs.getString("pref_key_flash", null));
		assertEquals("Path reset.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resumeOpensWelcomeAndNewsAndStartsWatchApp() {
		TabLanding activity = launch();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Welcome.class.getName(), started.getComponent().getClassName());
		AlertDialog news = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("What's New", shadowOf(news).getTitle());
		// The changelog flag turns false once the news is shown, and that is what keeps the second
		// launch below from showing it again.
		assertFalse(prefs.getBoolean("changelog23", true));
		Intent start = Device.broadcasts("START").get(0);
		assertEquals(Globals.WATCH_APP_UUID, start.getSerializableExtra("uuid"));

		// The receiver is registered: a watch message is acknowledged.
		Device.watchSends(42, 0, 4);
		// The acknowledgement carries the same transaction id the watch sent, here 42.
		assertEquals(42, Device.broadcasts("ACK").get(0).getIntExtra("transaction_id", -1));

		// The news shows once.
		ShadowAlertDialog.reset();
		// The reset must come first, or the dialog from the first launch would still count as the
		// latest one.
		Robolectric.buildActivity(TabLanding.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void resumeWithoutStorageFinishes() {
		// With unmounted storage, resume closes the activity and sends no start broadcast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		TabLanding activity = launch();
		assertTrue(activity.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Storage media not available!"));
		assertTrue(Device.broadcasts("START").isEmpty());
	}

	@Test
	public void pauseUnregistersAndStopsWatchApp() {
		ActivityController<TabLanding> controller = Robolectric.buildActivity(TabLanding.class).setup();
		controller.pause();
		Device.idle();
		assertEquals(Globals.WATCH_APP_UUID, Device.broadcasts("STOP").get(0).getSerializableExtra("uuid"));
		// After pause the receiver is gone, so a watch message gets no acknowledgement.
		Device.watchSends(5, 0, 4);
		assertTrue(Device.broadcasts("ACK").isEmpty());
	}

	@Test
	public void menuItemRestartsWatchApp() throws Exception {
		TabLanding activity = launch();
		// This message turns the status icon to the tick, so the later change back to the cross
		// shows that the restart took effect.
		Device.watchSends(1, 0, 4);
		ImageView status = (ImageView) activity.findViewById(R.id.connection_status_port);
		assertEquals(R.drawable.ticksrc, shadowOf(status.getDrawable()).getCreatedFromResId());
		int starts = Device.broadcasts("START").size();

		shadowOf(activity).clickMenuItem(R.id.item_watchapp);
		Device.idle();
		assertEquals("Requesting watch app restart...", ShadowToast.getTextOfLatestToast());
		// The restart's start broadcast comes later, so the test polls the real clock for up to
		// 3000 ms, checking every 50 ms, and then idles once more.
		long end = System.currentTimeMillis() + 3000;
		while (Device.broadcasts("START").size() == starts && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		Device.idle();
		// The restart sends exactly one stop and one more start than before.
		assertEquals(1, Device.broadcasts("STOP").size());
		assertEquals(starts + 1, Device.broadcasts("START").size());
		assertEquals(R.drawable.crosssrc, shadowOf(status.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void welcomeButtonEndsWelcome() {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		welcome.findViewById(R.id.go).performClick();
		assertTrue(welcome.isFinishing());
		assertFalse(prefs.getBoolean("firstrun2", true));

		// With firstrun2 now false, the next launch starts no Welcome activity.
		TabLanding activity = launch();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void tabsSwitchScreens() {
		TabLanding activity = launch();
		ActionBar bar = activity.getActionBar();
		bar.selectTab(bar.getTabAt(1));
		Device.idle();
		assertTrue(activity.getFragmentManager().findFragmentByTag("video").getView().isShown());
		// The Photo fragment is detached, not removed, so findFragmentByTag still finds it.
		assertTrue(activity.getFragmentManager().findFragmentByTag("photo").isDetached());
		bar.selectTab(bar.getTabAt(2));
		Device.idle();
		// The Settings tab shows a list view, found by the platform list id.
		assertNotNull(activity.findViewById(android.R.id.list));
		bar.selectTab(bar.getTabAt(0));
		Device.idle();
		// Back on Photo, the preview surface is present again and Video is detached in its turn.
		assertNotNull(activity.findViewById(R.id.preview_surface));
		assertTrue(activity.getFragmentManager().findFragmentByTag("video").isDetached());
	}
}
