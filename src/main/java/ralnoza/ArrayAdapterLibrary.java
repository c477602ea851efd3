/*
 * Lists library items by name with a thumbnail, fetching thumbnails in the background when a model
 * has no blob yet. dispImg decodes a present blob. Otherwise it starts one LoadInBackground
 * request per model, tracked in reqModels, and records the task in tasks. When a task reports
 * through onPostFinish, the whole list is redrawn so dispImg runs again and can find the blob, and
 * finished tasks are pruned. cancelAllTasks lets the owner stop all outstanding loads.
 */
package ralnoza;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatix.safaschoolapp.R;

import java.util.ArrayList;

import model.LibraryModel;

public class ArrayAdapterLibrary extends BaseAdapter implements ImageInterface{
	private static LayoutInflater inflater = null;
	Activity context;
	ArrayList<LibraryModel> array;
	/**
	 * Models with a request already started; prevents a second download each time the same row is
	 * redrawn while waiting.
	 */
	ArrayList<LibraryModel> reqModels;
	/**
	 * Tasks started by dispImg, kept so they can be pruned on finish or cancelled together.
	 */
	ArrayList<AsyncTask> tasks;

	public ArrayAdapterLibrary(Activity context,
			ArrayList<LibraryModel> libraries) {

		this.context = context;
		array = libraries;
		reqModels = new ArrayList<LibraryModel>();
		tasks=new ArrayList<AsyncTask>();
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
		final ViewHolder holder;
		final LibraryModel libraryModel = array.get(position);

		if (v == null) {

			v = inflater.inflate(R.layout.layout_list_library, parent, false);
			holder = new ViewHolder();
			holder.txtName = (TextView) v.findViewById(R.id.txtName);
			holder.libImage = (ImageView) v.findViewById(R.id.libImage);

		} else {

			holder = (ViewHolder) v.getTag();
		}

		holder.txtName.setText(libraryModel.getName());
		dispImg(libraryModel, holder);
		v.setTag(holder);
		return v;
	}

	public class ViewHolder {

		ImageView libImage;
		TextView txtName;
	}

	public void dispImg(final LibraryModel libraryModel, ViewHolder holder) {
		byte[] bArray = libraryModel.getBlob();
		if (bArray != null) {

				// Once a blob is present, the model leaves reqModels, so a later null blob would
				// start a new request.
				reqModels.remove(libraryModel);
				try {
					Bitmap bmp = BitmapFactory.decodeByteArray(bArray, 0,bArray.length);
					// decodeByteArray returns null for bytes it cannot decode, so a corrupt blob
					// falls back to the logo instead of an empty image.
					if (bmp != null) {
						holder.libImage.setImageBitmap(bmp);
						holder.libImage.setAdjustViewBounds(true);
					} else {
						holder.libImage.setImageResource(R.drawable.mag_logo);
					}
				} catch (Exception e) {

					e.printStackTrace();
				}

		} else {

			// First time a model without a blob is shown: placeholder, start the load, and mark it
			// pending. Later redraws before the load ends only show the placeholder.
			if (!reqModels.contains(libraryModel)) {
				holder.libImage.setImageResource(R.drawable.mag_logo);
				// This adapter is passed as the callback, so completion arrives at onPostFinish
				// below.
				tasks.add(new LoadInBackground(context).loadImage(libraryModel
						.getThumb_url(), libraryModel, this));
				reqModels.add(libraryModel);
			} else {
				holder.libImage.setImageResource(R.drawable.mag_logo);
			}
		}
	}

	/**
	 * Left empty: refresh happens only through onPostFinish.
	 */
	@Override
	public void onImageLoad(int id, byte[] blob) {

	}

	@Override
	public void onImageLoad(String url, byte[] blob) {

	}

	@Override
	public void setProgressbarVisibility(Boolean visibility) {

	}

	@Override
	public void onPostFinish(int type, String result) {
		// Redrawing re-runs getView, and so dispImg, for visible rows, which is how newly loaded
		// thumbnails appear.
		notifyDataSetChanged();
		Util.removeFinishedTasks(tasks);
	}
	
	public void cancelAllTasks() {

		// Passes the tracked task list to Util.cancelAllTasks; meant for when the list is going
		// away.
		Util.cancelAllTasks(tasks);
	}
	
}
