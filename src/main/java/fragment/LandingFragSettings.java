/*
 * Shows the settings screen: onStart puts a fresh SettingsFragment into the content container.
 * Unlike LandingFragPhoto, it lifts the cover view at once, with no delay and no storage check.
 * The cover slides up by its own height over 500 ms and is held there.
 */
package fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wordpress.garrodor.watchtrigger.R;

import java.io.File;
import java.io.FileWriter;

import misc.Globals;

public class LandingFragSettings extends Fragment {

	public static final String TAG = LandingFragSettings.class.getName();

	/**
	 * Assigned in onCreateView, which the lifecycle runs before onStart reads it for the
	 * animation.
	 */
	RelativeLayout coverLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.landing_fragment_settings, container, false);

		coverLayout = (RelativeLayout)rootView.findViewById(R.id.cover_layout);
		
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();

		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

		// Each onStart replaces whatever the container holds with a new SettingsFragment instance.
		fragmentTransaction.replace(R.id.fragment_layout, new SettingsFragment());
		fragmentTransaction.commit();

				// Zero-length step that only serves to trigger its end callback, where the cover
				// height is read just as the roll starts.
				TranslateAnimation immediately = new TranslateAnimation(0, 0, 0, 0);
				immediately.setDuration(0);
				immediately.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}

					@Override
					public void onAnimationRepeat(Animation animation) {}

					@Override
					public void onAnimationEnd(Animation animation) {
						// A negative Y delta moves the cover up; for example, a 400-pixel-high
						// cover ends 400 pixels above where it started.
						TranslateAnimation roll = new TranslateAnimation(0, 0, 0, -coverLayout.getHeight());
						roll.setDuration(500);
						// Holds the cover at its raised position after the roll; without it the
						// cover would snap back over the settings.
						roll.setFillAfter(true);
						coverLayout.startAnimation(roll);
					}
				});
				coverLayout.startAnimation(immediately);
				Globals.addToDebugLog(TAG, "onStart successful.");
	}

	private boolean testPathIsWritable() {				
		boolean retVal = true;

		// Is path writable?
		try {
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			String path = sharedPrefs.getString("pref_key_path", Environment.getExternalStorageDirectory().getAbsolutePath());					

			// Create directories if not yet done.
			File file = new File(path);
			file.mkdirs();
			File testFile = new File(path, "test.txt");
			FileWriter testWriter = new FileWriter(testFile);
			testWriter.write("TEST");
			testWriter.close();
			testFile.delete();
			Log.i(TAG, "Path " + path + " is writable!");
		}
		catch(Exception exc) {
			Log.e(TAG, "Path is not accessible!");
			exc.printStackTrace();
			Toast.makeText(getActivity(), "Path set is not accessible! Set to empty to get default storage path.", Toast.LENGTH_LONG).show();
			retVal = false;
		}

		return retVal;
	}
}
