/*
 * Supplies a three-row list for choosing which watchapp build to install. The names array fixes
 * the row count, while getView fills each row with fixed title and summary text chosen by
 * position.
 */
package misc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wordpress.garrodor.watchtrigger.R;

public class VersionListAdapter extends ArrayAdapter<String> {

	private final Context context;
	public static final String[] names = { "sdk1", "sdk2", "unk" };
	
	public VersionListAdapter(Context context) {
		// Passing names gives the adapter three items. getView builds rows from version_list_item,
		// not from the built-in layout given here.
		super(context, android.R.layout.activity_list_item, names);
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 1. Create inflater 
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 2. Get rowView from inflater
		View rowView = inflater.inflate(R.layout.version_list_item, parent, false);

		// 3. Get TextView from rowView
		TextView title = (TextView) rowView.findViewById(R.id.title);
		TextView summary = (TextView) rowView.findViewById(R.id.summary);

		// 4. Set the texts for this row
		switch(position) {
			// Positions follow the order of names: 0 (sdk1) is the firmware 1.X choice, 1 (sdk2)
			// the 2.0+ choice, and 2 (unk) a help row telling the user where to find the firmware
			// version.
			case 0:
				title.setText("I am NOT using Firmware 2.0+");
				summary.setText("Install watchapp for Firmware 1.X");
				break;
			case 1:
				title.setText("I AM using Firmware 2.0+");
				summary.setText("Install watchapp for Firmware 2.0+");
				break;
			case 2:
				title.setText("Unsure?");
				summary.setText("Look in 'Settings', 'About', then 'Firmware'.");
				break;
		}
		
		return rowView;
	}

}
