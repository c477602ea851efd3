/*
 * Lists downloadable items, showing each model's name and description from layout_list_downloads.
 * Row views are built once per position and kept in the views map, so convertView is ignored. Each
 * row's tag holds the item id rather than a ViewHolder.
 */
package ralnoza;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellatix.safaschoolapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import model.DownloadModel;

public class ArrayAdapterDownload extends BaseAdapter {

    ArrayList<DownloadModel> array;
    private static LayoutInflater inflater = null;
    /**
     * Shared field replaced by every newly built row; it is not stored on the row.
     */
    ViewHolder holder;
    Map<Integer, View> views = new HashMap<>();

    /**
     * The context is used only to fetch the inflater and is not kept.
     */
    public ArrayAdapterDownload(Activity context, ArrayList<DownloadModel> array) {
        this.array = array;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    public View getView(int position, View convertView, ViewGroup parent) {

        View v;
        // Cached positions return their first-built view, so later list changes at that position
        // are not shown.
        if (views.containsKey(position))
            v = views.get(position);

        else {
            v = inflater.inflate(R.layout.layout_list_downloads, parent, false);

            holder = new ViewHolder();
            DownloadModel model = array.get(position);

            holder.txtItem = (TextView) v.findViewById(R.id.txtItem);
            holder.txtItem.setText(model.getName());

            holder.txtDescr = (TextView) v.findViewById(R.id.txtDescr);
            holder.txtDescr.setText(model.getDescription());

            views.put(position, v);
            // Code holding the row view can read which download it represents from this tag.
            v.setTag(array.get(position).getId());
        }
        return v;
    }

    public class ViewHolder {

        TextView txtItem, txtDescr;
    }
}
