/*
 * Lists assignments with due date, title, subject and a thumbnail, and for teachers also the class
 * and division. Rows are recycled through a ViewHolder tag. Binding a row whose read flag is 0
 * marks it read through AssignemntService. Tapping the thumbnail opens the assignment link in a
 * browser. Thumbnails follow the same flow as the library list: dispImg decodes a present blob or
 * starts one tracked background load per model. onPostFinish redraws the list and prunes finished
 * tasks, and cancelAllTasks stops the rest.
 */
package ralnoza;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatix.safaschoolapp.R;

import java.util.ArrayList;

import model.AssignmentModel;

import service.AssignemntService;
import service.SubjectService;

public class ArrayAdpterAssignment extends BaseAdapter implements ImageInterface{

	/**
	 * Unlike the other adapters this inflater is per instance.
	 */
	private LayoutInflater inflater = null;
	Activity context;
	ArrayList<AssignmentModel> array;
	/**
	 * Models with a thumbnail request already running, so redraws during the load do not start
	 * duplicates.
	 */
	ArrayList<AssignmentModel> reqModels;
	ArrayList<AsyncTask> tasks; 

	public ArrayAdpterAssignment(Activity context,
			ArrayList<AssignmentModel> assignments) {
		
		this.context = context;
		this.array = assignments;
		reqModels = new ArrayList<AssignmentModel>();
		tasks = new ArrayList<AsyncTask>();
		inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		ViewHolder holder;
		final AssignmentModel assignment=array.get(position);
		
		if (v == null) {

			v = inflater.inflate(R.layout.layout_list_assignment, parent, false);		
			holder = new ViewHolder();

			holder.txtDate = (TextView) v.findViewById(R.id.txtdate);
			holder.txtSubject = (TextView) v.findViewById(R.id.txtSubject);
			holder.txtMsg = (TextView) v.findViewById(R.id.txtMsg);
			holder.txtClass = (TextView) v.findViewById(R.id.txtClass);
			holder.lytBgColor = (LinearLayout) v.findViewById(R.id.lytBgColor);
			holder.assgnImg = (ImageView) v.findViewById(R.id.assgnImg);
		} else

			holder = (ViewHolder) v.getTag();

		// Students get a fixed blue row; others keep the layout's background.
		if (Util.isStudent(context))
			holder.lytBgColor.setBackgroundColor(Color.parseColor("#0097cc"));

		holder.txtDate.setText(assignment.getLast_date());

		holder.txtMsg.setText(assignment.getTitle());

		// Any failure, such as a non-numeric subject for a teacher, is printed and the subject
		// shows the raw text, as for other roles.
		try {

			if (Util.isTecher(context)) {

				String classNDiv=assignment.getStd_class()+" "+assignment.getDivision();
				
				holder.txtClass.setText(classNDiv);

				// For teachers the subject field holds a numeric subject id; SubjectService turns
				// it into a display name.
				int subId = Integer.parseInt(assignment.getSubject());

				holder.txtSubject.setText(new SubjectService(context).getSubjectNameById(subId));
			} else{
				
				holder.txtSubject.setText(assignment.getSubject());
			}

		} catch (Exception e) {

			e.printStackTrace();
			holder.txtSubject.setText(assignment.getSubject());
		}

		// Showing an unread assignment marks it read in storage; the in-memory flag is not changed
		// here, so this runs on each bind while getRead() stays 0.
		if (assignment.getRead() == 0) {			

			new AssignemntService(context).updateReadStatus(assignment.getTbl_id());
		}
		
		holder.assgnImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String url=assignment.getLink();
				// Empty or null links make the tap do nothing.
				if (url!=null && url.length()>0) {
					
					// The link is relative to the service base with "app/" removed: a base of
					// host/app/ and link up/a.pdf give host/up/a.pdf.
					url=InternetService.SERVICE_URL.replace("app/","")+url;
				
					try {
						    if (!url.startsWith("http://") && !url.startsWith("https://")) {
						        url = "http://" + url;
						    }
							
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							context.startActivity(browserIntent);
						} catch (Exception e) {
							e.printStackTrace();	
						
							Util.showToast(context, "Unable to download from this link");		
					}
				}
			}
		});

		// The image is set after the click listener, so a tap during a pending load still opens
		// the link.
		dispImg(assignment, holder);
		v.setTag(holder);
		return v;
	}

	public class ViewHolder {

		TextView txtDate;
		TextView txtMsg;
		TextView txtSubject;
		TextView txtClass;
		LinearLayout lytBgColor;
		ImageView assgnImg;
	}

	public void reloadList(ArrayList<AssignmentModel> assignments) {
		
		// Replaces the backing list before notifyDataSetChanged so the redraw reads the new
		// assignments.
		array = assignments;
		notifyDataSetChanged();
	}

	public void dispImg(final AssignmentModel model, ViewHolder holder) {

		byte[] bArray = model.getBlob();
		if (bArray != null) {

			     // A model whose blob has arrived leaves the pending set; if it later has no blob,
			     // a new request starts.
			     reqModels.remove(model);
			
				try {
					   Bitmap bmp = BitmapFactory.decodeByteArray(bArray, 0,bArray.length);
					// Undecodable bytes give a null bitmap and fall back to the placeholder.
					if (bmp != null) {
						holder.assgnImg.setImageBitmap(bmp);
						holder.assgnImg.setAdjustViewBounds(true);
					} else {
						holder.assgnImg.setImageResource(R.drawable.gallery_blk);
					}
				} catch (Exception e) {

					e.printStackTrace();
				}

		} else {

			// Only the first bind of a model without a blob starts a load; later binds show the
			// placeholder while it runs.
			if (!reqModels.contains(model)) {
				holder.assgnImg.setImageResource(R.drawable.gallery_blk);
				tasks.add(new LoadInBackground(context).loadImage(model.getThumbUrl(), model, this));
				reqModels.add(model);
			} else {
				holder.assgnImg.setImageResource(R.drawable.gallery_blk);
			}
		}
	}

	@Override
	public void onImageLoad(int id, byte[] blob) {
		
	}

	@Override
	public void onImageLoad(String id, byte[] blob) {
		
    }

	@Override
	public void setProgressbarVisibility(Boolean visibility) {
		
	}

	@Override
	public void onPostFinish(int type, String result) {
		
		// The redraw re-runs dispImg for visible rows, which picks up any blob the model now has.
		notifyDataSetChanged();
		Util.removeFinishedTasks(tasks);
    }
	
	public void cancelAllTasks() {

		// Passes every tracked task to Util.cancelAllTasks for the owner to call when leaving the
		// list.
		Util.cancelAllTasks(tasks);
	}
}
