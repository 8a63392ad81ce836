import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Looper;

import com.getpebble.android.kit.util.PebbleDictionary;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import misc.Globals;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device and the watch for the tests: mounted storage, a back and a front camera, the
 * sounds, the media scanner, and the Pebble app's broadcasts.
 */
public class Device {

	/** The media scanner: keeps the listener so that a test can complete the scan. */
	@Implements(MediaScannerConnection.class)
	public static class Scanner {
		static String path;
		static MediaScannerConnection.OnScanCompletedListener listener;

		@Implementation
		protected static void scanFile(android.content.Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
			path = paths[0];
			listener = callback;
		}

		static void complete() {
			listener.onScanCompleted(path, null);
			idle();
		}
	}

	static void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		Globals.receiver = null;
		Globals.prefLog = false;
		Scanner.listener = null;
	}

	static void addCamera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The watch sends a message with the given unsigned keys and values. */
	static void watchSends(int transactionId, int... keysAndValues) {
		PebbleDictionary data = new PebbleDictionary();
		for (int i = 0; i < keysAndValues.length; i += 2) data.addUint32(keysAndValues[i], keysAndValues[i + 1]);
		Intent intent = new Intent("com.getpebble.action.app.RECEIVE");
		intent.putExtra("uuid", Globals.WATCH_APP_UUID);
		intent.putExtra("transaction_id", transactionId);
		intent.putExtra("msg_data", data.toJsonString());
		app().sendBroadcast(intent);
		idle();
	}

	static List<Intent> broadcasts(String action) {
		List<Intent> found = new ArrayList<Intent>();
		for (Intent i : shadowOf(app()).getBroadcastIntents()) {
			if (i.getAction().equals("com.getpebble.action.app." + action)) found.add(i);
		}
		return found;
	}

	/** The messages the app sent to the watch, oldest first. */
	static List<PebbleDictionary> sent() throws Exception {
		List<PebbleDictionary> found = new ArrayList<PebbleDictionary>();
		for (Intent i : broadcasts("SEND")) found.add(PebbleDictionary.fromJson(i.getStringExtra("msg_data")));
		return found;
	}

	/** Whether the app sent key = value as a pair of its own. */
	static boolean sentPair(int key, int value) throws Exception {
		for (PebbleDictionary d : sent()) {
			if (d.size() == 1 && d.contains(key) && d.getInteger(key) == value) return true;
		}
		return false;
	}
}
