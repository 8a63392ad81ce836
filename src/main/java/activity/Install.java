/*
 * Lets the user pick which watch app package to sideload, with the rows supplied by
 * VersionListAdapter. A tap on row 0 installs WatchTrigger.pbw and a tap on row 1 installs
 * WatchTriggerUX.pbw; each choice is logged and then closes the activity.
 */
package activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.wordpress.garrodor.watchtrigger.R;

import misc.Globals;
import misc.VersionListAdapter;

import pebble.PebbleUtils;

public class Install extends ListActivity {

	private static final String TAG = Install.class.getName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.pebblereddark));
		getActionBar().setTitle("Which Firmware?");
		setListAdapter(new VersionListAdapter(this));
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// Any other position matches no case, so nothing is installed and the activity stays open.
		switch(position){
		
		// 1.X
		case 0:
			PebbleUtils.sideloadInstall(getApplicationContext(), "WatchTrigger.pbw");
			Globals.addToDebugLog(TAG, "User requested 1.X install");
			finish();
			break;
			
		// 2.0
		case 1:
			PebbleUtils.sideloadInstall(getApplicationContext(), "WatchTriggerUX.pbw");
			Globals.addToDebugLog(TAG, "User requested 2.0 install");
			finish();
			break;
		}
	}
}
