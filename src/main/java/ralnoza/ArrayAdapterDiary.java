/*
 * Binds diary entries to recycled rows from layout_list_diary, keeping a ViewHolder in each row's
 * tag. On each bind it sets the date, a preview cut to 27 characters plus "..." and the title. It
 * colours the row green for non-student users and updates the read status of the entry's table id
 * through DiaryService. reloadList swaps the list and redraws.
 */
package ralnoza;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatix.safaschoolapp.R;

import java.util.ArrayList;

import model.DiaryModel;

import service.DiaryService;

public class ArrayAdapterDiary extends BaseAdapter {
    Activity context;
    ArrayList<DiaryModel> array;
    private static LayoutInflater inflater = null;
    /**
     * Shared across rows and reassigned on every bind, so it only describes the row being bound at
     * that moment.
     */
    ViewHolder holder;


    public ArrayAdapterDiary(Activity context, ArrayList<DiaryModel> array) {

        this.context = context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v = convertView;


        if (v == null) {
            v = inflater.inflate(R.layout.layout_list_diary, parent, false);

            holder = new ViewHolder();

            holder.txtMsg = v.findViewById(R.id.txtMsg);
            holder.txttitle = v.findViewById(R.id.txtTitle);
            holder.txtDate = v.findViewById(R.id.txtdate);
            holder.lytBgColor = v.findViewById(R.id.lytBgColor);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // For students, the background is not touched and keeps the layout's own colour.
        if (!Util.isStudent(context)) {
            holder.lytBgColor.setBackgroundColor(context.getResources().getColor(R.color.green));
        }
        holder.txtDate.setText(array.get(position).getDate());
        String msg = array.get(position).getMessage();

        // Shorten long messages for the list preview
        if (msg.length() > 27)
            msg = msg.substring(0, 27) + "...";

        // A message of exactly 27 characters is shown whole; 28 characters become 27 plus "...".
        holder.txtMsg.setText(msg);
        holder.txttitle.setText(array.get(position).getTitle());

        // Runs on every bind, whatever the entry's read state, using the table id rather than any
        // other id.
        new DiaryService(context).updateReadStatus(array.get(position).getTbl_id());
        v.setTag(holder);
        return v;
    }

    public void reloadList(ArrayList<DiaryModel> diaries) {
        // Keeps the given list by reference and redraws all visible rows from it.
        array = diaries;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        TextView txtMsg, txttitle, txtDate;
        LinearLayout lytBgColor;
    }
}
