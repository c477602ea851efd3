/*
 * Displays the messages of one conversation as bubbles built from layout_list_chat_send. Each
 * position's view is built once, cached in the views map and returned on later calls, so
 * convertView is not used. While building a row, the code marks a message with read flag 0 as read
 * through ChatService. It then picks the side and arrow from the message type and, for sent
 * messages, a sent or not-sent tick from the sync flag.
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
import java.util.HashMap;
import java.util.Map;

import model.ChatModel;

import service.ChatService;

public class ArrayAdapterChatResult extends BaseAdapter {
    Activity context;
    ArrayList<ChatModel> array;
    /**
     * Static, so each new adapter replaces the inflater shared by every instance.
     */
    private static LayoutInflater inflater = null;
    Map<Integer, View> views = new HashMap<>();

    public ArrayAdapterChatResult(Activity context, ArrayList<ChatModel> array) {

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

    /**
     * This override and the next keep BaseAdapter's single view type.
     */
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
        ViewHolder holder;

        if (views.containsKey(position))
            v = views.get(position);

        else {

            v = inflater.inflate(R.layout.layout_list_chat_send, parent, false);
            holder = new ViewHolder();
            holder.txtDate = (TextView) v.findViewById(R.id.txtDate);
            holder.txtMsg = (TextView) v.findViewById(R.id.txtMsg);
            holder.txtLeft = (TextView) v.findViewById(R.id.txtleft);
            holder.txtRight = (TextView) v.findViewById(R.id.txtright);
            holder.txtArrowleft = (TextView) v.findViewById(R.id.txtArrowLeft);
            holder.txtArrowRight = (TextView) v.findViewById(R.id.txtArrowRight);
            holder.lytBg = (LinearLayout) v.findViewById(R.id.lytBg);
            holder.txtTick = (TextView) v.findViewById(R.id.txtTick);

            holder.txtMsg.setText(array.get(position).getMessage());
            holder.txtDate.setText(array.get(position).getDate());

            // The read update happens only when the row is first built, since cached positions
            // skip this whole block.
            if (array.get(position).getRead() == 0) {
                new ChatService(context).updateReadStatus(array.get(position).getId());
            }

            // "S" marks a message sent by this user
            if (array.get(position).getType().equals("S")) {

                // Sent messages show the left text and the right arrow; the other branch mirrors
                // this layout.
                holder.txtLeft.setVisibility(View.VISIBLE);
                holder.txtRight.setVisibility(View.GONE);
                holder.txtArrowleft.setVisibility(View.GONE);
                holder.txtArrowRight.setVisibility(View.VISIBLE);

                // A sync value of 1 shows the tick; any other value shows the not-sent icon.
                holder.txtTick.setBackgroundResource(array.get(position).getSync() == 1 ? R.drawable.tick : R.drawable.notsendicon);


            } else {

                holder.txtLeft.setVisibility(View.GONE);
                holder.txtRight.setVisibility(View.VISIBLE);
                holder.txtArrowleft.setVisibility(View.VISIBLE);
                holder.txtArrowRight.setVisibility(View.GONE);

                // Resource 0 clears the background, so received messages show no tick.
                holder.txtTick.setBackgroundResource(0);


            }
            views.put(position, v);
            // The tag is only written here; cached rows are returned from the map without reading
            // it.
            v.setTag(holder);
        }

        return v;
    }

    public class ViewHolder {
        TextView txtDate, txtMsg, txtLeft, txtRight, txtArrowleft, txtArrowRight, txtTick;
        LinearLayout lytBg;

    }
}
