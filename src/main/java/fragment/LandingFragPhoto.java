/*
 * Shows the photo screen: a cover view sits over a container that onStart fills with a fresh
 * PhotoViewfinderFragment. Before lifting the cover, onStart checks that the storage path saved
 * under pref_key_path accepts a file write. Only when that check passes does it wait for the
 * AsyncUiTask delay and slide the cover up by its own height. When the check fails, the saved path
 * is replaced with a folder under external storage, the user is asked to restart, and the cover
 * stays in place.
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

import misc.AsyncUiTask;
import misc.Globals;

public class LandingFragPhoto extends Fragment {

	public static final String TAG = LandingFragPhoto.class.getName();
	
	/**
	 * Set in onCreateView and animated in onStart, so onStart relies on the view having been
	 * created first, which the fragment lifecycle guarantees.
	 */
	RelativeLayout coverLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.landing_fragment_photo, container, false);

		coverLayout = (RelativeLayout)rootView.findViewById(R.id.cover_layout);
		
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

		// Runs on every onStart whether or not the path check below passes, so the viewfinder is
		// in place even when the cover stays down.
		fragmentTransaction.replace(R.id.fragment_layout, new PhotoViewfinderFragment());
		fragmentTransaction.commit();

		if(testPathIsWritable()) {
			// Slight delay before the cover is rolled away.
			new AsyncUiTask(1000) {
				@Override
				public void task() {

					// Zero-length, zero-distance step whose end callback starts the real roll, so
					// the cover height is read at the moment the roll begins.
					TranslateAnimation immediately = new TranslateAnimation(0, 0, 0, 0);
					immediately.setDuration(0);
					immediately.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}

						@Override
						public void onAnimationRepeat(Animation animation) {}

						@Override
						public void onAnimationEnd(Animation animation) {
							TranslateAnimation roll = new TranslateAnimation(0, 0, 0, -coverLayout.getHeight());
							roll.setDuration(500);
							// Keeps the cover at its end position, a full height above its start,
							// after the 500 ms roll; without it the view would jump back over the
							// content.
							roll.setFillAfter(true);
							coverLayout.startAnimation(roll);
						}
					});
					coverLayout.startAnimation(immediately);
				}

				@Override
				public void onTaskComplete() {					
				}
			};
			Globals.addToDebugLog(TAG, "onStart successful.");
		}
	}
	
	/**
	 * Returns true when a test file can be created, written and deleted at the saved path, and
	 * false if any step throws. For example, a saved path the app cannot write makes the
	 * FileWriter throw, which resets pref_key_path and returns false.
	 */
	private boolean testPathIsWritable() {				
		boolean retVal = true;
		
		// Is path writable?
		try {
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			String path = sharedPrefs.getString("pref_key_path", Environment.getExternalStorageDirectory().getAbsolutePath());					

			// Create directories if not yet done.
			File file = new File(path);
			// The result is ignored; if the folders still do not exist, the FileWriter below
			// throws and the catch handles it.
			file.mkdirs();
			File testFile = new File(path, "test.txt");
			FileWriter testWriter = new FileWriter(testFile);
			testWriter.write("TEST");
			testWriter.close();
			testFile.delete();
			Log.i(TAG, "Path " + path + " is writable!");
			Globals.addToDebugLog(TAG, "Path IS writable.");
		}
		catch(Exception exc) {
			Log.e(TAG, "Path is not accessible!");
			
			Globals.addToDebugLog(TAG, "Path is NOT accessible! Resetting to default.");
			
			exc.printStackTrace();
			Toast.makeText(getActivity(), "Path set is not accessible and has been reset to default. Please restart the app!", Toast.LENGTH_LONG).show();
			
			// Overwrites the saved path, so the next check reads this folder under external
			// storage instead of the failing one.
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Watch Trigger";
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			SharedPreferences.Editor editor = sharedPrefs.edit(); 
            editor.putString("pref_key_path", path);
            editor.commit();
            
            retVal = false;
		}
		
		return retVal;
	}
}
