/*
 * Holds the string keys used to look up preferences, such as those wired on the settings screen.
 * It also translates a flash label into the camera API's flash mode constant.
 */
package misc;

import android.hardware.Camera;
import android.util.Log;

// Class containing constants (keys) to access SharedPrefs.
public class SettingsKeys {
	
	private static final String TAG = "SettingsKeys";
	
	public static final String KEY_LOG = "pref_key_log_checkbox";
	public static final String KEY_FLASH = "pref_key_flash";
	public static final String KEY_PATH = "pref_key_path";
	public static final String KEY_AUTOSTART = "pref_key_autostart";
	public static final String KEY_VIBRATE = "pref_key_vibrate";
	public static final String KEY_SOUND = "pref_key_sound_checkbox";
	public static final String KEY_TWEET = "pref_key_tweet";
	public static final String KEY_FACING = "pref_key_facing";
	public static final String KEY_INCREMENT = "pref_key_increment";
	public static final String KEY_PHOTO_REVIEW = "pref_key_review_checkbox";
	public static final String KEY_FAQ = "pref_key_faq";
	public static final String KEY_EMAIL = "pref_key_email";
	public static final String KEY_ABOUT = "pref_key_about";	
	public static final String KEY_INSTALL = "pref_key_install";	
	public static final String KEY_INSTALL2 = "pref_key_install2";	
	
	/**
	 * Compares input against five fixed, case-sensitive labels; for example, "Red Eye" gives
	 * FLASH_MODE_RED_EYE. The check uses input.equals, so a match needs input to be a String with
	 * exactly that text.
	 */
	public static String getFlashConstant(CharSequence input) {
		String result = null;
		if(input.equals("Auto")) {
			result = Camera.Parameters.FLASH_MODE_AUTO;
		} else if(input.equals("On")) {
			result = Camera.Parameters.FLASH_MODE_ON;
		} else if(input.equals("Off")) {
			result = Camera.Parameters.FLASH_MODE_OFF;
		} else if(input.equals("Red Eye")) {
			result = Camera.Parameters.FLASH_MODE_RED_EYE;
		} else if(input.equals("Torch")) {
			result = Camera.Parameters.FLASH_MODE_TORCH;
		} else {
			Log.e(TAG, "Flash mode not resolved! Input was '" + input + "', Choosing 'Auto'");
			// Any other label, such as a lower-case "auto", is logged as an error and falls back
			// to auto flash instead of returning null.
			return Camera.Parameters.FLASH_MODE_AUTO;
		}
		return result;
	}
}
