/*
 * Shows a list of class name strings, each in a layout_bg_class row whose text plays a one-time
 * animation when the row is first built. Rows are cached per position in the views map and
 * returned again on later calls, so convertView is ignored and the animation does not replay.
 */
package ralnoza;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellatix.safaschoolapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ArrayAdapterClassList extends BaseAdapter {
    Activity context;
    ArrayList<String> array;
    private static LayoutInflater inflater = null;
    /**
     * Shared field overwritten by each newly built row; a row's own holder is kept in its tag.
     */
    ViewHolder holder;
    boolean[] animationStates;
    Map<Integer, View> views = new HashMap<>();

    public ArrayAdapterClassList(Activity context, ArrayList<String> array) {

        this.context = context;
        this.array = array;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        animationStates = new boolean[array.size()];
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
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        View v;

        // A position already in the map is returned as built, with its original text even if the
        // list entry changed.
        if (views.containsKey(position))
            v = views.get(position);

        else {

            v = inflater.inflate(R.layout.layout_bg_class, parent, false);
            holder = new ViewHolder();

            holder.txtMsg = (TextView) v.findViewById(R.id.txtText);

            // Runs only when the row is first created, since cached rows skip this branch.
            holder.txtMsg.startAnimation(AnimationUtils.loadAnimation(context, R.anim.tween_once));
            holder.txtMsg.setText(array.get(position));
            views.put(position, v);
            v.setTag(holder);
        }

        return v;
    }

    public class ViewHolder {
        TextView txtMsg;

    }
}
