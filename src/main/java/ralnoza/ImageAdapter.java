/*
 * Builds the pager's pages from a list of GalleryModel on demand. Each page is inflated, filled
 * from the model's stored bytes and added to the container in instantiateItem. The same view is
 * the key object handed back to the pager, which is why destroyItem and isViewFromObject work on
 * it directly.
 */
package ralnoza;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellatix.safaschoolapp.R;

import java.util.ArrayList;

import model.GalleryModel;

/**
 * One page per gallery picture, for swiping through an album. A picture not downloaded yet (no
 * blob) or one that does not decode shows the gallery placeholder.
 */
public class ImageAdapter extends PagerAdapter {

	private static LayoutInflater inflater = null;
	Activity context;
	ArrayList<GalleryModel> images;

	public ImageAdapter(Activity a, ArrayList<GalleryModel> images) {
		context = a;
		this.images = images;

		inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = inflater.inflate(R.layout.layout_gallery_image, container, false);
		ImageView img = (ImageView) v.findViewById(R.id.imgGallery);

		byte[] bArray = images.get(position).getBlob();
		Bitmap bmp = null;
		// Decoding is skipped when there is no blob, and BitmapFactory returns null for bytes it
		// cannot decode, so both cases fall through to the placeholder.
		if (bArray != null)
			bmp = BitmapFactory.decodeByteArray(bArray, 0, bArray.length);
		if (bmp != null)
			img.setImageBitmap(bmp);
		else
			img.setImageResource(R.drawable.gallery_blk);

		// The pager only keeps the returned object, so the page has to be attached to the
		// container here; destroyItem detaches the same view.
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key from instantiateItem is the page view itself, so identity is enough to match
		// them.
		return view == object;
	}
}
