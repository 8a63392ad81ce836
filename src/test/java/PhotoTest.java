/*
 * Tests the Photo tab end to end on the fake device. It covers the cover over the preview, the
 * check of the storage path, and taking a photo from the test button or from a watch countdown. It
 * also covers holding a photo until reset, the camera choice, the timer bar driven by the watch or
 * by touch, the settings the watch reads and writes, and the port and land controls that follow
 * orientation. setUp clears the welcome and news flags so neither opens, and records each media
 * player that is created, which is how the tests count sounds. open builds the activity and gives
 * the surface a size. shoot then plays the camera's part, from focus to the JPEG to the media
 * scan.
 */
import android.app.ActionBar;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.getpebble.android.kit.util.PebbleDictionary;
import com.wordpress.garrodor.watchtrigger.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import activity.TabLanding;

import misc.Globals;

import view.MultiPhotoView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Scanner.class)
public class PhotoTest {

	private SharedPreferences prefs;
	private TabLanding activity;
	private MultiPhotoView surface;
	/**
	 * Set by shoot after the focus task runs and before the JPEG arrives, while the flash view may
	 * still be up.
	 */
	private boolean flashShown;
	/**
	 * Every media player created during a test, in the order of creation.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void setUp() {
		Device.setUp();
		prefs = PreferenceManager.getDefaultSharedPreferences(Device.app());
		// Both flags set to false keep the Welcome activity and the news dialog from opening over
		// the Photo tab.
		prefs.edit().putBoolean("firstrun2", false).putBoolean("changelog23", false).commit();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/** Opens the Photo tab and lets the surface come up, as the device does. */
	private Camera open() {
		activity = Robolectric.buildActivity(TabLanding.class).setup().get();
		Device.idle();
		surface = (MultiPhotoView) activity.findViewById(R.id.preview_surface);
		// The fake surface holder reports no size by itself, so the test emits a 480 by 640
		// change, as a real surface would.
		shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(0, 480, 640);
		Device.idle();
		return camera();
	}

	private Camera camera() {
		return ReflectionHelpers.getField(surface, "camera");
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	/** The camera focuses and delivers the JPEG, as the hardware does. */
	private File shoot(Camera camera, byte[] jpeg) {
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		// Runs exactly one main-looper task after the focus, so the flash view is sampled before
		// the rest of the queue runs.
		shadowOf(Looper.getMainLooper()).runOneTask();
		flashShown = view(R.id.flash_view).getVisibility() == View.VISIBLE;
		// Pulls the JPEG callback that was handed to the camera from its field and calls it, as
		// the hardware would.
		Camera.PictureCallback callback = ReflectionHelpers.getField(camera, "mJpegCallback");
		callback.onPictureTaken(jpeg, camera);
		Device.idle();
		// The saved file's path is the one the Scanner shadow captured in scanFile.
		return new File(Device.Scanner.path);
	}

	private void waitFor(java.util.function.BooleanSupplier done) throws Exception {
		// Polls the real clock for up to 5000 ms, idling the main looper every 20 ms, and idles
		// once more afterwards so that posts made in reply have run.
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Device.idle();
			Thread.sleep(20);
		}
		Device.idle();
	}

	@Test
	public void coverRollsUpAfterOneSecond() {
		open();
		View cover = view(R.id.cover_layout);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertNull(cover.getAnimation());
		// At 900 ms the cover has no animation yet, and the next 100 ms crosses the one-second
		// mark where the roll-up starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertNotNull(cover.getAnimation());
	}

