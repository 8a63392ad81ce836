/*
 * Shows the frequently asked questions.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;

import com.wordpress.garrodor.watchtrigger.R;

/**
 * Shows the questions from a fixed layout.
 */
public class Faq extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only inflates the layout; the questions live wholly in that resource and nothing is
		// wired up in code.
		setContentView(R.layout.faq);
	}
}
