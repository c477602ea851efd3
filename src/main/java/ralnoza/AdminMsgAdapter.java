/*
 * Feeds a list view with admin message rows, reusing recycled row views through a ViewHolder
 * stored as the view tag. getView fills in the date, a preview of the message and the title.
 * setupHolder then sets the recipient line and background from the user role and the message type
 * given at construction. Each time a row is bound, its message id is passed to AdminMsgService to
 * update the read status. reloadList swaps in a new list and asks the view to redraw.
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

import model.AdminMsgModel;

import service.AdminMsgService;

public class AdminMsgAdapter extends BaseAdapter {
    Activity context;
    ArrayList<AdminMsgModel> array;
    private LayoutInflater inflater = null;
    /**
     * Set at construction. With 1, admin rows show class and student recipients; any other value
     * shows teacher recipients.
     */
    int msgType;

    public AdminMsgAdapter(Activity context, ArrayList<AdminMsgModel> array, int type) {

        this.context = context;
        this.array = array;
        msgType = type;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return array.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the model, so callers must index the list on their own.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v = convertView;
        ViewHolder holder;
        AdminMsgModel model;
        if (v == null) {
            v = inflater.inflate(R.layout.layout_list_msg, parent, false);

            holder = new ViewHolder();

            holder.txtMsg = v.findViewById(R.id.txtMsg);
            holder.txttitle = v.findViewById(R.id.txtTitle);
            holder.txtDate = v.findViewById(R.id.txtdate);
            holder.teacherList = v.findViewById(R.id.teacherList);
            holder.lytBgColor = v.findViewById(R.id.lytBgColor);
        } else {


            // A recycled row carries the holder that was stored as its tag at the end of its
            // earlier bind.
            holder = (ViewHolder) v.getTag();
        }
        model = array.get(position);
        setupHolder(model, holder);

        holder.txtDate.setText(model.getDate());
        String msg = model.getMsg();

        // Shorten long messages for the list preview
        if (msg.length() > 27)
            msg = msg.substring(0, 27) + "...";

        // A 40-character message shows as its first 27 characters plus "...", 30 characters in
        // all.
        holder.txtMsg.setText(msg);
        holder.txttitle.setText(model.getTitle());

        // Runs on every bind, including redraws from scrolling or reloadList, so the read update
        // repeats for rows seen more than once.
        new AdminMsgService(context).updateReadStatus(model.getId());
        v.setTag(holder);
        return v;
    }

    private void setupHolder(AdminMsgModel model, ViewHolder holder) {

        // A recycled row starts with no recipient line; for students only the background changes.
        holder.teacherList.setText("");
        holder.teacherList.setVisibility(View.GONE);
        if (Util.isStudent(context)) {
            holder.lytBgColor.setBackgroundColor(context.getResources().getColor(R.color.blue));
        } else if (Util.isAdmin(context)) {

            // With type 1, a row that has both classes and students gets two lines, "To Classes:
            // ..." then "To Students: ...", joined by a newline.
            if (msgType == 1) {
                if (model.getClasses() != null && model.getClasses().length() > 0) {
                    holder.teacherList.setVisibility(View.VISIBLE);
                    holder.teacherList.setText("To Classes: " + model.getClasses());
                }

                if (model.getTeacherList() != null && model.getTeacherList().length() > 0) {

                    holder.teacherList.setVisibility(View.VISIBLE);

                    String text;
                    // Text here can only come from the class line just above, because the row was
                    // cleared at the start of this method.
                    if (holder.teacherList.getText().length() > 0) {
                        text = holder.teacherList.getText() + "\n";
                    } else
                        text = "";

                    holder.teacherList.setText(text + "To Students: " + model.getTeacherList());

                }
            } else {
                if (model.getTeacherList() != null && model.getTeacherList().length() > 0) {

                    holder.teacherList.setVisibility(View.VISIBLE);
                    // Uses the name list built with the context rather than the raw list shown for
                    // students.
                    holder.teacherList.setText("To Teachers: " + model.getTeacherNameList(context));

                }
            }
        } else
            holder.teacherList.setVisibility(View.GONE);


    }

    /**
     * Keeps the given list by reference, so it becomes the one read by getCount and getView.
     */
    public void reloadList(ArrayList<AdminMsgModel> messages) {

        array = messages;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        TextView txtMsg, txttitle, txtDate, teacherList;
        LinearLayout lytBgColor;
    }
}
