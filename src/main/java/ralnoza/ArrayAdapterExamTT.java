/*
 * Feeds an expandable list from ExamTTModel objects: each top-level entry is a group, and the
 * entries from its getChildren call are that group's rows. Group rows show the title with an arrow
 * picked from isExpanded; child rows show date, subject and time. Positions map straight to list
 * indexes, and the ids returned are those same positions.
 */
package ralnoza;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatix.safaschoolapp.R;

import java.util.ArrayList;

import model.ExamTTModel;

/**
 * Exam schedule: one group per exam title, its children the date, subject and time of each paper.
 * TimeTable removes the list's group indicator, so the group row shows its own arrow.
 */
public class ArrayAdapterExamTT extends BaseExpandableListAdapter {

    Activity activity;
    /**
     * Static, so every instance shares one inflater; each constructor overwrites it with the one
     * from its own activity.
     */
    private static LayoutInflater inflater = null;

    ArrayList<ExamTTModel> array;

    public ArrayAdapterExamTT(Activity activity, ArrayList<ExamTTModel> array) {
        this.activity = activity;
        this.array = array;

        inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // Assumes getChildren is non-null for every group; an empty list just gives a group with
        // no rows.
        return this.array.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        // The child id is its index within its group, so the same ids repeat in every group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ExamTTModel child = (ExamTTModel) getChild(groupPosition, childPosition);

        // A recycled row is reused as is; only when none is given is a new one inflated. All three
        // texts are set below on every call, so no value from an earlier child stays on screen.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_exam_tt_child, parent, false);
        }

        TextView txtDate = (TextView) convertView.findViewById(R.id.txtDate);
        txtDate.setText(child.getDate());

        TextView txtSubject = (TextView) convertView.findViewById(R.id.txtSubject);
        txtSubject.setText(child.getSubject());

        TextView txtTime = (TextView) convertView.findViewById(R.id.txtTime);
        txtTime.setText(child.getTime());

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        return this.array.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return this.array.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        return this.array.size();
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_exam_tt_group, parent, false);
        }

        ImageView expandButton = (ImageView) convertView
                .findViewById(R.id.expandButton);
        // Down arrow when open, right arrow when closed; set on every bind because a recycled
        // group row keeps its last image.
        expandButton.setImageResource(isExpanded ? R.drawable.arrow_down : R.drawable.arrow_right);

        TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
        txtTitle.setText(this.array.get(groupPosition).getTitle());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {

        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // Every child row can be tapped.
        return true;
    }
}
