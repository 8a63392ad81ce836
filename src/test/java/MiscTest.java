/*
 * Tests small helpers on the fake device. They cover the debug log file, which is written only
 * while Globals.prefLog is on, and the flush of that log on pause when the log checkbox is set.
 * They also cover the profiler's saved marks and the mapping from flash labels to camera flash
 * modes. Device.setUp turns prefLog off before each test.
 */
import android.hardware.Camera;
import android.os.Environment;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import activity.TabLanding;

import misc.Globals;
import misc.PerformanceProfiler;
import misc.SettingsKeys;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MiscTest {

	private File log;

	@Before
	public void setUp() {
		Device.setUp();
		log = new File(Environment.getExternalStorageDirectory(), Globals.DEBUG_LOG_FILENAME);
	}

	@Test
	public void debugLogIsWrittenOnlyWhenOn() throws Exception {
		// A stale file is written first, so the next assertion shows that initDebugLog deletes it.
		Files.write(log.toPath(), "old".getBytes());
		Globals.initDebugLog();
		assertFalse(log.exists());
		Globals.addToDebugLog("Test", "first line");
		Globals.flushDebugFile();
		// With prefLog off, flushing writes no file, yet the line is kept, because it appears once
		// logging is turned on.
		assertFalse(log.exists());

		Globals.prefLog = true;
		Globals.flushDebugFile();
		String text = new String(Files.readAllBytes(log.toPath()));
		// The kept line comes out after a newline as tag, colon and message, along with the
		// flush's own log line.
		assertTrue(text.contains("\nTest: first line"));
		assertTrue(text.contains("Globals: flushDebugFile called."));
	}

	@Test
	public void pauseFlushesLogWhenCheckboxOn() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(Device.app()).edit().putBoolean("pref_key_log_checkbox", true).commit();
		// Setup runs through resume, which logs its success, and pause then writes the log because
		// the checkbox is true.
		Robolectric.buildActivity(TabLanding.class).setup().pause();
		String text = new String(Files.readAllBytes(log.toPath()));
		assertTrue(text.contains(TabLanding.TAG + ": onResume successful."));
	}

	@Test
	public void profilerSavesMarksInOrder() throws Exception {
		PerformanceProfiler profiler = new PerformanceProfiler();
		profiler.mark("open");
		// The 2 ms sleep makes the second mark's time strictly larger than the first.
		Thread.sleep(2);
		profiler.mark("shot");
		File out = new File(Environment.getExternalStorageDirectory(), "profile.txt");
		profiler.save(out.getPath());
		List<String> lines = Files.readAllLines(out.toPath());
		assertEquals(2, lines.size());
		assertTrue(lines.get(0).startsWith("open: "));
		assertTrue(lines.get(1).startsWith("shot: "));
		// Both labels have four letters, so after "open: " or "shot: " the number starts at index
		// 6.
		long first = Long.parseLong(lines.get(0).substring(6));
		long second = Long.parseLong(lines.get(1).substring(6));
		assertTrue(first < second);
	}

	@Test
	public void flashLabelsMapToCameraModes() {
		assertEquals(Camera.Parameters.FLASH_MODE_AUTO, SettingsKeys.getFlashConstant("Auto"));
		assertEquals(Camera.Parameters.FLASH_MODE_ON, SettingsKeys.getFlashConstant("On"));
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, SettingsKeys.getFlashConstant("Off"));
		assertEquals(Camera.Parameters.FLASH_MODE_RED_EYE, SettingsKeys.getFlashConstant("Red Eye"));
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, SettingsKeys.getFlashConstant("Torch"));
		// Labels are matched by case: lowercase "off" is not known and falls back to auto.
		assertEquals(Camera.Parameters.FLASH_MODE_AUTO, SettingsKeys.getFlashConstant("off"));
	}
}
