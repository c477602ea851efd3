/*
 * Lists notes showing the title in upper case, the body cut to a short preview and the creation
 * date. Rows are recycled through a ViewHolder kept as the view tag. reloadList swaps the backing
 * list and triggers a redraw.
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

import model.NoteModel;

public class ArrayAdapterNote extends BaseAdapter {

	private static LayoutInflater inflater = null;
	Activity context;
	ArrayList<NoteModel> array;

	public ArrayAdapterNote(Activity a, ArrayList<NoteModel> notes) {
		context = a;
		this.array = notes;

		inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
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

	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;
		ViewHolder holder;

		if (v == null) {
			v = inflater.inflate(R.layout.layout_list_note, parent, false);
			holder = new ViewHolder();
			
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// The text views are looked up again on every bind, recycled or not, so the holder saves
		// no lookups here.
		holder.txtBody = (TextView) v.findViewById(R.id.txtBody);
		holder.txtTitle = (TextView) v.findViewById(R.id.txtTitle);
		holder.txtDate = (TextView) v.findViewById(R.id.txtDate);
		holder.txtTitle.setText(array.get(position).getTitle().toUpperCase());

		String msg = array.get(position).getBody();

		// Bodies over 27 characters keep the first 27 plus "...": a 30-character body becomes 27
		// characters then the dots, 30 in all; a 27-character body is shown whole.
		if (msg.length() > 27) {
			msg = msg.substring(0, 27) + "...";
		}

		holder.txtBody.setText(msg);
		holder.txtDate.setText("Created :" + array.get(position).getDate());
		v.setTag(holder);

		return v;
	}

	public class ViewHolder {
		TextView txtTitle;
		TextView txtBody;
		TextView txtDate;
	}
	
	/**
	 * Replaces the list before notifyDataSetChanged so the redraw reads the new notes.
	 */
	public void reloadList(ArrayList<NoteModel> array) {

		this.array = array;
		notifyDataSetChanged();
	}
}
