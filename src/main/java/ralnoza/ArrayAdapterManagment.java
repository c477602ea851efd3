/*
 * Binds each ManagementModel to a card by its list position in a RecyclerView. The photo is
 * decoded from the member's blob on every bind and no bitmap is cached, so scrolling back to a
 * card decodes it again.
 */
package ralnoza;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatix.safaschoolapp.R;

import java.util.ArrayList;

import model.ManagementModel;

/**
 * Management team cards: photo, name and position. A member whose photo is not loaded yet (or does
 * not decode) shows the person placeholder.
 */
public class ArrayAdapterManagment extends
		android.support.v7.widget.RecyclerView.Adapter<ArrayAdapterManagment.ViewHolder> {
	Activity activity;
	ArrayList<ManagementModel> array;

	public ArrayAdapterManagment(Activity activity,
			ArrayList<ManagementModel> array) {
		this.activity = activity;
		this.array = array;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with attachToRoot false, since RecyclerView attaches the item view itself.
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.layout_list_management, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final ManagementModel member = array.get(position);
		holder.txtName.setText(member.getName());
		holder.txtPosition.setText(member.getPosition());

		byte[] bArray = member.getBlob();
		// The placeholder branch must run on every bind: without it, a recycled holder would keep
		// the previous member's photo.
		Bitmap bmp = null;
		if (bArray != null)
			bmp = BitmapFactory.decodeByteArray(bArray, 0, bArray.length);
		if (bmp != null)
			holder.img.setImageBitmap(bmp);
		else
			holder.img.setImageResource(R.drawable.manicon);
	}

	@Override
	public int getItemCount() {
		// Reads the live list size; changes to the list show only after the adapter is notified.
		return array.size();
	}

	/**
	 * Looks up the three views once per holder, so binds need no findViewById.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView txtName, txtPosition;
		ImageView img;

		public ViewHolder(View itemView) {
			super(itemView);
			txtName = (TextView) itemView.findViewById(R.id.txtName);
			txtPosition = (TextView) itemView.findViewById(R.id.txtPosition);
			img = (ImageView) itemView.findViewById(R.id.imgProfile);
		}

	}
}
