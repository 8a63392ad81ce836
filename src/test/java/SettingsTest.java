/*
 * Drives the settings tab of the landing activity under Robolectric and checks three things:
 * preference summaries follow the chosen values, ticking the log checkbox raises a dialog, and the
 * FAQ and install rows start their own screens. Each test first calls openSettings, which fills
 * the activity and settings fields. The pref, change and tap helpers all read settings, so none of
 * them works before that call.
 */
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.wordpress.garrodor.watchtrigger.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import activity.Faq;
import activity.Install;
import activity.TabLanding;

import fragment.SettingsFragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Scanner.class)
public class SettingsTest {

	private TabLanding activity;
	private SettingsFragment settings;

	@Before
	public void setUp() {
		Device.setUp();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Device.app());
		// Both flags are written as false into the default preferences before any activity is
		// built, so every test starts with these keys already set.
		prefs.edit().putBoolean("firstrun2", false).putBoolean("changelog23", false).commit();
	}

	private void openSettings() {
		// Idling after setup and again after selecting the tab lets pending fragment work run, so
		// findFragmentById sees the fragment the third tab (index 2) placed in the container.
		activity = Robolectric.buildActivity(TabLanding.class).setup().get();
		Device.idle();
		ActionBar bar = activity.getActionBar();
		bar.selectTab(bar.getTabAt(2));
		Device.idle();
		// The lookup is by container id, so if the selected tab put another fragment there this
		// cast would throw ClassCastException.
		settings = (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_layout);
	}

	private Preference pref(String key) {
		return settings.findPreference(key);
	}

	/** The user picks a new value. */
	private boolean change(String key, Object value) {
		// The listener is called directly, without the UI, and its boolean accept result is
		// returned. Any summary change must come from the listener itself. If no listener is set,
		// this throws NullPointerException.
		return pref(key).getOnPreferenceChangeListener().onPreferenceChange(pref(key), value);
	}

	/** Taps the row of the preference with the given key, as the user does. */
	private void tap(String key) {
		ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are matched by identity with the preference object, and every matching row is
			// clicked. If none matches, nothing is clicked and the later getNextStartedActivity
			// returns null.
			if (list.getAdapter().getItem(i) == pref(key)) shadowOf(list).performItemClick(i);
		}
		// Lets the click's handlers run before the caller inspects started activities.
		Device.idle();
	}

	@Test
	public void summariesFollowValues() {
		openSettings();
		assertTrue(settings.isVisible());
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Watch Trigger";
		assertEquals(path + "/", pref("pref_key_path").getSummary());
		assertEquals("Auto", pref("pref_key_flash").getSummary());
		assertEquals("Rear-facing", pref("pref_key_facing").getSummary());
		assertEquals("5s", pref("pref_key_increment").getSummary());
		assertEquals(5, ((ListPreference) pref("pref_key_flash")).getEntries().length);

		// Path summaries gain a trailing slash, so "/sdcard/pics" shows as "/sdcard/pics/".
		assertTrue(change("pref_key_path", "/sdcard/pics"));
		assertEquals("/sdcard/pics/", pref("pref_key_path").getSummary());
		change("pref_key_flash", "Torch");
		assertEquals("Torch", pref("pref_key_flash").getSummary());
		change("pref_key_facing", "front");
		assertEquals("Front-facing", pref("pref_key_facing").getSummary());
		// An increment value of "1" is shown with an "s" suffix as "1s".
		change("pref_key_increment", "1");
		assertEquals("1s", pref("pref_key_increment").getSummary());

		// With storage unmounted, the summary reports unavailable media instead of the new path
		// "/x".
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		change("pref_key_path", "/x");
		assertEquals("Media not available.", pref("pref_key_path").getSummary());
	}

	@Test
	public void logCheckboxShowsDialogWhenTicked() {
		openSettings();
		CheckBoxPreference log = (CheckBoxPreference) pref("pref_key_log_checkbox");
		assertFalse(log.isChecked());
		// Unticking must raise no dialog; only the change to true does.
		change("pref_key_log_checkbox", false);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		change("pref_key_log_checkbox", true);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Get Debug Log", shadowOf(dialog).getTitle());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("WTDebug.txt"));
		assertEquals("Done", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
	}

	@Test
	public void faqAndInstallEntriesOpenTheirScreens() {
		openSettings();
		tap("pref_key_faq");
		Intent faq = shadowOf(activity).getNextStartedActivity();
		assertEquals(Faq.class.getName(), faq.getComponent().getClassName());
		tap("pref_key_install");
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Install.class.getName(), install.getComponent().getClassName());

		// The activity is started with the captured intent, just as the framework would receive
		// it.
		Faq screen = Robolectric.buildActivity(Faq.class, faq).setup().get();
		assertTrue(((TextView) screen.findViewById(R.id.body)).getText().toString().contains("WTDebug.txt"));
	}
}
