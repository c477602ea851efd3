/*
 * Shows leave requests as list rows with date, message, title, an optional requester name and a
 * status label coloured by outcome. getView recycles rows through a ViewHolder stored as the view
 * tag, then setHolderDetails fills the holder field, which getView must set first.
 * setBgColorWithStatus then recolours accepted and rejected rows. Clicks pass the leave at the
 * row's position to the LeaveInterface callback. reloadList swaps the backing list and asks the
 * list to redraw.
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

import model.LeaveModel;

import service.StudentService;
import service.TeacherService;

public class ArrayAdapterLeave extends BaseAdapter {

	private static LayoutInflater inflater = null;
	Activity context;
	LeaveInterface LI;
	ArrayList<LeaveModel> leavesArray;

	/**
	 * Shared holder for the row being bound; setHolderDetails and setBgColorWithStatus write
	 * through it, so they are only valid right after getView assigns it.
	 */
	ViewHolder holder;
	/**
	 * Last date seen by isHeader; each call compares against the previous call's leave, not
	 * against a neighbouring position.
	 */
	String date = "";
	ArrayList<Integer> headerPositions = new ArrayList<Integer>();
	/**
	 * True when the list holds teacher leaves; combined with isTeacher it picks whose name the row
	 * shows.
	 */
	boolean isTleave = false;

	public ArrayAdapterLeave(Activity activity,
			ArrayList<LeaveModel> pendingLeaves, LeaveInterface LI,
			boolean istleave) {

		context = activity;
		this.LI = LI;
		isTleave = istleave;
		// Assigned here even though the field is declared further down; field initialisers run
		// before the constructor body, so this value stands.
		isTeacher = Util.isTecher(activity);
		setLeaveSectionedArray(pendingLeaves);
		inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return leavesArray.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The false initialiser runs before the constructor, which then overwrites it with the role
	 * check.
	 */
	boolean isTeacher = false;

	// Returns true when the leave starts a new date, recording its position as a header
	public boolean isHeader(LeaveModel leaveModel, int position) {

		// Same date as the previous call falls through to return false; a new date is remembered
		// and its position is added once to headerPositions.
		if (date.equals(leaveModel.getDate())) {

		} else {
			date = leaveModel.getDate();
			if (!headerPositions.contains(position))
				headerPositions.add(position);
			return true;
		}

		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;
		final LeaveModel leave = leavesArray.get(position);

		if (v == null) {

			v = inflater.inflate(R.layout.list_leave_item, parent, false);
			holder = new ViewHolder();

			holder.txtMsg = (TextView) v.findViewById(R.id.txtMsg);
			holder.txttitle = (TextView) v.findViewById(R.id.txttitle);
			holder.txtDate = (TextView) v.findViewById(R.id.txt_date);
			holder.status = (TextView) v.findViewById(R.id.txtstatus);
			holder.statusTV = (TextView) v.findViewById(R.id.statusTV);
			holder.studentNameTV = (TextView) v.findViewById(R.id.studentNameTV);
			holder.itemView = (LinearLayout) v.findViewById(R.id.listItem);

		} else {

			// A recycled row carries the holder set by an earlier getView through setTag.
			holder = (ViewHolder) v.getTag();
		}

		setHolderDetails(leave, position);

		v.setTag(holder);
		return v;
	}

	public void setHolderDetails(LeaveModel leave, final int pos) {

		holder.txtDate.setText(leave.getDate());
		holder.txtMsg.setText(leave.getMessage());
		holder.txttitle.setText(leave.getTitle());

		// Role colour is set first, because setBgColorWithStatus later replaces it with grey for
		// decided leaves; pending leaves keep blue or green.
		if (Util.isStudent(context))
			holder.itemView.setBackgroundColor(context.getResources().getColor(
					R.color.blue));
		else {

			holder.itemView.setBackgroundColor(context.getResources().getColor(
					R.color.green));

			// Teacher leaves viewed by a non-teacher show the teacher's name looked up by the
			// leave's student field. Student leaves viewed by a teacher show the student found by
			// admission number. Any other combination leaves the name text unchanged.
			if (isTleave == true && isTeacher == false) {

				holder.studentNameTV.setText(new TeacherService(context)
						.getNameById(leave.getStudent()));

			} else if (isTleave == false && isTeacher == true) {

				holder.studentNameTV.setText(new StudentService(context)
						.getStudentByAdmissionNum(leave.getStudent()).getName());
			}
		}

		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The leave is read by index when clicked, so after reloadList the click reports
				// whatever leave now sits at pos.
				LI.onLeaveClick(leavesArray.get(pos));
			}
		});

		setBgColorWithStatus(leave);
	}

	/**
	 * Accepted and rejected leaves both get a grey row and green or red text respectively; any
	 * other status is labelled "Pending" in white and keeps the role colour.
	 */
	public void setBgColorWithStatus(LeaveModel leave) {

		if (leave.getStatus() == LeaveModel.ACCEPTED) {

			holder.itemView.setBackgroundColor(context.getResources().getColor(
					R.color.grey));
			holder.status.setText("Approved");
			holder.status.setTextColor(context.getResources().getColor(
					R.color.green));
			holder.statusTV.setTextColor(context.getResources().getColor(
					R.color.green));

		} else if (leave.getStatus() == LeaveModel.REJECTED) {

			holder.itemView.setBackgroundColor(context.getResources().getColor(
					R.color.grey));
			holder.status.setText("Rejected");
			holder.status
					.setTextColor(context.getResources().getColor(R.color.red));
			holder.statusTV.setTextColor(context.getResources().getColor(
					R.color.red));

		} else {

			holder.status
					.setTextColor(context.getResources().getColor(R.color.white));
			holder.statusTV
					.setTextColor(context.getResources().getColor(R.color.white));
			holder.status.setText("Pending");
		}

	}

	public void reloadList(ArrayList<LeaveModel> leaves) {
		// Replaces the list before notifyDataSetChanged, so the redraw and getCount see the new
		// leaves.
		setLeaveSectionedArray(leaves);
		notifyDataSetChanged();
	}

	public class ViewHolder {

		TextView txtMsg;
		TextView txttitle;
		TextView txtDate;
		TextView status, statusTV, studentNameTV;
		LinearLayout itemView;
	}

	private void setLeaveSectionedArray(ArrayList<LeaveModel> pendingLeaves) {

		// Keeps the caller's list itself, so changes the caller makes to it show on the next
		// redraw.
		leavesArray = pendingLeaves;
	}
}
