/*
 * Shows chat conversation rows, one per ChatModel, with name, latest message, date, unread count
 * and a circular profile picture. Each row view is built once per position and kept in the views
 * map, so the convertView passed in is ignored. A cached position keeps the content it was first
 * built with. While building a row, the code asks ChatService for that id's unread messages and,
 * for teachers, StudentService for the class line. It also asks StudentService or TeacherService
 * for the photo, depending on role.
 */
package ralnoza;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatix.safaschoolapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import model.ChatModel;
import model.StudentModel;

import service.ChatService;
import service.StudentService;
import service.TeacherService;

public class ArrayAdapterChat extends BaseAdapter {
    Activity context;
    ArrayList<ChatModel> array = new ArrayList<>();
    /**
     * Static, so each new adapter replaces the inflater shared by every instance of this class.
     */
    private static LayoutInflater inflater = null;
    /**
     * Row views keyed by list position. Entries are never removed here, so the map grows with the
     * number of positions shown.
     */
    Map<Integer, View> views = new HashMap<>();

    public ArrayAdapterChat(Activity context, ArrayList<ChatModel> array) {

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
        View v;
        ViewHolder holder;

        // Views are cached per position and built only once
        if (views.containsKey(position))
            v = views.get(position);

        else {

            v = inflater.inflate(R.layout.layout_list_chat, parent, false);
            holder = new ViewHolder();

            holder.txtName = (TextView) v.findViewById(R.id.txtName);
            holder.txtMsg = (TextView) v.findViewById(R.id.txtMsg);
            holder.txtDate = (TextView) v.findViewById(R.id.txtDate);
            holder.txtCount = (TextView) v.findViewById(R.id.txtCount);
            holder.txtClass = (TextView) v.findViewById(R.id.txtClass);
            holder.img = (ImageView) v.findViewById(R.id.imgProfile);

            // This item id keys every lookup below: the student class line, the unread count, the
            // row tag and the profile image.
            String id = array.get(position).getId();

            if (Util.isTecher(context)) {
                ArrayList<StudentModel> arrayStud = new StudentService(context).getMyStudentById(id);
                // Uses the first student returned for this id and joins class and division with a
                // space, for example class 5 and division B give "5 B".
                holder.txtClass.setText(arrayStud.get(0).getStud_class() + " " + arrayStud.get(0).getDivision());
            }
            String name = array.get(position).getName();
            holder.txtName.setText(name);

            String msg = array.get(position).getMessage();
            holder.txtMsg.setText(msg);

            holder.txtDate.setText(array.get(position).getDate());

            // The holder goes on the name view's tag because the row's own tag is later set to the
            // item id.
            holder.txtName.setTag(holder);


            try {
                // This local list shadows the adapter's list inside the try. Its size becomes the
                // badge, so 3 unread messages show "3" and a bold preview. With none, the count
                // and typeface stay as the layout defines them.
                ArrayList<ChatModel> array = new ChatService(context).getUnreadMessagesById(id);
                if (array.size() > 0) {
                    holder.txtCount.setText("" + array.size());
                    holder.txtMsg.setTypeface(null, Typeface.BOLD);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            views.put(position, v);

            // Code holding the row view can read the chat id from this tag.
            v.setTag(array.get(position).getId());


            dispImg(position, holder);
        }
        return v;
    }

    /**
     * Teachers see the photo of the student with this id, and other users see a teacher photo.
     * Nothing changes when no bytes are found.
     */
    public void dispImg(int position, ViewHolder holder) {

        byte[] imageBytes;
        if (Util.isTecher(context))
            imageBytes = new StudentService(context).getImageById(array.get(position).getId());
        else
            imageBytes = new TeacherService(context).getImageById(array.get(position).getId());

        if (imageBytes != null) {

            try {

                // Crop the profile picture to a circle
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                // The circle is centred with a radius of half the height. A 200x100 image gives a
                // circle of radius 50 at (100, 50), and the rest of the new bitmap stays
                // transparent.
                Bitmap circleBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);

                // CLAMP repeats edge pixels wherever the circle reaches past the image, which
                // happens when the image is taller than it is wide.
                BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Paint paint = new Paint();
                paint.setShader(shader);

                Canvas c = new Canvas(circleBitmap);
                c.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getHeight() / 2, paint);

                Drawable drw = new BitmapDrawable(context.getResources(), circleBitmap);

                Animation anim = AnimationUtils.loadAnimation(context, R.anim.tween_once);
                holder.img.startAnimation(anim);
                // The cropped picture is set as the background, not as the image source.
                holder.img.setBackground(drw);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class ViewHolder {
        TextView txtName, txtMsg, txtDate, txtCount, txtClass;
        ImageView img;

    }
}
