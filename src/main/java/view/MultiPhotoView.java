/*
 * A SurfaceView that shows a live camera preview and takes still photos on request, saving each as
 * a timestamped JPEG and passing it to the media scanner. The surface callbacks drive the camera
 * lifecycle. surfaceChanged records the surface size and reopens the camera through openAndSetup,
 * which reads preferences, picks the front or back camera, chooses a preview size and starts the
 * preview; surfaceDestroyed releases the camera. takePicture autofocuses and then calls
 * captureWriteAndScan, which shoots, writes the file, then either restarts the preview or leaves
 * the shot on screen for review, telling the watch app the new mode through PebbleKit. The fields
 * camera and camParams are shared by almost every method, and the readyToCapture and readyToReset
 * flags let callers track how far a capture has got.
 */
package view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Toast;

import com.getpebble.android.kit.PebbleKit;
import com.getpebble.android.kit.util.PebbleDictionary;
import com.wordpress.garrodor.watchtrigger.R;

import fragment.PhotoViewfinderFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import misc.CameraInfoBundle;
import misc.Globals;
import misc.SettingsKeys;

import pebble.CLPebbleReceiver;

public class MultiPhotoView extends SurfaceView implements SurfaceHolder.Callback
{
	private static final String TAG = MultiPhotoView.class.getName();

	// Camera
	private Camera camera;
	/**
	 * Kept across calls and reapplied with setParameters, so flash, picture size and rotation
	 * changes accumulate on this one object; stopAndRelease does not clear it.
	 */
	private Camera.Parameters camParams;
	/**
	 * File name of the most recent capture, set when the JPEG arrives.
	 */
	private String nextName;

	// Preferences (preprocessed)
	private String prefPath, prefFlashMode, prefCameraChoice;
	/**
	 * Filled by reloadPreferences; prefCameraChoice is matched against "back" and "front", and is
	 * forced to "back" when no front camera exists.
	 */
	private boolean prefSound, prefReview;

	private int surfaceWidth;
	private int surfaceHeight;
	/**
	 * True once the preview is running; false from a capture request until the preview restarts,
	 * and after release.
	 */
	private boolean readyToCapture;
	/**
	 * False from a capture request until the media scanner reports the new file.
	 */
	private boolean readyToReset;
	/**
	 * Makes setSurfaceLayoutSize run once per view, so later surface size changes do not alter the
	 * layout width again.
	 */
	private boolean resized;
	
	private static final float LANDSCAPE_RATIO = 1.3f;

	public MultiPhotoView(Context context)
	{
		super(context);
		init();
	}

	public MultiPhotoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public MultiPhotoView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Registers the view as its own surface callback, so the surface lifecycle opens and releases
	 * the camera.
	 */
	private void init()
	{
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
	}

	/**
	 * Does nothing until surfaceChanged has stored positive dimensions. Any exception once the
	 * camera is open releases it and nulls the field, so the next surface callback starts from a
	 * closed camera.
	 */
	private void openAndSetup()
	{
		if (surfaceWidth > 0 && surfaceHeight > 0)
		{
			try
			{
				// The camera is not open yet at this point, so reloadPreferences' flash step fails
				// inside its own try; only the preference fields it fills are used here.
				reloadPreferences();

				if (prefCameraChoice.equals("back"))
				{
					camera = getBackCameraBundle().cameraObject;
				}
				else if (prefCameraChoice.equals("front"))
				{
					camera = getFrontCameraBundle().cameraObject;
				}
				else
				{
					Log.e(TAG, "Camera choice not valid! Input was '"
							+ prefCameraChoice + "', defaulting to 'back'...");
					Toast.makeText(
							getContext(),
							"Camera choice is not valid! Defaulting to 'back'.",
							Toast.LENGTH_LONG).show();

					Globals.addToDebugLog(TAG,
							"Camera choice invalid, defaulting to back");

					// Writes "back" into the stored setting so the fallback still holds on the
					// next open.
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(getContext());
					SharedPreferences.Editor ed = prefs.edit();
					ed.putString("pref_key_facing", "back");
					ed.commit();

					camera = getBackCameraBundle().cameraObject;
					Log.e(TAG, "Back camera opened successfully.");
				}

				if (camera != null)
				{
					// Rotates the preview by 90 degrees for a portrait display.
					camera.setDisplayOrientation(90);
					camParams = camera.getParameters();
					camParams.setPictureFormat(ImageFormat.JPEG);

					// Flash mode is only set for the back camera.
					if (prefCameraChoice.equals("back"))
						camParams.setFlashMode(prefFlashMode);

					List<Camera.Size> sizes = camParams
							.getSupportedPreviewSizes();
					Camera.Size previewSize = findBestPreviewAspect(sizes);
					camParams
							.setPreviewSize(previewSize.width, previewSize.height);

					camera.setParameters(camParams);
					setSurfaceLayoutSize();
					Globals.addToDebugLog(TAG,
							"Camera parameters setup successfully.");

					try
					{
						camera.setPreviewDisplay(getHolder());
						// startPreview reloads preferences and applies the largest picture size
						// before starting, so both take effect on this camera.
						startPreview();
					}
					catch (IOException e)
					{
						e.printStackTrace();
						Log.e(TAG, "Error setting preview display.");
						Globals.addToDebugLog(TAG,
								"Error setting preview display: "
										+ e.getLocalizedMessage());
					}
				}
				else
				{
					Log.e(TAG,
							"Camera could not be obtained and is still null!");
				}
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
				Log.e(TAG, "Error setting up camera: " + e1.getLocalizedMessage());
				Globals.addToDebugLog(TAG,
						"Error setting up camera: " + e1.getLocalizedMessage());

				if (camera != null)
				{
					camera.release();
					camera = null;
				}

			}
		}
	}

