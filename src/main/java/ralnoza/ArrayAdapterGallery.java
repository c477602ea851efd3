/*
 * Builds a gallery list whose rows are inflated once per position and kept in a map, so each row
 * is bound only the first time it is requested. A row shows its item's parent name when subcate is
 * "main" and hides the name otherwise. It also shows the item's blob decoded into a rounded
 * background, or a placeholder when there is no blob or decoding runs out of memory.
 */
package ralnoza;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatix.safaschoolapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import model.GalleryModel;

public class ArrayAdapterGallery extends BaseAdapter{
	/**
	 * Static, so every instance shares one inflater, and each constructor replaces it.
	 */
	private static LayoutInflater inflater = null;
	Activity context;
	ArrayList<GalleryModel> array; 
	/**
	 * Maps each position to its finished row view; convertView is ignored, and a cached row keeps
	 * its first binding even if array changes later.
	 */
	Map<Integer, View> views = new HashMap<Integer, View>();
	String subcate;
	public ArrayAdapterGallery(Activity a,ArrayList<GalleryModel> array,String subcate) {
		context = a;
		this.array = array;
		this.subcate=subcate;
		inflater = (LayoutInflater) context.getSystemService(
				Activity.LAYOUT_INFLATER_SERVICE);
	}
	public int getCount() {
		return array.size();
	}
	public Object getItem(int position) {
		return position;
	}
	public long getItemId(int position) {
		return position;
	}
/**
 * A second call for position 3 returns the map entry built on the first call, with no re-binding.
 */
public View getView(final int position, View convertView, ViewGroup parent) {
	   // Views are cached per position instead of being recycled
	   View v;
    	if (views.containsKey(position)) {
    		v = views.get(position);
		} else {
			v = inflater.inflate(R.layout.layout_list_gallery, parent,false);
            // The holder is only a local grouping of the two views; it is never stored as a tag.
            ViewHolder holder=new ViewHolder();		
            holder.txtname = (TextView)v.findViewById(R.id.txtName);
			holder.img=(ImageView)v.findViewById(R.id.img);
			
			// A subcate other than "main" hides the name entirely rather than leaving it blank.
			if (subcate.equals("main")) {
				holder.txtname.setText(array.get(position).getParent_name());
			}else {
				holder.txtname.setVisibility(View.GONE);
			}
				 byte[] bArray=array.get(position).getBlob();
				 if (bArray!=null) {
					try{
						   Bitmap bmp = BitmapFactory.decodeByteArray(bArray, 0, bArray.length);	
							RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(),bmp);
							holder.img.setBackground(roundedBitmapDrawable);
	           }catch(OutOfMemoryError e){
	        	   e.printStackTrace();
	        	   holder.img.setBackgroundResource(R.drawable.gallery_blk);
	           }
				}
			else{
				holder.img.setBackgroundResource(R.drawable.gallery_blk);
							}
			// Storing the view under its position is what makes later calls for that position skip
			// inflation.
			views.put(position, v);
		}
        return v;
    }

    public class ViewHolder
    {
        TextView txtname;
        ImageView img;
        }
}
