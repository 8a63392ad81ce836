/*
 * Hosts the main tabbed screen and ties the watch app's lifetime to the period this activity is in
 * the foreground. onCreate starts the debug log, keeps the screen on and fullscreen, builds the
 * Photo, Video and Settings tabs, fills in missing preferences, and creates the shared
 * Globals.receiver only if none exists yet. onResume needs mounted external storage; with it, it
 * may open Welcome, shows the changelog once, registers that receiver and starts the watch app.
 * onPause undoes this by flushing the log, unregistering the receiver and closing the watch app.
 * The menu item restarts the watch app.
 */
package activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.getpebble.android.kit.PebbleKit;
import com.getpebble.android.kit.R;

import fragment.FragmentTabListener;
import fragment.LandingFragPhoto;
import fragment.LandingFragSettings;
import fragment.LandingFragVideo;
import fragment.PhotoViewfinderFragment;

import misc.Globals;

import pebble.CLPebbleReceiver;

public class TabLanding extends Activity {
	
	public static final String TAG = TabLanding.class.getName();
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The log is initialised first so the addToDebugLog call at the end of onCreate, and those
		// in later callbacks, have a log to write to.
		Globals.initDebugLog();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Go fullscreen
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Setup ActionBar for Fragments
		ActionBar aBar = getActionBar();
		// The imported R is the PebbleKit library's class, so app_name is read from there; this
		// app's own resources are reached through the fully qualified
		// com.wordpress.garrodor.watchtrigger.R.
		aBar.setTitle(getResources().getString(R.string.app_name));
		aBar.setBackgroundDrawable(getResources().getDrawable(com.wordpress.garrodor.watchtrigger.R.color.pebblereddark));
		aBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Each tab gets its own FragmentTabListener with a tag and a fragment class. The tabs
		// appear in the order Photo, Video, Settings, and the first one added becomes the selected
		// tab.
		ActionBar.Tab t = aBar.newTab().setText("Photo").setTabListener(new FragmentTabListener<LandingFragPhoto>(this,"photo", LandingFragPhoto.class));
		aBar.addTab(t);
		t = aBar.newTab().setText("Video").setTabListener(new FragmentTabListener<LandingFragVideo>(this,"video", LandingFragVideo.class));
		aBar.addTab(t);
		t = aBar.newTab().setText("Settings").setTabListener(new FragmentTabListener<LandingFragSettings>(this,"settings", LandingFragSettings.class));
		aBar.addTab(t);
		
		// Runs on every create but only writes keys that are missing or hold an unusable path, so
		// values the user has chosen survive.
		checkFirstRunPreferences();
		
		// init Pebble receiver object
		if (Globals.receiver == null) Globals.receiver = new CLPebbleReceiver(Globals.WATCH_APP_UUID);