	/**
	 * Opens the first camera that reports back-facing. If none does, Camera.open() picks the
	 * default camera and the bundle carries null info and index -1. An exception from Camera.open
	 * propagates to openAndSetup's catch.
	 */
	private CameraInfoBundle getBackCameraBundle()
	{
		CameraInfo camInfo = new CameraInfo();
		int numberOfCameras = Camera.getNumberOfCameras();

		for (int i = 0; i < numberOfCameras; i++)
		{
			Camera.getCameraInfo(i, camInfo);
			if (camInfo.facing == CameraInfo.CAMERA_FACING_BACK)
			{
				Globals.addToDebugLog(TAG, "Found back camera.");
				return new CameraInfoBundle(Camera.open(i), camInfo, i);
			}
		}

		Globals.addToDebugLog(TAG, "Failed to find back camera.");
		return new CameraInfoBundle(Camera.open(), null, -1); // Fall back to default
	}

	/**
	 * Opens the first front-facing camera found. If there is none, the back camera stands in and the
	 * choice is stored as "back", so that flash and picture rotation follow the camera that is open.
	 */
	private CameraInfoBundle getFrontCameraBundle()
	{
		CameraInfoBundle bundle = null;
		boolean debugThis = false;

		CameraInfo camInfo = new CameraInfo();
		int numberOfCameras = Camera.getNumberOfCameras();

		if (debugThis)
			Log.d(TAG, "Number of cameras: " + numberOfCameras);

		for (int i = 0; i < numberOfCameras; i++)
		{
			Camera.getCameraInfo(i, camInfo);

			if (camInfo.facing == CameraInfo.CAMERA_FACING_FRONT)
			{
				if (debugThis)
					Log.d(TAG, "Camera " + i + " faces front!");

				Log.i(TAG, "Front camera found!");
				Globals.addToDebugLog(TAG, "Front camera found!");

				// camInfo is reused on each pass; breaking here ensures only one camera is opened.
				bundle = new CameraInfoBundle(Camera.open(i), camInfo, i);
				break;
			}
			else if (camInfo.facing == CameraInfo.CAMERA_FACING_BACK)
			{
				if (debugThis)
					Log.d(TAG, "Camera " + i + " faces back!");
			}
			else
			{
				if (debugThis)
					Log.d(TAG, "Camera " + i
							+ " faces neither front or back!");
			}
		}

		if (bundle != null)
		{
			return bundle;
		}
		else
		{
			Globals.addToDebugLog(TAG, "Failed to find front camera.");
			Log.e(TAG,
					"Failed to find front facing camera. Defaulting to default camera");
			PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
					.putString("pref_key_facing", "back").commit();
			prefCameraChoice = "back";
			return getBackCameraBundle();
		}
	}

