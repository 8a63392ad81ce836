/*
 * Tests the install screen on the fake device and checks its three list rows. Each of the first
 * two rows copies its watch package from the assets to external storage, starts a view intent for
 * the copy and closes the screen. The third row does nothing, and a copy that fails shows a toast
 * instead of throwing. Each test builds a fresh activity after Device.setUp.
 */
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.wordpress.garrodor.watchtrigger.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import activity.Install;

import misc.Globals;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InstallTest {

	private Install install;
	private ListView list;

	@Before
	public void setUp() {
		Device.setUp();
		install = Robolectric.buildActivity(Install.class).setup().get();
		list = install.getListView();
	}

	/**
	 * Builds the row's view straight from the adapter, so its text can be read without laying out
	 * the list.
	 */
	private String text(int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Checks the whole sideload: the started intent views the copy on external storage, the copy
	 * matches the asset byte for byte, and the screen is closing.
	 */
	private void assertSideloaded(String name) throws Exception {
		Intent view = shadowOf(Device.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		File copy = new File(Environment.getExternalStorageDirectory(), name);
		assertEquals(Uri.fromFile(copy), view.getData());
		InputStream asset = Device.app().getAssets().open(name);
		assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
		assertTrue(install.isFinishing());
	}

	@Test
	public void listsThreeFirmwareChoices() {
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Install watchapp for Firmware 1.X", text(0, R.id.summary));
		assertEquals("Install watchapp for Firmware 2.0+", text(1, R.id.summary));
		assertEquals("Unsure?", text(2, R.id.title));
	}

	@Test
	public void firstRowSideloadsSdk1Package() throws Exception {
		shadowOf(list).performItemClick(0);
		assertSideloaded(Globals.WATCHAPP_FILENAME_SDK1);
	}

	@Test
	public void secondRowSideloadsSdk2Package() throws Exception {
		shadowOf(list).performItemClick(1);
		assertSideloaded(Globals.WATCHAPP_FILENAME_SDK2);
	}

	@Test
	public void thirdRowStaysOpen() {
		shadowOf(list).performItemClick(2);
		assertNull(shadowOf(Device.app()).getNextStartedActivity());
		assertFalse(install.isFinishing());
	}

	@Test
	public void failedCopyIsToldNotThrown() {
		// A directory at the copy's path makes writing the copy fail, which drives the error
		// branch.
		new File(Environment.getExternalStorageDirectory(), Globals.WATCHAPP_FILENAME_SDK1).mkdirs();
		shadowOf(list).performItemClick(0);
		assertEquals("Watch app could not be copied to storage.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(Device.app()).getNextStartedActivity());
	}
}
