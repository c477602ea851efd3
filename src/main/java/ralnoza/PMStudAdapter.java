/*
 * RecyclerView adapter that lists StudentModel names from class_child_item rows, each with a
 * checkbox. As in the class list, selection is owned by the ItemSelectionInterface. Binding reads
 * isItemSelected by student id, and tapping a row calls onItemSelect. The checkbox updates only on
 * the next bind, which either reloadList variant triggers for all rows.
 */
package ralnoza;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatix.safaschoolapp.R;

import java.util.ArrayList;

import model.StudentModel;

public class PMStudAdapter extends
		android.support.v7.widget.RecyclerView.Adapter<PMStudAdapter.ViewHolder> {
	Activity activity;
	ArrayList<StudentModel> studs;
	ItemSelectionInterface ISI;

	public PMStudAdapter(Activity activity, ArrayList<StudentModel> studs,
			ItemSelectionInterface ISI) {
		this.activity = activity;
		this.studs = studs;
		this.ISI = ISI;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.class_child_item, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final StudentModel studModel = studs.get(position);
		holder.nameTV.setText(studModel.getName());
		// The checked state is taken from the interface at bind time, not from the checkbox, so it
		// stays correct when holders are recycled.
		holder.selectionCB.setChecked(ISI.isItemSelected(studModel.getId()));

		// The click listener is rebuilt per bind to capture this row's student, so a recycled
		// holder reports the current id.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ISI.onItemSelect(studModel.getId());
			}
		});
	}

	@Override
	public int getItemCount() {
		return studs.size();
	}

	/**
	 * Replaces the list reference and redraws.
	 */
	public void reloadList(ArrayList<StudentModel> studs) {
		this.studs = studs;
		notifyDataSetChanged();
	}

	public void reloadList() {
		notifyDataSetChanged();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView nameTV;
		CheckBox selectionCB;
		ImageView expandButton;

		public ViewHolder(View itemView) {
			super(itemView);
			nameTV = (TextView) itemView.findViewById(R.id.nameTV);
			selectionCB = (CheckBox) itemView.findViewById(R.id.selectionCB);
			expandButton = (ImageView) itemView.findViewById(R.id.expandButton);
		}
	}
}
