package misc;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs task() on the UI thread once the given delay has passed, then onTaskComplete(). Creating
 * the object sets it going.
 */
public abstract class AsyncUiTask {

	public AsyncUiTask(long delayMillis) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				task();
				onTaskComplete();
			}
		}, delayMillis);
	}

	public abstract void task();

	public abstract void onTaskComplete();
}
