/*
 * Shows a list of TimetableModel rows, one per day, with the day name and eight subject slots.
 * getView inflates layout_list_time_table only when no recycled view is passed in. It then caches
 * the nine text views and the hide layout in a ViewHolder stored as the view's tag, and refills
 * every text from the list on each call. The inflater is a static field that each new adapter
 * overwrites, so all instances share the last one created.
 */
package ralnoza;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatix.safaschoolapp.R;

import java.util.ArrayList;

import model.TimetableModel;

public class ArrayAdpterClassTT extends BaseAdapter {
	private static LayoutInflater inflater = null;
	ArrayList<TimetableModel> array;
	Activity context;

	public ArrayAdpterClassTT(Activity context,
			ArrayList<TimetableModel> objectarray) {
		this.context = context;
		this.array = objectarray;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, rather than the TimetableModel, so callers that need
		// the row must index the list they passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;
		// The blue day background for students is applied only when a row is first inflated, and
		// recycled rows keep it from then on.
		if (convertView == null) {
			v = inflater
					.inflate(R.layout.layout_list_time_table, parent, false);
			holder = new ViewHolder();
			holder.txtDay = (TextView) v.findViewById(R.id.txtDay);
			holder.txtSub1 = (TextView) v.findViewById(R.id.sub1);
			holder.txtSub2 = (TextView) v.findViewById(R.id.sub2);
			holder.txtSub3 = (TextView) v.findViewById(R.id.sub3);
			holder.txtSub4 = (TextView) v.findViewById(R.id.sub4);
			holder.txtSub5 = (TextView) v.findViewById(R.id.sub5);
			holder.txtSub6 = (TextView) v.findViewById(R.id.sub6);
			holder.txtSub7 = (TextView) v.findViewById(R.id.sub7);
			holder.txtSub8 = (TextView) v.findViewById(R.id.sub8);
			holder.lytHide=(LinearLayout) v.findViewById(R.id.lytHide);

			if (Util.isStudent(context)) {				
				holder.txtDay.setBackgroundColor(context.getResources()
						.getColor(R.color.blue));
			}
			
		} else
			holder = (ViewHolder) v.getTag();

		// Each slot text is rebound on every call, so a recycled row never shows another day's
		// subjects.
		holder.txtDay.setText(array.get(postion).getDay());
		holder.txtSub1.setText(array.get(postion).getTt1());
		holder.txtSub2.setText(array.get(postion).getTt2());
		holder.txtSub3.setText(array.get(postion).getTt3());
		holder.txtSub4.setText(array.get(postion).getTt4());
		holder.txtSub5.setText(array.get(postion).getTt5());
		holder.txtSub6.setText(array.get(postion).getTt6());
		holder.txtSub7.setText(array.get(postion).getTt7());
		holder.txtSub8.setText(array.get(postion).getTt8());

		// The tag is written after binding on both paths; on the recycled path it stores the same
		// holder again.
		v.setTag(holder);

		return v;
	}

	public class ViewHolder {
		TextView txtDay, txtSub1, txtSub2, txtSub3, txtSub4, txtSub5,
				txtSub6, txtSub7, txtSub8;
		LinearLayout lytHide;
	}
}
