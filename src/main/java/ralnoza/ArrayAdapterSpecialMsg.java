/*
 * Lists special messages with title, date and a message preview cut at 27 characters. Rows are
 * recycled through a ViewHolder kept as the view tag and held in a shared field while binding.
 * Users who are not students see a green row background. reloadList swaps the backing list and
 * triggers a redraw.
 */
package ralnoza;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatix.safaschoolapp.R;

import java.util.ArrayList;

import model.SpecialMsgModel;


public class ArrayAdapterSpecialMsg extends BaseAdapter {

	private static LayoutInflater inflater = null;
	/**
	 * Shared across calls; it holds whichever row getView bound last.
	 */
	ViewHolder holder;
	Activity context;
	ArrayList<SpecialMsgModel> array;
	
	public ArrayAdapterSpecialMsg(Activity a, ArrayList<SpecialMsgModel> specialMsgs) {
		
		context = a;
		this.array = specialMsgs;

		inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		
		return array.size();
	}

	@Override
	public Object getItem(int position) {
		
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;
		if (v == null) {

			v = inflater.inflate(R.layout.layout_list_diary, parent, false);
			holder = new ViewHolder();
			holder.txtMsg = (TextView) v.findViewById(R.id.txtMsg);

			holder.txttitle = (TextView) v.findViewById(R.id.txtTitle);
			holder.txtDate = (TextView) v.findViewById(R.id.txtdate);

			holder.lytBgColor = (LinearLayout) v.findViewById(R.id.lytBgColor);
			  
		} else

			holder = (ViewHolder) v.getTag();
			
			// For students nothing is set here, so the row keeps the layout's own background.
			if (!Util.isStudent(context))			
			holder.lytBgColor.setBackgroundColor(context.getResources().getColor(R.color.green));
			
			holder.txtDate.setText(array.get(position).getDate());
		
		String msg = array.get(position).getMsg();
		
		// A message longer than 27 characters shows its first 27 plus "...": 40 characters become
		// 27 plus the dots.
		if (msg.length() > 27) {
			
			msg = msg.substring(0, 27) + "...";

		}

		holder.txtMsg.setText(msg);
		holder.txttitle.setText(array.get(position).getTitle());
		
		// Tagging after binding keeps the holder with the view so the next recycle can reuse it.
		v.setTag(holder);
		 return v;
	 }
	 

    public class ViewHolder
    {
        TextView txtMsg;
        TextView txttitle;
        TextView txtDate;
        LinearLayout lytBgColor;
        }

    public void reloadList(ArrayList<SpecialMsgModel> specialMsgs) {
		
		// The new list replaces the old before notifyDataSetChanged, so counts and rows come from
		// it.
		this.array=specialMsgs;
		notifyDataSetChanged();
	}
}
