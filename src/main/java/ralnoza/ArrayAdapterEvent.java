/*
 * Binds event rows with title, shortened body, date and an image, recycling views through a
 * ViewHolder in the tag. When an event has no stored image bytes, dispImg starts one
 * LoadInBackground request for its thumbnail URL, with this adapter as the callback. It records
 * the event in reqEvents so it is not requested again and keeps the task in tasks. onPostFinish
 * redraws the list and drops finished tasks, and cancelAllTasks hands the rest to Util for
 * cancelling. Events with read flag 0 are marked read when bound.
 */
package ralnoza;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatix.safaschoolapp.R;

import java.util.ArrayList;

import model.EventModel;

import service.EventService;

public class ArrayAdapterEvent extends BaseAdapter implements ImageInterface {
    Activity context;
    ArrayList<EventModel> array;
    private static LayoutInflater inflater = null;
    /**
     * Events whose thumbnail request has started but whose bytes are not yet present. contains and
     * remove rely on EventModel equality.
     */
    ArrayList<EventModel> reqEvents;
    /**
     * Background loads started by dispImg, kept so they can be pruned after each finish or
     * cancelled together.
     */
    ArrayList<AsyncTask> tasks;

    public ArrayAdapterEvent(Activity context, ArrayList<EventModel> array) {
        this.context = context;
        this.array = array;
        reqEvents = new ArrayList<>();
        tasks = new ArrayList<>();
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
        ViewHolder holder;

        EventModel eventModel = array.get(position);


        if (v == null) {
            v = inflater.inflate(R.layout.layout_list_event, parent, false);
            holder = new ViewHolder();
            holder.txtBody = v.findViewById(R.id.txtBody);
            holder.txtTitle = v.findViewById(R.id.txtTitle);
            holder.txtDate = v.findViewById(R.id.txtDate);
            holder.img = (ImageView) v.findViewById(R.id.img);
            holder.lytBgColor = v.findViewById(R.id.lytBgColor);

            // The colour is set only when the row is inflated, so a recycled row keeps whatever it
            // got then.
            if (Util.isStudent(context))
                holder.lytBgColor.setBackgroundColor(Color.parseColor("#0097cc"));


        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.txtTitle.setText(eventModel.getTitle());
        String msg = eventModel.getBody();

        // Shorten long texts for the list preview
        if (msg != null && msg.length() > 27)
            msg = msg.substring(0, 27) + "...";


        // A null body skips the cut and is set unchanged.
        holder.txtBody.setText(msg);

        holder.txtDate.setText(eventModel.getDate());

        dispImg(eventModel, holder);

        // Only unread events trigger the update, so rebinding an already read event does no work.
        if (eventModel.getRead() == 0)
            new EventService(context).updateReadStatus(eventModel.getTblId());

        v.setTag(holder);


        return v;
    }

    /**
     * Has three cases: bytes present are decoded and shown, no bytes and no request yet starts a
     * load, and a request already pending just shows the placeholder.
     */
    public void dispImg(EventModel eventModel, ViewHolder holder) {


        byte[] blob = eventModel.getBlob();


        if (blob != null) {

            // Once bytes exist, the event no longer counts as pending, so if its blob is later
            // empty again a new request can start.
            reqEvents.remove(eventModel);
            try {

                Bitmap bmp = BitmapFactory.decodeByteArray(blob, 0, blob.length);
                if (bmp != null) {
                    holder.img.setImageBitmap(bmp);
                    holder.img.setAdjustViewBounds(true);
                } else {
                    // Bytes that do not decode fall back to the placeholder.
                    holder.img.setImageResource(R.drawable.gallery_blk);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!reqEvents.contains(eventModel)) {

            // No image yet: show a placeholder and load the thumbnail once
            holder.img.setImageResource(R.drawable.gallery_blk);

            tasks.add(new LoadInBackground(context).loadImage(eventModel.getThumbUrl(), eventModel, this));
            reqEvents.add(eventModel);

        } else {
            // A request is already pending, so the placeholder stays and no second load starts.
            holder.img.setImageResource(R.drawable.gallery_blk);
        }
    }

    /**
     * Only onPostFinish is acted on; this and the other callbacks are left empty.
     */
    @Override
    public void onImageLoad(int adapterId, byte[] blob) {

    }

    @Override
    public void onImageLoad(String adapterId, byte[] blob) {

    }

    @Override
    public void onPostFinish(int id, String result) {
        // Redrawing rebinds every visible row, which runs dispImg again for each event.
        notifyDataSetChanged();
        Util.removeFinishedTasks(tasks);
    }

    @Override
    public void setProgressbarVisibility(Boolean flag) {

    }

    /**
     * Passes every tracked task to Util.cancelAllTasks.
     */
    public void cancelAllTasks() {
        Util.cancelAllTasks(tasks);
    }

    public class ViewHolder {
        TextView txtBody, txtTitle, txtDate;
        ImageView img;
        LinearLayout lytBgColor;
    }
}
