/*
 * Lists students by name and, when type is "attendance", marks absent students in red. Absent
 * students also get an "absent" label and a red circle; other students get dark text and a green
 * circle. For other types the delete area is made visible. Rows are recycled through a ViewHolder
 * stored as the view tag. The view-type and drop-down overrides only delegate to BaseAdapter.
 */
package ralnoza;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatix.safaschoolapp.R;

import java.util.ArrayList;

import model.StudentModel;

public class ArrayAdapterStudent extends BaseAdapter {

	private static LayoutInflater inflater = null;
	Activity context;
	ArrayList<StudentModel> array;
	/**
	 * Display mode; "attendance" enables the absent styling, and any other value shows the delete
	 * area.
	 */
	String type;

	public ArrayAdapterStudent(Activity a, ArrayList<StudentModel> studArray,String type) {
		
		context = a;
		this.array = studArray;
		this.type=type;

		inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getItemViewType(int position) {
		
		return super.getItemViewType(position);
	}
	
	 public View getDropDownView(int position, View convertView, ViewGroup parent) {
		 
		  return super.getDropDownView(position, convertView, parent);
		 }
	 
	public String getType() {
		
		return type;
	}
	
	public int getCount() {
		
		return array.size();
	}

	public Object getItem(int position) {
		
		return position;
	}

	public long getItemId(int position) {
		
		return position;
	}

	public  int getViewTypeCount() {
		
		return super.getViewTypeCount();
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;

		ViewHolder holder;

		if (v == null) {

			v = inflater.inflate(R.layout.layout_student_list, parent, false);
			holder = new ViewHolder();
			holder.txtName = (TextView) v.findViewById(R.id.txtName);
			holder.txtAbsent = (TextView) v.findViewById(R.id.txtAbsent);
			holder.lytDelete = (LinearLayout) v.findViewById(R.id.lytDelete);
			holder.lytBg = (LinearLayout) v.findViewById(R.id.lytBg);

			holder.lytMain = (LinearLayout) v.findViewById(R.id.lytMain);

		} else {

			holder = (ViewHolder) v.getTag();
		}

		holder.txtName.setText(array.get(position).getName());
		// The name view carries its row position as a tag, so code holding only that view can find
		// the student.
		holder.txtName.setTag(position);

		// Both conditions are needed: getAbsent() of 1 outside attendance mode still gets the
		// normal green styling.
		if (array.get(position).getAbsent() == 1 && type.equals("attendance")) {

			holder.txtName.setTextColor(Color.parseColor("#FF0000"));
			holder.txtAbsent.setVisibility(View.VISIBLE);
			holder.lytBg.setBackgroundResource(R.drawable.red_circle);

		} else {

			// Every branch sets colour, label visibility and circle, so a recycled row that was
			// red is fully reset.
			holder.txtName.setTextColor(context.getResources().getColor(
					R.color.trans_black));
			holder.txtAbsent.setVisibility(View.GONE);
			holder.lytBg.setBackgroundResource(R.drawable.green_circle);
		}

		if (!type.equals("attendance"))
			holder.lytDelete.setVisibility(View.VISIBLE);

		v.setTag(holder);
		return v;
	}

	public class ViewHolder {
		
		TextView txtName, txtAbsent;
		LinearLayout lytBg, lytDelete, lytMain;
	}
}
