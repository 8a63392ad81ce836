/*
 * Starts the app under Robolectric with mounted storage and one back-facing camera at index 0,
 * then prints what the main screen shows. It builds the landing activity, idles the main looper
 * and prints the action bar title. It then lists each tab, marking the selected one, and walks the
 * window's view tree printing visible text.
 */
import android.app.ActionBar;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import activity.TabLanding;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, which plays the device: mounted storage and a back camera.
 * Prints what the main screen shows. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);

		TabLanding activity = Robolectric.buildActivity(TabLanding.class).setup().get();
		// Runs the work posted during startup so tabs and fragments exist before they are read.
		shadowOf(Looper.getMainLooper()).idle();

		ActionBar bar = activity.getActionBar();
		System.out.println("Title: " + bar.getTitle());
		for (int i = 0; i < bar.getTabCount(); i++) {
			ActionBar.Tab tab = bar.getTabAt(i);
			System.out.println("Tab: " + tab.getText() + (tab == bar.getSelectedTab() ? " (selected)" : ""));
		}
		print(activity.getWindow().getDecorView());
	}

	/**
	 * Depth-first and pre-order, so a parent's text is printed before its children's. A view that
	 * is not VISIBLE stops the walk there, so its whole subtree is skipped, and empty texts are
	 * not printed.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("Text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
		}
	}
}
