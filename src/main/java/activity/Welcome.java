/*
 * Greets a new user. Its button clears the "firstrun2" preference, so TabLanding opens it no more,
 * and closes it.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.wordpress.garrodor.watchtrigger.R;

import misc.Globals;

public class Welcome extends Activity {

	private static final String TAG = Welcome.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreferenceManager.getDefaultSharedPreferences(Welcome.this).edit().putBoolean("firstrun2", false).commit();
				Globals.addToDebugLog(TAG, "Welcome done.");
				finish();
			}
		});
	}
}
