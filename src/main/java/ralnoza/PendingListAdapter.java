/*
 * Shows fee categories as groups and each category's PendingFeeModel list as children in an
 * expandable list. Tapping a child row flips that fee's selection, keeps selectedFees in step, and
 * calls ACI.onConfirm so the host can react, for example by reading getTotalSelectedAmount.
 * reloadList swaps in new data and empties the selection. The order of categories fixes the group
 * positions, and feesMap must hold a list for every category it names, because each child lookup
 * goes through it.
 */
package ralnoza;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatix.safaschoolapp.R;

import java.util.ArrayList;
import java.util.Map;

import model.PendingFeeModel;

public class PendingListAdapter extends BaseExpandableListAdapter {

    Activity activity;
    private LayoutInflater inflater = null;

    /**
     * Category names in display order; a group position is an index into this list.
     */
    ArrayList<String> categories;
    /**
     * Fee lists keyed by category name, looked up through categories.
     */
    private Map<String, ArrayList<PendingFeeModel>> feesMap;
    /**
     * Fees the user has ticked, each held at most once; getTotalSelectedAmount sums this list.
     */
    public ArrayList<PendingFeeModel> selectedFees;

    ActionConfirmationInterface ACI;

    public PendingListAdapter(Activity activity, ArrayList<String> categories,
                                   Map<String, ArrayList<PendingFeeModel>> feesMap, ActionConfirmationInterface ACI) {
        this.activity = activity;
        this.categories = categories;
        this.feesMap = feesMap;
        this.ACI = ACI;

        selectedFees = new ArrayList<>();

        inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {

        // Resolves the group position to a category name, then indexes into that category's fee
        // list.
        return this.feesMap.get(this.categories.get(groupPosition)).get(
                childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        // The child ID is only the position within its group, so IDs repeat across groups.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final PendingFeeModel child = (PendingFeeModel) getChild(groupPosition, childPosition);


        // A recycled row is reused. Every field below is set again so the row shows no leftover
        // data from another fee.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pending_child_item, null);
        }

        TextView particularsTV = (TextView) convertView
                .findViewById(R.id.particularsTV);
        particularsTV.setText(child.getParticulars());

        TextView termTV = (TextView) convertView
                .findViewById(R.id.termTV);
        termTV.setText(child.getTerm());

        TextView dueDate = (TextView) convertView.findViewById(R.id.dueDate);
        dueDate.setText(child.getDueDate());

        TextView amountTV= (TextView) convertView
                .findViewById(R.id.amountTV);
        amountTV.setText("Rs. "+child.getAmount());

        final CheckBox selectionCB= (CheckBox) convertView.findViewById(R.id.selectionCB);
        // The checkbox is driven by the model's flag, so a recycled row that was ticked for
        // another fee shows this fee's own state.
        selectionCB.setChecked(child.isSelected());

        // A new listener is attached on every bind and replaces the old one, so the closure always
        // refers to the fee now shown in this row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // toggleSelection returns the new state, and that state decides whether to add or
                // remove.
                boolean isSelected= child.toggleSelection();

                selectionCB.setChecked(isSelected);

                if(isSelected){
                    // The contains check keeps a fee from being added twice, which would count its
                    // amount twice in the total.
                    if(!selectedFees.contains(child)){
                        selectedFees.add(child);
                    }
                }
                else{
                    if(selectedFees.contains(child)){
                        selectedFees.remove(child);
                    }
                }

                // The host is told after every tap, whether the fee was ticked or unticked.
                ACI.onConfirm();
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        return this.feesMap.get(this.categories.get(groupPosition)).size();

    }

    @Override
    public Object getGroup(int groupPosition) {

        return this.categories.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        return this.categories.size();
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        String feeCategory = (String) getGroup(groupPosition);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pending_group_item, null);
        }

        ImageView expandButton = (ImageView) convertView
                .findViewById(R.id.expandButton);
        if (isExpanded) {
            expandButton.setImageResource(R.drawable.arrow_down);
        } else {
            expandButton.setImageResource(R.drawable.arrow_right);
        }

        // A category with no fees cannot expand, so its arrow is hidden.
        if (getChildrenCount(groupPosition) == 0) {
            expandButton.setVisibility(View.GONE);
        } else {
            expandButton.setVisibility(View.VISIBLE);
        }

        TextView listHeader = (TextView) convertView
                .findViewById(R.id.listHeader);
        listHeader.setText(feeCategory);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {

        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    /**
     * The reloaded fees start unticked, so the selection and the host's total start again.
     */
    public void reloadList(ArrayList<String> categories, Map<String, ArrayList<PendingFeeModel>> feesMap){
        this.categories= categories;
        this.feesMap= feesMap;
        selectedFees.clear();
        // The host is notified before the list redraws, while selectedFees is already empty, so a
        // total read now is 0.
        ACI.onConfirm();

        notifyDataSetChanged();
    }

    public float getTotalSelectedAmount(){
        float totalAmount= 0;

        for(PendingFeeModel fee: selectedFees){
            // Each amount string is parsed as a float. For example, "1500" and "250.5" give
            // 1750.5. A non-numeric amount throws NumberFormatException, and an empty selection
            // returns 0.
            totalAmount+= Float.parseFloat(fee.getAmount());
        }

        return totalAmount;
    }
}
