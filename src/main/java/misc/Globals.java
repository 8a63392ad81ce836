/*
 * Holds app-wide constants, a shared receiver reference, the prefLog flag and an in-memory debug
 * log. addToDebugLog sends each entry to logcat and appends it to a static list. flushDebugFile
 * appends that list to a file in external storage, but only while prefLog is true. initDebugLog
 * deletes the old file first, so calling it before any flush makes the file start fresh.
 */
package misc;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;
import java.util.UUID;

import pebble.CLPebbleReceiver;

public class Globals {

	// Class name
	public static final String TAG = "Globals";
	
	//=========================================================
	// App-related constants
	//=========================================================	
	public static final UUID WATCH_APP_UUID = UUID.fromString("461d7fea-1d6a-48db-a9c4-f15e04f94172");
	public static final String WATCHAPP_FILENAME_SDK1 = "WatchTrigger.pbw";
	public static final String WATCHAPP_FILENAME_SDK2 = "WatchTriggerUX.pbw";
	
	//=========================================================
	// Debug flag
	//=========================================================
	public static final boolean DEBUG_MODE = false;
	
	//=========================================================
	// Persistent (global) Objects
	//=========================================================
	public static CLPebbleReceiver receiver;
	
	public static final String DEFAULT_SAVE_PATH = "/Watch Trigger";
	
	// Whether the debug log should be written to storage
	public static boolean prefLog;
	
	//=========================================================
	// DEBUG LOG
	//=========================================================
	public static final String DEBUG_LOG_FILENAME = "WTDebug.txt";
	private static LinkedList<String> logMessages = new LinkedList<String>();
	
	/**
	 * Deleting the earlier file means the append-mode writes in flushDebugFile start a new file
	 * instead of extending the previous one.
	 */
	public static void initDebugLog() {
		File file = new File(Environment.getExternalStorageDirectory(), DEBUG_LOG_FILENAME);
		if(file.exists()) {
			file.delete();
		}
		addToDebugLog("\n\nLog Start", "=====================================================");
	}
	
	public static void addToDebugLog(String tag, String message) {
		Log.d(TAG, "Log Entry: " + tag + ": " + message);
		logMessages.add(tag + ": " + message);
	}
	
	public static void flushDebugFile() {
		// Entries are always collected in memory; prefLog only decides whether they are written to
		// the file.
		if(prefLog) {
			try {
				addToDebugLog(TAG, "flushDebugFile called.");
				File file = new File(Environment.getExternalStorageDirectory(), DEBUG_LOG_FILENAME);
				// The second argument true opens the file in append mode. logMessages is not
				// emptied after writing, so each flush writes the whole list held so far.
				FileWriter fw = new FileWriter(file.getAbsolutePath(), true);		
				try {
					for(String s: logMessages) {
						fw.append("\n" + s);
					}
					fw.flush();
				} finally {
					fw.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, "Error flushing debug log.");
			}
		}
	}
}