	@Test
	public void unwritablePathIsResetAndCoverStays() throws Exception {
		File blocker = new File(Environment.getExternalStorageDirectory(), "file");
		// A plain file named "file" sits where a directory is needed, so the photos path under it
		// cannot be created.
		blocker.createNewFile();
		prefs.edit().putString("pref_key_path", blocker.getPath() + "/photos").commit();
		open();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Path set is not accessible"));
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + Globals.DEFAULT_SAVE_PATH, prefs.getString("pref_key_path", null));
		// The cover stays without animation when the path check fails.
		assertNull(view(R.id.cover_layout).getAnimation());
	}

	@Test
	public void testButtonTakesPhotoAndRestartsPreview() throws Exception {
		Camera camera = open();
		// Camera 0 is the back camera that Device.setUp registers.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertEquals(320, camera.getParameters().getPreviewSize().width);
		assertEquals(800, shadowOf(camera.getParameters()).getPictureWidth());
		assertTrue(shadowOf(camera).isPreviewing());

		view(R.id.test_button).performClick();
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
		// The bytes are arbitrary; the test checks only that they reach the file unchanged.
		byte[] jpeg = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 };
		File photo = shoot(camera, jpeg);
		assertTrue(flashShown);
		// One player is created, because sound is on unless its checkbox is set false, as the next
		// test shows.
		assertEquals(1, players.size());
		assertEquals(new File(prefs.getString("pref_key_path", null)), photo.getParentFile());
		// The name is eight digits, an underscore, six digits and ".jpg".
		assertTrue(photo.getName().matches("\\d{8}_\\d{6}\\.jpg"));
		assertArrayEquals(jpeg, Files.readAllBytes(photo.toPath()));
		// The pair 7 = 15 is not sent when the file is written, only once the scan completes.
		assertFalse(Device.sentPair(7, 15));

		Device.Scanner.complete();
		assertTrue(Device.sentPair(7, 15));
		assertTrue(surface.isReadyToCapture());
		assertEquals(View.GONE, view(R.id.reset_preview_port).getVisibility());
	}

	@Test
	public void reviewHoldsPhotoUntilReset() throws Exception {
		// With the hold option on and sound off, no player is created, 7 = 19 is sent instead, and
		// the surface is not ready to capture.
		prefs.edit().putBoolean("pref_key_review_checkbox", true).putBoolean("pref_key_sound_checkbox", false).commit();
		Camera camera = open();
		view(R.id.test_button).performClick();
		shoot(camera, new byte[] { 1 });
		assertTrue(players.isEmpty());
		assertTrue(Device.sentPair(7, 19));
		assertFalse(surface.isReadyToCapture());

		view(R.id.reset_preview_port).performClick();
		// Pressing reset before the scan ends only shows a wait toast and keeps the photo held.
		assertEquals("Waiting for Media scan. (~3s)", ShadowToast.getTextOfLatestToast());

		Device.Scanner.complete();
		assertEquals(View.VISIBLE, view(R.id.reset_preview_port).getVisibility());
		// Once the scan is done the reset control is shown, and a second press restarts capture,
		// sends 7 = 15 and hides the control.
		view(R.id.reset_preview_port).performClick();
		Device.idle();
		assertTrue(Device.sentPair(7, 15));
		assertTrue(surface.isReadyToCapture());
		assertEquals(View.GONE, view(R.id.reset_preview_port).getVisibility());
	}

	@Test
	public void facingPicksCamera() {
		prefs.edit().putString("pref_key_facing", "front").commit();
		open();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());

		// An unknown facing value opens camera 0, is rewritten to "back" in the preferences and is
		// reported with a toast.
		prefs.edit().putString("pref_key_facing", "sideways").commit();
		open();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertEquals("back", prefs.getString("pref_key_facing", null));
		assertEquals("Camera choice is not valid! Defaulting to 'back'.", ShadowToast.getTextOfLatestToast());

		// With only a back camera registered, asking for the front one still opens a camera that
		// previews, and "back" is stored.
		ShadowCamera.clearCameraInfo();
		Device.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		prefs.edit().putString("pref_key_facing", "front").commit();
		assertTrue(shadowOf(open()).isPreviewing());
		assertEquals("back", prefs.getString("pref_key_facing", null));
	}

	@Test
	public void watchButtonsSetTimer() throws Exception {
		open();
		SeekBar bar = (SeekBar) view(R.id.timer_bar_port);
		// The bar's maximum is 15 seconds divided by the increment: with the default 5 that gives
		// 3 steps.
		assertEquals(3, bar.getMax());
		// The message 0 = 2 moves the bar up one step, to 1, shown as "5s" and sent back as 11 =
		// 5; every message is acknowledged with its own id.
		Device.watchSends(11, 0, 2);
		assertEquals(11, Device.broadcasts("ACK").get(0).getIntExtra("transaction_id", -1));
		assertEquals(1, bar.getProgress());
		assertEquals("5s", ((TextView) view(R.id.timer_value_port)).getText());
		assertTrue(Device.sentPair(11, 5));
		Device.watchSends(12, 0, 2);
		Device.watchSends(13, 0, 2);
		Device.watchSends(14, 0, 2);
		// The steps from 12 to 14 reach 2, then the top, 3, and then wrap to 0, sent as 11 = 0.
		assertEquals(0, bar.getProgress());
		assertTrue(Device.sentPair(11, 0));

		// The message 0 = 3 steps down without wrapping: at 0 it stays at 0, and after one step up
		// it comes back to 0.
		Device.watchSends(15, 0, 3);
		assertEquals(0, bar.getProgress());
		Device.watchSends(16, 0, 2);
		Device.watchSends(17, 0, 3);
		assertEquals(0, bar.getProgress());
		// Messages 11 to 17 make seven, and each got exactly one acknowledgement.
		assertEquals(7, Device.broadcasts("ACK").size());
	}

	@Test
	public void watchSelectCountsDownAndTakesPhoto() throws Exception {
		// With increment 1, two steps up mean 2 seconds; vibrate is also turned on.
		prefs.edit().putString("pref_key_increment", "1").putBoolean("pref_key_vibrate", true).commit();
		Camera camera = open();
		Device.watchSends(1, 0, 2);
		Device.watchSends(2, 0, 2);
		// The message 0 = 1 starts the countdown and sends 7 = 17.
		Device.watchSends(3, 0, 1);
		assertTrue(Device.sentPair(7, 17));
		TextView countdown = (TextView) view(R.id.countdown_value_port);
		// The countdown text appears after a delay, and focus is not requested until the count has
		// run out.
		waitFor(() -> countdown.getText().length() > 0);
		assertEquals("2s", countdown.getText());
		assertFalse(shadowOf(camera).hasRequestedAutoFocus());

		waitFor(() -> shadowOf(camera).hasRequestedAutoFocus());
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
		// When the count runs out the camera focuses and 20 = 1 is sent, two players exist by
		// then, and the text is cleared.
		assertTrue(Device.sentPair(20, 1));
		assertEquals(2, players.size());
		assertEquals("", countdown.getText());
	}

	@Test
	public void watchConnectionShowsIconAndSendsSettings() throws Exception {
		open();
		ImageView status = (ImageView) view(R.id.connection_status_port);
		// The message 0 = 4 sets the tick icon, and the last message sent carries the current
		// state: "photo" under key 2 and values under keys 7, 9, 10 and 18.
		Device.watchSends(1, 0, 4);
		assertEquals(R.drawable.ticksrc, shadowOf(status.getDrawable()).getCreatedFromResId());
		PebbleDictionary hello = Device.sent().get(Device.sent().size() - 1);
		assertEquals("photo", hello.getString(2));
		assertEquals(15L, (long) hello.getInteger(7));
		assertEquals(14L, (long) hello.getInteger(9));
		assertEquals(12L, (long) hello.getInteger(10));
		assertEquals(13L, (long) hello.getInteger(18));

		// The message 0 = 5 turns the icon back to the cross.
		Device.watchSends(2, 0, 5);
		assertEquals(R.drawable.crosssrc, shadowOf(status.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void watchMessagesSkipViewfinderThatIsGone() throws Exception {
		open();
		SeekBar gone = (SeekBar) view(R.id.timer_bar_port);
		ActionBar bar = activity.getActionBar();
		bar.selectTab(bar.getTabAt(2));
		Device.idle();
		// With Settings selected the Photo views are detached, so a timer message leaves the old
		// bar at 0.
		Device.watchSends(1, 0, 2);
		assertEquals(0, gone.getProgress());

		bar.selectTab(bar.getTabAt(0));
		Device.idle();
		// After returning to Photo, the reattached views handle watch messages again.
		Device.watchSends(3, 0, 4);
		ImageView status = (ImageView) view(R.id.connection_status_port);
		assertEquals(R.drawable.ticksrc, shadowOf(status.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void watchSettingsAreStoredAndEchoed() throws Exception {
		open();
		// One message can carry several settings: 9 = 12 becomes flash On, 10 = 13 turns sound off
		// and 18 = 12 turns the hold option on, and each is echoed back as its own pair.
		Device.watchSends(1, 9, 12, 10, 13, 18, 12);
		assertEquals("On", prefs.getString("pref_key_flash", null));
		assertFalse(prefs.getBoolean("pref_key_sound_checkbox", true));
		assertTrue(prefs.getBoolean("pref_key_review_checkbox", false));
		assertTrue(Device.sentPair(9, 12));
		assertTrue(Device.sentPair(10, 13));
		assertTrue(Device.sentPair(18, 12));

		// The pair 9 = 13 sets flash Off, but 11 = 10 is neither stored as the increment, which
		// stays "5", nor echoed.
		Device.watchSends(2, 9, 13, 11, 10);
		assertEquals("Off", prefs.getString("pref_key_flash", null));
		assertFalse(Device.sentPair(11, 10));
		assertEquals("5", prefs.getString("pref_key_increment", null));
	}

	@Test
	public void draggingTimerBarSendsSeconds() throws Exception {
		open();
		SeekBar bar = (SeekBar) view(R.id.timer_bar_port);
		// Progress 2 at increment 5 is 2 × 5 = 10 seconds, shown as "10s" and sent as 11 = 10.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 2, true);
		assertEquals("10s", ((TextView) view(R.id.timer_value_port)).getText());
		assertTrue(Device.sentPair(11, 10));

		prefs.edit().putString("pref_key_increment", "1").commit();
		open();
		bar = (SeekBar) view(R.id.timer_bar_port);
		// With increment 1 the bar grows to 15 steps and progress 2 means 2 seconds, which the
		// land label shows as well.
		assertEquals(15, bar.getMax());
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 2, true);
		assertEquals("2s", ((TextView) view(R.id.timer_value_land)).getText());
		assertTrue(Device.sentPair(11, 2));
	}

	@Test
	public void orientationSwitchesBars() throws Exception {
		prefs.edit().putBoolean("pref_key_review_checkbox", true).commit();
		Camera camera = open();
		// The orientation listener is a private field of the fragment in fragment_layout, taken
		// out by reflection and given angles directly.
		OrientationEventListener listener = ReflectionHelpers.getField(activity.getFragmentManager().findFragmentById(R.id.fragment_layout), "orientationListener");
		listener.onOrientationChanged(270);
		Device.idle();
		assertEquals(View.GONE, view(R.id.timer_bar_port).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.timer_bar_land).getVisibility());
		// At 270 the land bar shows, the port bar hides and the picture rotation is 0.
		assertEquals(0, shadowOf(camera.getParameters()).getRotation());
		listener.onOrientationChanged(90);
		Device.idle();
		assertEquals(View.VISIBLE, view(R.id.timer_bar_land).getVisibility());

		view(R.id.test_button).performClick();
		shoot(camera, new byte[] { 1 });
		Device.Scanner.complete();
		// A held photo shows only the land reset control while the screen is in landscape.
		assertEquals(View.VISIBLE, view(R.id.reset_preview_land).getVisibility());
		assertEquals(View.GONE, view(R.id.reset_preview_port).getVisibility());

		listener.onOrientationChanged(0);
		Device.idle();
		assertEquals(View.VISIBLE, view(R.id.connection_icon_port).getVisibility());
		assertEquals(View.GONE, view(R.id.connection_icon_land).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.reset_preview_port).getVisibility());
		// Going back to 0 switches to the port set, carries the shown reset control over and sets
		// the rotation to 90.
		assertEquals(90, shadowOf(camera.getParameters()).getRotation());
	}
}
