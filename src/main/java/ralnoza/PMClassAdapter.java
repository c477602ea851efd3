/*
 * RecyclerView adapter that lists ClassModel groups as "classNum div" rows, each with a checkbox
 * and an expand button. Selection state lives outside the adapter, in the ItemSelectionInterface.
 * Binding asks isItemSelected, and tapping a row calls onItemSelect, but the checkbox shows the
 * new state only after a rebind such as reloadList(). expandId holds the id of the class whose
 * expand button was last tapped, and each bind uses it to pick between a blue border and a grey
 * background.
 */
package ralnoza;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatix.safaschoolapp.R;

import java.util.ArrayList;

import model.ClassModel;

public class PMClassAdapter extends
		android.support.v7.widget.RecyclerView.Adapter<PMClassAdapter.ViewHolder> {
	Activity activity;
	ArrayList<ClassModel> classes;
	ItemSelectionInterface ISI;
	/**
	 * -1 is the starting value, so no row has the border until an expand button is tapped.
	 */
	int expandId = -1;

	public PMClassAdapter(Activity activity, ArrayList<ClassModel> classes,
			ItemSelectionInterface ISI) {
		this.activity = activity;
		this.classes = classes;
		this.ISI = ISI;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.class_group_item, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final ClassModel classModel = classes.get(position);
		holder.nameTV.setText(classModel.getClassNum() + " "
				+ classModel.getDiv());
		boolean isSelected = ISI.isItemSelected(classModel.getId());
		holder.selectionCB.setChecked(isSelected);

		// The background is chosen on every bind, so recycled holders never keep a stale border.
		holder.groupLyt
				.setBackgroundResource(expandId == classModel.getId() ? R.drawable.blue_border
						: R.color.light_grey);

		// Listeners are recreated on each bind to capture this position's class, so a recycled
		// holder reports the right id.
		holder.expandButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ISI.onItemExpand(classModel.getClassNum(), classModel.getDiv());
				// expandId changes without a notify, so tapping expand on class 5 sets it to 5,
				// but the border moves only when rows are rebound.
				expandId = classModel.getId();
			}
		});

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ISI.onItemSelect(classModel.getId());
			}
		});
	}

	@Override
	public int getItemCount() {
		return classes.size();
	}

	/**
	 * Replaces the list reference and redraws every row.
	 */
	public void reloadList(ArrayList<ClassModel> classes) {
		this.classes = classes;
		notifyDataSetChanged();
	}
	
	/**
	 * Redraws the same list, for example after selection or expand state changed through the
	 * interface.
	 */
	public void reloadList() {
		notifyDataSetChanged();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView nameTV;
		CheckBox selectionCB;
		ImageView expandButton;
		LinearLayout groupLyt;

		public ViewHolder(View itemView) {
			super(itemView);
			nameTV = (TextView) itemView.findViewById(R.id.nameTV);
			selectionCB = (CheckBox) itemView.findViewById(R.id.selectionCB);
			expandButton = (ImageView) itemView.findViewById(R.id.expandButton);
			groupLyt = (LinearLayout) itemView.findViewById(R.id.groupLyt);
		}
	}
}
