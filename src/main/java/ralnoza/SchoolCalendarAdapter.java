/*
 * Feeds an ExpandableListView from a month list and a map from month name to that month's entries.
 * Group positions index the months, and child positions index the list the map holds for the month
 * at that group position. Both row kinds reuse the list's convertView and inflate a layout only
 * when none is offered; their texts are set on every call, so a reused row keeps nothing of its
 * old content.
 */
package ralnoza;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.bellatix.safaschoolapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import model.CalendarModel;

/**
 * School calendar grouped by month: the groups are the month names, the children that month's
 * entries (date and title). A month with no entries has no list in the map and no children.
 */
public class SchoolCalendarAdapter extends BaseExpandableListAdapter {

    Activity activity;
    private static LayoutInflater inflater = null;

    ArrayList<String> months;
    /**
     * Keyed by the exact strings in months; a month with no key here counts as having no entries.
     */
    HashMap<String, ArrayList<CalendarModel>> map;

    public SchoolCalendarAdapter(Activity activity, ArrayList<String> months,
                                 HashMap<String, ArrayList<CalendarModel>> map) {
        this.activity = activity;
        this.months = months;
        this.map = map;

        inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // Finds the month by group position, then the entry in that month's list. The list asks
        // only for child positions below getChildrenCount, so a month missing from the map is
        // never looked up here.
        return this.map.get(this.months.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        // Child ids repeat across months, since every month's first entry is 0; the expandable
        // list joins them with the group id.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        CalendarModel child = (CalendarModel) getChild(groupPosition, childPosition);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_calendar_child, parent, false);
        }

        TextView txtDate = (TextView) convertView.findViewById(R.id.txtDate);
        txtDate.setText(child.getDate());

        TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
        txtTitle.setText(child.getName());

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        ArrayList<CalendarModel> entries = this.map.get(this.months.get(groupPosition));
        // Without a list in the map the month has 0 children: it still shows as a group but
        // expands to nothing.
        return entries == null ? 0 : entries.size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return this.months.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        return this.months.size();
    }

    @Override
    public long getGroupId(int groupPosition) {

        // Group ids are positions, so they stay the same only while the months list keeps its
        // order.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_calendar_group, parent, false);
        }

        TextView txtMonth = (TextView) convertView.findViewById(R.id.txtMonth);
        // The group value is the month string itself, shown as it is stored.
        txtMonth.setText((String) getGroup(groupPosition));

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
}
