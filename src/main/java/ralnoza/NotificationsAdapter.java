/*
 * Shows NotificationModel entries as rows with a title and a shortened message. getView reuses
 * convertView with its tagged ViewHolder and applies the student background through setupHolder.
 * On every bind, including rebinds while scrolling, it creates a NotificationService and calls
 * updateReadStatus with the notification id. reloadList swaps in a new list and redraws.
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

import model.NotificationModel;

import service.NotificationService;

public class NotificationsAdapter extends BaseAdapter {
	private static LayoutInflater inflater = null;
	ArrayList<NotificationModel> array;
	Activity context;

	public NotificationsAdapter(Activity context,
			ArrayList<NotificationModel> objectarray) {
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
		// Returns the position itself rather than the model.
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
		if (convertView == null) {
			v = inflater.inflate(R.layout.layout_list_msg, parent, false);
			holder = new ViewHolder();
			holder.txtMsg = (TextView) v.findViewById(R.id.txtMsg);
			holder.txttitle = (TextView) v.findViewById(R.id.txtTitle);
			holder.lytBgColor = (LinearLayout) v.findViewById(R.id.lytBgColor);
		} else
			holder = (ViewHolder) v.getTag();

		NotificationModel model = array.get(postion);
		setupHolder(holder);

		String msg = model.getMsg();
		// Messages longer than 27 characters are cut to 27 and get "..." appended, so a
		// 30-character message shows as 30 characters; 27 or fewer are shown whole.
		if (msg.length() > 27) {
			msg = msg.substring(0, 27) + "...";
		}

		holder.txtMsg.setText(msg);
		holder.txttitle.setText(model.getTitle());

		// This runs for each bound row, not only on tap, so simply displaying a row triggers the
		// status update.
		new NotificationService(context).updateReadStatus(model.getId());

		v.setTag(holder);
		return v;
	}

	public class ViewHolder {
		TextView txtMsg, txttitle;
		LinearLayout lytBgColor;
	}

	/**
	 * Only the student case sets a colour; otherwise the row keeps the background defined in the
	 * layout.
	 */
	private void setupHolder(ViewHolder holder) {
		if (Util.isStudent(context))
			holder.lytBgColor.setBackgroundColor(context.getResources()
					.getColor(R.color.blue));
	}

	public void reloadList(ArrayList<NotificationModel> notifications) {
		// The adapter keeps the new list reference, so later edits to it show up after the next
		// notify.
		array = notifications;
		notifyDataSetChanged();
	}
}
