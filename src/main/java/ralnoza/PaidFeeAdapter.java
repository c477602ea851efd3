/*
 * RecyclerView adapter showing PaidFeeModel records, one row per payment with bill number, date,
 * particulars and amount. Rows have no click handling, and reloadList swaps in a new list and
 * redraws all rows.
 */
package ralnoza;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellatix.safaschoolapp.R;

import java.util.ArrayList;

import model.PaidFeeModel;

public class PaidFeeAdapter extends
		android.support.v7.widget.RecyclerView.Adapter<PaidFeeAdapter.ViewHolder> {
	Activity activity;
	ArrayList<PaidFeeModel> paidFees;

	public PaidFeeAdapter(Activity activity,
			ArrayList<PaidFeeModel> paidFees) {
		this.activity = activity;
		this.paidFees = paidFees;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.paid_fee_list_item, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final PaidFeeModel paidFee = paidFees.get(position);
		holder.billNum.setText(paidFee.getBillNum());
		holder.payDate.setText(paidFee.getDate());
		holder.particularsTV.setText(paidFee.getParticulars());
		// The amount is joined to a fixed prefix, so an amount of 1500 shows as "Rs. 1500".
		holder.amountTV.setText("Rs. " + paidFee.getAmount());

	}

	@Override
	public int getItemCount() {
		return paidFees.size();
	}

	/**
	 * Keeps the given list reference, so later edits to the old list no longer show.
	 */
	public void reloadList(ArrayList<PaidFeeModel> fees) {
		this.paidFees = fees;
		notifyDataSetChanged();
	}

	/**
	 * Holds the four text views found once per inflated row, so binding avoids repeated lookups.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView billNum, payDate, particularsTV, amountTV;

		public ViewHolder(View itemView) {
			super(itemView);
			billNum = (TextView) itemView.findViewById(R.id.billNum);
			payDate = (TextView) itemView.findViewById(R.id.payDate);
			particularsTV = (TextView) itemView
					.findViewById(R.id.particularsTV);
			amountTV = (TextView) itemView.findViewById(R.id.amountTV);
		}

	}
}