	/**
	 * Picks the size whose width/height ratio is closest to LANDSCAPE_RATIO. Example: 640x480
	 * gives 1.333, distance 0.033; 1280x720 gives 1.778, distance 0.478; so 640x480 wins. The
	 * strict less-than keeps the earlier entry on a tie. An empty list makes sizes.get(0) throw,
	 * which openAndSetup catches.
	 */
	private Camera.Size findBestPreviewAspect(List<Camera.Size> sizes)
	{
		Camera.Size bestSize = null;
		float bestDistance = Float.MAX_VALUE;

		int index = 0, bestIndex = 0;
		boolean debugThis = false;

		if (debugThis)
		{
			Log.i(TAG, "Available PreviewSizes:");
			for (Camera.Size s : sizes)
			{
				Log.i(TAG, s.width + "x" + s.height);
			}
		}

		for (Camera.Size s : sizes)
		{
			float currentRatio = (s.width * 1.0f) / (s.height * 1.0f);

			if (debugThis)
				Log.d(TAG, "Ratio for " + s.width + "x" + s.height + " is "
						+ currentRatio);

			float currentDistance = Math.abs(currentRatio - LANDSCAPE_RATIO);

			if (currentDistance < bestDistance)
			{
				bestDistance = currentDistance;
				bestIndex = index;

				if (debugThis)
					Log.d(TAG, "Sizes[" + index + "] new best: " + s.width
							+ "x" + s.height + ", distance: " + bestDistance
							+ ", ratio " + currentRatio);
			}
			else
			{
				if (debugThis)
					Log.d(TAG, "Sizes[" + index + "] " + s.width + "x"
							+ s.height + " not new best, (" + currentDistance
							+ ").");
			}

			index++;
		}

		bestSize = sizes.get(bestIndex);
		float bestRatio = (bestSize.width * 1.0f) / (bestSize.height * 1.0f);

		Log.d(TAG, "Closest preview size was " + bestSize.width + "x"
				+ bestSize.height + " with ratio " + bestRatio);
		Globals.addToDebugLog(TAG, "Chose preview size: " + bestSize.width
				+ "x" + bestSize.height);

		return bestSize;
	}

	/**
	 * Sets only the width to the surface width; the height is left as the layout already had it.
	 */
	private void setSurfaceLayoutSize()
	{
		if(!resized)
		{
			ViewGroup.LayoutParams lParams = getLayoutParams();
			lParams.width = surfaceWidth;
	
			Log.d(TAG, "Requesting LayoutParams: " + lParams.width + "x"
					+ lParams.height);
			Globals.addToDebugLog(TAG, "Requesting LayoutParams: " + lParams.width + "x"
					+ lParams.height);
	
			setLayoutParams(lParams);
			requestLayout();
			
			resized = true;
		}
	}

	/**
	 * Reads the five settings into fields. The default path is a "Watch Trigger" folder under the
	 * external storage root, and the stored flash value is mapped through
	 * SettingsKeys.getFlashConstant. For the back camera it then applies the flash mode at once.
	 * Any failure, such as a closed camera, is logged rather than thrown.
	 */
	public void reloadPreferences()
	{
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getContext());
		String defaultPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		prefPath = prefs.getString("pref_key_path", defaultPath + "/Watch Trigger");
		prefReview = prefs.getBoolean("pref_key_review_checkbox", false);
		prefFlashMode = SettingsKeys.getFlashConstant(prefs.getString("pref_key_flash",
				SettingsKeys.getFlashConstant("Auto")));
		prefCameraChoice = prefs.getString("pref_key_facing", "back");
		prefSound = prefs.getBoolean("pref_key_sound_checkbox", true);

		Globals.addToDebugLog(TAG, "Preferences reloaded.");

