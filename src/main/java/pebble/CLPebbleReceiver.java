package pebble;

import android.content.Context;
import android.util.Log;

import com.getpebble.android.kit.PebbleKit;
import com.getpebble.android.kit.util.PebbleDictionary;

import java.util.UUID;

import misc.Globals;

public class CLPebbleReceiver extends PebbleKit.PebbleDataReceiver {

	//=========================================================
	// Message Keys
	//=========================================================
	public static final int KEY_MSG = 0;	
	
	// Message values
	public static final int MSG_SELECT = 1;		// User hit Select button on watch
	public static final int MSG_UP = 2;			// User hit Up button on watch
	public static final int MSG_DOWN = 3;		// User hit Down button on watch
	public static final int MSG_CONNECT = 4;	// Phone-pebble connection has been established
	public static final int MSG_DISCONNECT = 5;	// Pebble disconnected
	
	// Message values
	public static final int KEY_STATUS = 6;
	
	public static final int KEY_MODE = 7;
	
	// Pebble-based settings stuff
	public static final int KEY_SETTING = 8;
	public static final int KEY_FLASH = 9;			// Stored Flash Setting
	public static final int KEY_SOUND = 10;			// Stored Sound Setting
	public static final int KEY_TIMER = 11;			// Stored Timer Setting

	// Pebble-based setting values
	public static final int SETTING_ON = 12;
	public static final int SETTING_OFF = 13;
	public static final int SETTING_AUTO = 14;
	
	// App -> Pebble mode notification
	public static final int MODE_PHOTO = 15;
	public static final int MODE_VIDEO = 16;
	public static final int MODE_IN_PROGRESS = 17;	// Video recording is happening
	public static final int KEY_REVIEW = 18;
	public static final int MODE_IN_REVIEW = 19;	// Photo is in review
	
	// Pebble-based setting (not handled in receiveData)
	public static final int KEY_VIBRATE = 20;
	
	//=========================================================
	// Members
	//=========================================================
	private final String TAG = CLPebbleReceiver.class.getName();
	/**
	 * It is volatile because it is written in receiveData and can be read from another thread
	 * through getLatestTransId.
	 */
	private volatile int transId;
	
	/**
	 * The default handlers do nothing, so messages are dropped until setActionManager installs a
	 * real one. A screen that stops puts them back.
	 */
	public static final CLPebbleActionManager NO_ACTIONS = new CLPebbleActionManager() {
		@Override
		public void onUpButton() {
		}
		@Override
		public void onSelectButton() {
		}
		@Override
		public void onPebbleDisconnect() {
		}
		@Override
		public void onPebbleConnect() {
		}
		@Override
		public void onDownButton() {
		}		
		@Override
		public void onAckNeeded() {
		}
		@Override
		public void onSettingChange(int setting, int value) {
		}
	};
	private CLPebbleActionManager actionManager = NO_ACTIONS;

	//=========================================================
	// Methods: Initialization
	//=========================================================		
	public CLPebbleReceiver(UUID uuid) {
		super(uuid);
		Globals.addToDebugLog(TAG, "Created.");
	}
	
	//=========================================================
	// Methods: Callbacks
	//=========================================================	
	@Override
	public void receiveData(Context context, int transactionId, PebbleDictionary data) {		
		// The id is stored before the ack callback runs, so onAckNeeded can read it through
		// getLatestTransId.
		this.transId = transactionId;
		// Always ACK the Pebble
		actionManager.onAckNeeded();
		
		// Check for watch-button press
		try {
			int msgId = data.getUnsignedIntegerAsLong(KEY_MSG).intValue();
			// Unknown message values match no case and are ignored.
			switch(msgId) {
				case MSG_UP:
					actionManager.onUpButton();
					break;
				case MSG_DOWN:
					actionManager.onDownButton();
					break;
				case MSG_SELECT:
					actionManager.onSelectButton();
					break;
				case MSG_CONNECT:
					actionManager.onPebbleConnect();
					break;
				case MSG_DISCONNECT:
					actionManager.onPebbleDisconnect();
					break;
			}
		} catch(Exception e) {
			// doesn't matter, this Pebble message had no Up/Select/Down information
		}		
		// Now check for settings changed
		// Flash setting changed
		try {
			// Each setting key is read in its own try block, so a missing key does not stop the
			// others. One message can report several settings, and each one calls onSettingChange.
			int flashMode = data.getUnsignedIntegerAsLong(KEY_FLASH).intValue();
			Log.d(TAG, "New flash setting: " + flashMode);
			actionManager.onSettingChange(KEY_FLASH, flashMode);
		} catch(Exception e) {
			// do nothing
		}
		// Sound setting changed
		try {
			int soundMode = data.getUnsignedIntegerAsLong(KEY_SOUND).intValue();
			Log.d(TAG, "New sound setting: " + soundMode);
			actionManager.onSettingChange(KEY_SOUND, soundMode);
		} catch(Exception e) {
			// do nothing
		}
		// Timer setting changed
		try {
			int timerValue = data.getUnsignedIntegerAsLong(KEY_TIMER).intValue();
			Log.d(TAG, "New timer value: " + timerValue);
			actionManager.onSettingChange(KEY_TIMER, timerValue);
		} catch(Exception e) {
			// do nothing
		}
		// Photo Review setting changed
		try {
			int reviewValue = data.getUnsignedIntegerAsLong(KEY_REVIEW).intValue();
			Log.d(TAG, "New review value: " + reviewValue);
			actionManager.onSettingChange(KEY_REVIEW, reviewValue);
		} catch(Exception e) {
			// do nothing
		}
	}

	
	//=========================================================
	// Methods: Getters / Setters 
	//=========================================================

	public CLPebbleActionManager getActionManager() {
		return actionManager;
	}

	public void setActionManager(CLPebbleActionManager actionManager) {
		// A null manager would make the next receiveData call throw at onAckNeeded, which is
		// outside any try block.
		this.actionManager = actionManager;
	}
	
	public int getLatestTransId() {
		return transId;
	}

}
