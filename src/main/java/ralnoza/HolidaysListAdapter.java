/*
 * Binds each HolidayModel to a ListView row showing its title and date, reusing rows through a
 * ViewHolder kept in the view tag. reloadList swaps the backing list and asks the list to redraw,
 * and getCount then reflects the new list size.
 */
package ralnoza;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellatix.safaschoolapp.R;

import java.util.ArrayList;

import model.HolidayModel;

/**
 * Holiday list: the title and date of each holiday. It takes a Context rather than an Activity,
 * because AttendanceParent passes its application context.
 */
public class HolidaysListAdapter extends BaseAdapter {

	/**
	 * Static and shared by every instance; each constructor replaces it with the system inflater
	 * from whichever Context was passed.
	 */
	private static LayoutInflater inflater = null;
	Context context;
	ArrayList<HolidayModel> array;

	public HolidaysListAdapter(Context context, ArrayList<HolidayModel> array) {
		this.context = context;
		this.array = array;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return array.size();
	}

	public Object getItem(int position) {
		// Returns the position, not the HolidayModel, so callers index their own list.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;
		ViewHolder holder;

		if (v == null) {
			v = inflater.inflate(R.layout.layout_list_holiday, parent, false);
			holder = new ViewHolder();
			holder.txtTitle = (TextView) v.findViewById(R.id.txtTitle);
			holder.txtDate = (TextView) v.findViewById(R.id.txtDate);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// Both texts are set on every bind so a recycled row never shows another holiday's values;
		// the date is shown as the model holds it, with no formatting.
		holder.txtTitle.setText(array.get(position).getTitle());
		holder.txtDate.setText(array.get(position).getDate());

		return v;
	}

	public class ViewHolder {
		TextView txtTitle;
		TextView txtDate;
	}

	/**
	 * Takes the new list reference, so later edits to the old list no longer show, then calls
	 * notifyDataSetChanged so getCount and getView read from the new list on the next layout.
	 */
	public void reloadList(ArrayList<HolidayModel> array) {

		this.array = array;
		notifyDataSetChanged();
	}
}