		if (prefCameraChoice.equals("back"))
		{
			try
			{
				camParams.setFlashMode(prefFlashMode);
				camera.setParameters(camParams);

				Globals.addToDebugLog(TAG, "Flash mode reset.");
			}
			catch (Exception e)
			{
				Log.e(TAG, "Error setting flash on demand: " + e.getLocalizedMessage());
				Globals.addToDebugLog(TAG, "Error setting flash on demand: " + e.getLocalizedMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Requires an open camera. Scans the supported sizes by pixel area, starting from the first
	 * entry, and keeps the earlier size on a tie. Example: 4000x3000 (12,000,000) beats 3840x2160
	 * (8,294,400). A rejected setParameters is logged and the previous size stays.
	 */
	private void setLargestPictureSize()
	{
		// Use the largest supported picture size
		List<Camera.Size> sizes = camera.getParameters()
				.getSupportedPictureSizes();
		Camera.Size largest = sizes.get(0);

		Globals.addToDebugLog(TAG, "Nominal default size is: " + largest.width + "x" + largest.height);
		
		for (Camera.Size s : sizes)
		{
			if ((s.width * s.height) > (largest.width * largest.height))
			{
				largest = s;
			}
		}

		Globals.addToDebugLog(TAG, "Post-search default size is: " + largest.width + "x" + largest.height);

		try
		{
			camParams.setPictureSize(largest.width, largest.height);
			camera.setParameters(camParams);

			Globals.addToDebugLog(TAG, "Resolution set successfully: " + largest.width + "x" + largest.height);
		}
		catch (Exception e)
		{
			Log.e(TAG, "SetParameters() for setting resolution failed!");
			Globals.addToDebugLog(TAG, "Set resolution failed! " + largest.width + "x" + largest.height);
		}
	}

	/**
	 * Order matters: settings and picture size go into camParams before the preview starts;
	 * readyToCapture only turns true once it has started.
	 */
	public void startPreview()
	{
		reloadPreferences();

		setLargestPictureSize();

		if (camera != null)
		{
			camera.startPreview();
			readyToCapture = true;

			Log.i(TAG, "Camera preview started");
			Globals.addToDebugLog(TAG, "Preview started successfully.");
		}
		else
		{
			Log.e(TAG, "Null camera preview start attempted!");
		}
	}

	/**
	 * Clears both flags before autofocus, so callers see a capture in progress. The shot is taken
	 * in the autofocus callback whether or not focus succeeded. If autoFocus throws, the error is
	 * only logged and the flags stay false.
	 */
	public void takePicture()
	{
		Globals.addToDebugLog(TAG, "Take picture requested.");

		if (camera != null)
		{
			reloadPreferences();
			setLargestPictureSize();

			readyToCapture = false;
			readyToReset = false;

			try
			{
				camera.autoFocus(new AutoFocusCallback()
				{
					@Override
					public void onAutoFocus(boolean success, Camera camera)
					{
						PhotoViewfinderFragment.flash();
						
						Globals.addToDebugLog(TAG, "Autofocus success? " + success);
						
						captureWriteAndScan();
					}
				});
			}
			catch (Exception e)
			{
				Log.e(TAG, "Autofocus error!");
			}
		}
		else
		{
			Log.e(TAG, "Null camera picture capture attempted!");
			Globals.addToDebugLog(TAG, "Null capture attempted!");
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getTimeStampName()
	{
		// The name has one-second resolution: two captures in the same second get the same name,
		// and the later write replaces the earlier file.
		return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	}

	/**
	 * Sends a dictionary holding one int32 entry to the watch app with Globals.WATCH_APP_UUID.
	 */
	private void pebbleSendPair(int key, int value)
	{
		PebbleDictionary data = new PebbleDictionary();
		data.addInt32(key, value);

		PebbleKit.sendDataToPebble(getContext(), Globals.WATCH_APP_UUID, data);
		Log.d(TAG, "Pair: K=" + key + ", V=" + value + " sent.");
		Globals.addToDebugLog(TAG, "Pair sent: K=" + key + ", V=" + value);
	}

	/**
	 * The shutter sound is played here because the shutter callback passed to takePicture is null.
	 * Only the JPEG callback is set, so data holds the encoded JPEG bytes.
	 */
	private void captureWriteAndScan()
	{
		if (prefSound)
			playShutter();

		Globals.addToDebugLog(TAG, "takePicture called.");
		camera.takePicture(null, null, null,

		new Camera.PictureCallback()
		{

			@Override
			public void onPictureTaken(byte[] data, Camera camera)
			{
				try
				{
					Log.d(TAG, "Picture taken!");
					Globals.addToDebugLog(TAG, "Picture taken!");

					nextName = getTimeStampName() + ".jpg";
					File f = new File(prefPath + "/");
					// Creates any missing folders; if this fails, the FileOutputStream below
					// throws IOException, which goes to the catch at the end.
					f.mkdirs();

					f = new File(f, nextName);

					Log.d(TAG, "Opening file " + f.getAbsolutePath()
							+ " for writing...");

					FileOutputStream fos = new FileOutputStream(f);

					Log.d(TAG, "Writing data...");
					try
					{
						fos.write(data);
					}
					finally
					{
						// Closing in finally releases the file handle even when the write throws.
						fos.close();
					}

					Log.d(TAG, "Write complete!");
					Globals.addToDebugLog(TAG, "Data write complete!");

					// Make media scanner scan new file
					String filesToScan[] =
					{ f.getAbsolutePath() };

					// With no MIME types given, the scanner infers the type from the .jpg
					// extension.
					String mimesToScan[] = null;

					MediaScannerConnection.scanFile(getContext(), filesToScan,
							mimesToScan, new OnScanCompletedListener()
							{
								@Override
								public void onScanCompleted(String path,
										Uri pathUri)
								{
									Log.d(TAG, "Finished scanning " + path
											+ " to gallery");
									Globals.addToDebugLog(TAG, "Media scan complete.");

									// Runs asynchronously, possibly after the preview has already
									// restarted.
									readyToReset = true;

									if (prefReview)
									{
										PhotoViewfinderFragment.showResetButton();
									}
									else
									{
										pebbleSendPair(CLPebbleReceiver.KEY_MODE, CLPebbleReceiver.MODE_PHOTO);
									}
								}
							});

					// Restart camera preview
					if (!prefReview)
					{
						startPreview();
					}
					else
					{
						pebbleSendPair(CLPebbleReceiver.KEY_MODE, CLPebbleReceiver.MODE_IN_REVIEW);
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
					Log.e(TAG, "External media IOException!");
					Globals.addToDebugLog(TAG, "IOException: " + e.getLocalizedMessage());
					Toast.makeText(
							getContext(),
							"Storage path invalid! Set to empty to reset to default path.",
							Toast.LENGTH_LONG).show();

					// Nothing was saved: the preview restarts and the watch goes back to photo mode.
					startPreview();
					pebbleSendPair(CLPebbleReceiver.KEY_MODE, CLPebbleReceiver.MODE_PHOTO);
				}
			}
		});
	}

	/**
	 * Nulling camera is what lets surfaceCreated and openAndSetup tell that a fresh open is
	 * needed.
	 */
	public void stopAndRelease()
	{
		// Stop preview if not null
		if (camera != null)
		{
			readyToCapture = false;

			camera.stopPreview();
			camera.release();
			camera = null;
			Log.d(TAG, "Camera release successful.");
			Globals.addToDebugLog(TAG, "Camera release successful!");
		}
		else
		{
			Log.e(TAG, "Null camera preview stop attempted.");
		}
	}

	/**
	 * Sets the rotation written into the next JPEG: 90 for back-camera portrait, 270 for
	 * front-camera portrait, 0 for landscape on either camera. Ignored while the camera is closed.
	 * The value persists in camParams through later setParameters calls.
	 */
	public void setImageOrientation(boolean portrait)
	{
		if (!(camParams == null || camera == null))
		{
			if (prefCameraChoice.equals("back"))
			{
				if (portrait)
				{
					camParams.setRotation(90);
				}
				else
				{
					camParams.setRotation(0);
				}
			}
			else
			{
				if (portrait)
				{
					camParams.setRotation(270);
				}
				else
				{
					camParams.setRotation(0);
				}
			}

			try
			{
				camera.setParameters(camParams);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * Releases any camera still held before opening again, so no two opens overlap. On the first
	 * creation the dimensions are still 0, so openAndSetup returns without opening and
	 * surfaceChanged does the real open.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		Globals.addToDebugLog(TAG, "Surface created.");
		
		try
		{
			if (camera == null)
			{
				openAndSetup();
			}
			else
			{
				Log.d(TAG,
						"Camera is not null when attempting setup! Releasing first...");
				stopAndRelease();
				openAndSetup();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG, "Camera start failed: " + e.getLocalizedMessage());
		}

	}

	/**
	 * Every size change fully reopens the camera, so the preview size is chosen again for the new
	 * dimensions.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
	{
		surfaceWidth = width;
		surfaceHeight = height;

		Log.d(TAG, "Surface dimensions now " + width + "x" + height);
		Globals.addToDebugLog(TAG, "Surface changed: " + width + "x" + height);

		if (camera != null)
		{
			stopAndRelease();
		}

		openAndSetup();
	}

	/**
	 * Creates a new player for each shot and releases it when playback completes.
	 */
	private void playShutter()
	{
		final MediaPlayer shutterPlayer = MediaPlayer.create(getContext(),
				R.raw.shutter);
		shutterPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{
					@Override
					public void onCompletion(MediaPlayer mp)
					{
						shutterPlayer.release();
					}

				});
		shutterPlayer.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		Log.d(TAG, "Surface destroyed.");
		Globals.addToDebugLog(TAG, "Surface destroyed.");

		stopAndRelease();
	}

	public boolean isReadyToCapture()
	{
		return readyToCapture;
	}

	/**
	 * Lets callers change the capture flag directly, bypassing the preview and capture paths that
	 * normally set it.
	 */
	public void setReadyToCapture(boolean readyToCapture)
	{
		this.readyToCapture = readyToCapture;
	}

	public boolean isReadyToReset()
	{
		return readyToReset;
	}

	public void setReadyToReset(boolean ready)
	{
		this.readyToReset = ready;
	}
}
