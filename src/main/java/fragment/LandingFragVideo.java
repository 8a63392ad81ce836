/*
 * Gives the Video tab a fixed screen by inflating one layout, and keeps no state of its own.
 */
package fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wordpress.garrodor.watchtrigger.R;

/**
 * Landing screen for the video page.
 */
public class LandingFragVideo extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false leaves attaching the view to the fragment manager.
		return inflater.inflate(R.layout.landing_fragment_video, container, false);
	}
}
