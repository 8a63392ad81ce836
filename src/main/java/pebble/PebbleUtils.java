package pebble;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import misc.Globals;

public class PebbleUtils {

	private static final String TAG = PebbleUtils.class.getName();

	/**
	 * Copies the watch app package from the assets to external storage and hands it to the Pebble
	 * app, which installs it. A copy that fails is logged and told to the user.
	 */
	public static void sideloadInstall(Context context, String assetName) {
		try {
			File file = new File(Environment.getExternalStorageDirectory(), assetName);
			InputStream in = context.getAssets().open(assetName);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			out.close();

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			Globals.addToDebugLog(TAG, "Sideload of " + assetName + " started.");
		} catch (Exception e) {
			Log.e(TAG, "Error sideloading " + assetName + ": " + e.getLocalizedMessage());
			Globals.addToDebugLog(TAG, "Error sideloading " + assetName + ": " + e.getLocalizedMessage());
			Toast.makeText(context, "Watch app could not be copied to storage.", Toast.LENGTH_LONG).show();
		}
	}
}
