/*
 * Shows each TeacherModel's name in a contact row of a ListView, caching the row's TextView in a
 * ViewHolder stored as the view tag. reloadList swaps in a new list and asks the list to redraw.
 */
package ralnoza;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellatix.safaschoolapp.R;

import java.util.ArrayList;

import model.TeacherModel;

/**
 * The teachers picked for a principal message, by name. A tap on a row asks to remove it.
 */
public class ArrayAdapterTeacher extends BaseAdapter {

	/**
	 * Static and shared by every instance, including the parent contact subclass; each constructor
	 * replaces it.
	 */
	private static LayoutInflater inflater = null;
	Activity context;
	ArrayList<TeacherModel> array;

	public ArrayAdapterTeacher(Activity a, ArrayList<TeacherModel> array) {
		context = a;
		this.array = array;

		inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return array.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the TeacherModel, so callers must index the list they
		// hold.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;
		ViewHolder holder;

		if (v == null) {
			v = inflater.inflate(R.layout.layout_list_contact, parent, false);
			holder = new ViewHolder();
			holder.txtName = (TextView) v.findViewById(R.id.txtName);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		holder.txtName.setText(array.get(position).getName());

		return v;
	}

	public class ViewHolder {
		TextView txtName;
	}

	/**
	 * Replaces the reference rather than the contents, so later edits to the old list no longer
	 * show.
	 */
	public void reloadList(ArrayList<TeacherModel> array) {

		this.array = array;
		notifyDataSetChanged();
	}
}
