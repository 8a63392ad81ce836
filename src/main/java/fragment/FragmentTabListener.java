package fragment;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

/**
 * Shows one tab's fragment: the first selection creates it and adds it under its tag to the
 * activity's content, later selections attach it again and unselection detaches it.
 */
public class FragmentTabListener<T extends Fragment> implements ActionBar.TabListener {

	private Fragment fragment;
	private final Activity activity;
	private final String tag;
	private final Class<T> fragmentClass;

	public FragmentTabListener(Activity activity, String tag, Class<T> fragmentClass) {
		this.activity = activity;
		this.tag = tag;
		this.fragmentClass = fragmentClass;
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		if (fragment == null) {
			fragment = Fragment.instantiate(activity, fragmentClass.getName());
			ft.add(android.R.id.content, fragment, tag);
		} else {
			ft.attach(fragment);
		}
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
		if (fragment != null) {
			ft.detach(fragment);
		}
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
	}
}
