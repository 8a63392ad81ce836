/*
 * Groups an open Camera, its CameraInfo and its id in one object and logs all three. The
 * constructor dereferences cam and cInfo, so neither may be null.
 */
package misc;

import android.hardware.Camera;

public class CameraInfoBundle {

	private static final String TAG = CameraInfoBundle.class.getName();
	
	public Camera cameraObject;
	public Camera.CameraInfo cameraInfo;
	public int cameraId;
	
	public CameraInfoBundle(Camera cam, Camera.CameraInfo cInfo, int cameraId) {
		this.cameraObject = cam;
		this.cameraInfo = cInfo;
		this.cameraId = cameraId;
		Globals.addToDebugLog(TAG, "Camera info bundle: " + cam.toString() + ", " + cameraInfo.facing + ", " + cameraId);
	}
	
}
