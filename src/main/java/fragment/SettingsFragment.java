/*
 * Builds the settings screen from the allpreferences XML and keeps each preference's summary
 * showing its current value. Each summary is set once from the stored value and then refreshed by
 * a change listener from the new value. Every listener returns true so the change is still saved.
 * The path summary depends on whether external storage is mounted, and that is checked again on
 * every change. Turning on the log checkbox shows an information dialog, and the FAQ entry opens
 * the Faq activity.
 */
package fragment;

import activity.Faq;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceFragment;

import com.wordpress.garrodor.watchtrigger.R;

import misc.Globals;
import misc.SettingsKeys;

public class SettingsFragment extends PreferenceFragment {

	private static final String TAG = SettingsFragment.class.getName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.allpreferences);
		
		// Path (an EditTextBox)
		EditTextPreference pathPref = (EditTextPreference) findPreference(SettingsKeys.KEY_PATH);
		// The stored path is shown with a trailing slash only while external storage is mounted;
		// otherwise the summary says the media is unavailable.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			pathPref.setSummary(pathPref.getText() + "/");
		} else {
			pathPref.setSummary("Media not available.");
		}
		pathPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// The listener runs before the new value is stored, so the summary is built
					// from newValue; pathPref.getText() would still return the old path here.
					preference.setSummary(newValue + "/");
				} else {
					preference.setSummary("Media not available.");					
				}
				return true;
			}
		});
				
		// Flash Mode (A ListPreference)
		ListPreference flashModesPref = (ListPreference) findPreference(SettingsKeys.KEY_FLASH);
    	flashModesPref.setSummary(flashModesPref.getValue() + "");
    	flashModesPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
		        preference.setSummary(newValue+"");
		        return true;
			}
		});		
		
		// Front or Back Camera (A ListPreference)
		ListPreference facingPref = (ListPreference) findPreference(SettingsKeys.KEY_FACING);
    	// The initial summary and every later change both go through setFrontOrBackString, so a
    	// stored "front" reads "Front-facing" in both cases.
    	setFrontOrBackString(facingPref, facingPref.getValue());
		facingPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
		        setFrontOrBackString((ListPreference) preference, newValue);
		        return true;
			}
		});	
		
		// Increment Setting (a list)
		ListPreference incrementPref = (ListPreference) findPreference(SettingsKeys.KEY_INCREMENT);
		// Increment values get an "s" suffix, so a stored "5" is shown as "5s".
		incrementPref.setSummary(incrementPref.getValue() + "s");
    	incrementPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				preference.setSummary(newValue.toString() + "s");
				return true;
			}
		});
    	
    	// File Logging CheckBox
    	CheckBoxPreference logPref = (CheckBoxPreference) findPreference(SettingsKeys.KEY_LOG);
    	logPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				// For a checkbox, newValue is a Boolean, so its text is "true" only when the box
				// is being ticked; unticking shows no dialog.
				if(newValue.toString().equals("true")) {
					// No positive listener is passed, so showDialog adds only the negative "Done"
					// button.
					showDialog("Get Debug Log", "After closing the app, a log file will be saved in storage as '" + Globals.DEBUG_LOG_FILENAME + "'. \n\nIf you are having problems, send this to the developer.", null, null, "Done", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
				        	dialog.dismiss();
				        }
				    });
				}
				return true;
			}
    	});
    	
		// FAQ Screen
		Preference faqPref = findPreference(SettingsKeys.KEY_FAQ);
		faqPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Opens the FAQ as a separate activity; returning true marks the click as handled.
				Intent i = new Intent(getActivity(), Faq.class);
				startActivity(i);
				return true;
			}
		});
	    	
    	// This is reached only after every preference has been wired, so the entry in the log
    	// shows that onCreate ran to the end.
    	Globals.addToDebugLog(TAG, "onCreate successful.");
	}
	
	/**
	 * Maps "back" to Rear-facing and "front" to Front-facing, and any other value to a placeholder
	 * text. newValue.equals is called on the value, so it must be non-null.
	 */
	private void setFrontOrBackString(ListPreference preference, Object newValue) {
		if(newValue.equals("back")) {
			preference.setSummary("Rear-facing");
		} else if(newValue.equals("front")) {
			preference.setSummary("Front-facing");
		} else {
			preference.setSummary("Unknown - this is a bug!");
		}
	}
	
    /**
     * Shows an AlertDialog on the hosting activity. A button is added only when its listener is
     * non-null, so a label passed without a listener is dropped.
     */
    public void showDialog(String title, String message, String positiveLabel, DialogInterface.OnClickListener positiveListener, String negativeLabel, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(title);
        builder.setMessage(message);
        if(negativeListener !=null) {
            builder.setNegativeButton(negativeLabel, negativeListener);
        }
        if(positiveListener!=null) {
            builder.setPositiveButton(positiveLabel, positiveListener);
        }

        AlertDialog dialog = builder.create();
        dialog.show();
    }
	
}