		Globals.addToDebugLog(TAG, "onCreate successful.");

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			// The flag defaults to true and nothing in this class sets it to false, so Welcome
			// opens on every resume until some other code clears it.
			if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("firstrun2", true)){
				Intent i = new Intent(this, Welcome.class);
				this.startActivity(i);
			}
			
			checkFirstRunAlerts();

			// Register to receive messages.
			PebbleKit.registerReceivedDataHandler(getApplicationContext(), Globals.receiver);
	
			PebbleKit.startAppOnPebble(this, Globals.WATCH_APP_UUID);
	
			Globals.addToDebugLog(TAG, "onResume successful.");
		}
		else {
			// Finishing here still leads to onPause, where the receiver was never registered
			// during this resume.
			Log.e(TAG, "Media not mounted! Halting app");
			Globals.addToDebugLog(TAG, "Media not mounted! Halting app!");
			Toast.makeText(this, "Storage media not available! Please disconnect from PC before launching.", Toast.LENGTH_LONG).show();
			this.finish();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		Globals.flushDebugFile();
		
		try {
			// The receiver was registered on the application context
			getApplicationContext().unregisterReceiver(Globals.receiver);
			Globals.addToDebugLog(TAG, "Unregister receiver successful!");
		} 
		catch (Exception e) {
			// unregisterReceiver throws when the receiver is not registered, for example after the
			// unmounted-storage branch of onResume. The exception is logged, and closeAppOnPebble
			// below still runs.
			Globals.addToDebugLog(TAG, "Error unregistering receiver: " + e.getLocalizedMessage());
		}
		
		// close watchapp
		PebbleKit.closeAppOnPebble(this, Globals.WATCH_APP_UUID);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		getMenuInflater().inflate(com.wordpress.garrodor.watchtrigger.R.menu.photo_ab_options, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()){
		
		case com.wordpress.garrodor.watchtrigger.R.id.item_watchapp:
			restartWatchapp();
			break;
		}
		
		// Returns false even for the handled item, which lets normal menu processing continue.
		return false;
	}
	
	
	private void checkFirstRunAlerts(){
		// Getting SharedPreferences object.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		// The key defaults to true and is set to false right after the dialog is shown, so the
		// changelog appears once per install. commit writes the change synchronously.
		if (preferences.getBoolean("changelog23", true)){
			final String changelog = "v3.2.2:\n- Fixed image resolution for more devices.\n";
			// Showing changelist to user
			showDialog("What's New", changelog, "Done", new DialogInterface.OnClickListener(){	@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}}, null, null);
			
			// Getting SharedPreferences Editor reference.
			Editor editor = preferences.edit();
			// Deactivating this preference
			editor.putBoolean("changelog23", false);
			// Saving an edited preference.
			editor.commit();
		}
		
	}
	
	
	// Check preferences and set to default values if missing
	private void checkFirstRunPreferences(){
		// "none" is the fallback used to detect a missing key. On a fresh install the keys become
		// facing "back", flash "Auto", increment "5" (stored as a string), the storage path, and
		// autostart "Menu".
		String key;
		
		// Getting SharedPreferences object.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		// reset facing
		key = "pref_key_facing";
		if (preferences.getString(key, "none").equals("none")) {
			Editor ed = preferences.edit();
			ed.putString(key, "back");
			ed.commit();
		}
		
		// reset flash
		key = "pref_key_flash";
		if (preferences.getString(key, "none").equals("none")){
			Editor ed = preferences.edit();
			ed.putString(key, "Auto");
			ed.commit();
		}
		
		// reset increment
		key = "pref_key_increment";
		if (preferences.getString(key, "none").equals("none")){
			Editor ed = preferences.edit();
			ed.putString(key, "5");
			ed.commit();
		}
		
		// reset path
		key = "pref_key_path";
		if (preferences.getString(key, "none").equals("none")){
			String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Watch Trigger";
			Editor ed = preferences.edit();
			ed.putString(key, defaultPath);
			ed.commit();
		}
		else if (preferences.getString(key, "none").equals("") || preferences.getString(key, "none").equals("/")){
			String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Watch Trigger";
			Editor ed = preferences.edit();
			ed.putString(key, defaultPath);
			ed.commit();
			Toast.makeText(getApplicationContext(), "Path reset.", Toast.LENGTH_LONG).show();
		}
		
		// reset autostart
		key = "pref_key_autostart";
		if (preferences.getString(key, "none").equals("none")){
			Editor ed = preferences.edit();
			ed.putString(key, "Menu");
			ed.commit();
		}
	}
	
	
	/**
	 * A button is added only when its listener is non-null; a label passed without a listener is
	 * ignored.
	 */
	private void showDialog(String title, String message, String posButtonLabel, DialogInterface.OnClickListener posListener, String negButtonLabel, DialogInterface.OnClickListener negListener){
		// Creating and Building the Dialog 
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		if (negListener != null) builder.setNegativeButton(negButtonLabel, negListener);
		if (posListener != null) builder.setPositiveButton(posButtonLabel, posListener);
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	
	/**
	 * The toast is posted through the handler. The close, 1000 ms sleep and start run on a new
	 * thread so the sleep does not block the UI thread.
	 */
	private void restartWatchapp() {

		handler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), "Requesting watch app restart...", Toast.LENGTH_SHORT).show();

				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							PebbleKit.closeAppOnPebble(getApplicationContext(),
									Globals.WATCH_APP_UUID);
							Globals.addToDebugLog(TAG, "Watchapp stop requested.");
							// The icon is shown as disconnected as soon as the close request is
							// sent.
							PhotoViewfinderFragment.setConnectedIcon(false);
							Thread.sleep(1000);
							PebbleKit.startAppOnPebble(getApplicationContext(),
									Globals.WATCH_APP_UUID);
							Globals.addToDebugLog(TAG, "Watchapp start requested.");
						} 
						catch (Exception e) {
							Log.e(TAG, "Error restarting watchapp: " + e.getLocalizedMessage());
							Globals.addToDebugLog(TAG, "Error restarting watchapp: " + e.getLocalizedMessage());
						}
					}
				}).start();

			}
		});
	}	

}
