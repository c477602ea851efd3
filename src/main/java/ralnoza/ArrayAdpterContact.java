/*
 * Shows each StudentModel's name in a contact row of a ListView, reusing rows through a ViewHolder
 * kept in the view tag. It has no reload method of its own, so new data comes through a new
 * adapter or through edits to the passed list followed by notifyDataSetChanged.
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

import model.StudentModel;

/**
 * A teacher's chat contacts: the students of a class, or the search result, by name.
 */
public class ArrayAdpterContact extends BaseAdapter {

	/**
	 * Static and shared by every instance; each constructor replaces it.
	 */
	private static LayoutInflater inflater = null;
	Activity context;
	ArrayList<StudentModel> array;

	public ArrayAdpterContact(Activity a, ArrayList<StudentModel> array) {
		context = a;
		this.array = array;

		inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return array.size();
	}

	public Object getItem(int position) {
		// Gives back the position, not the StudentModel.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;
		ViewHolder holder;

		// Only a new row is inflated and searched for its name view; a recycled row brings its
		// holder in the tag.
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
}
