/*
 * Builds and drives an image slider inside an ImageFlipperWithIndicator. setUpImageSlider clears
 * the flipper, adds one page per byte array through setFlipperImage, and attaches an
 * ImageSwipeDetector that reports gestures to the given SwipeGestureInterface. replaceFlipperImage
 * later decodes new bytes into an existing page by child index. The two swipe methods set slide
 * animations and then move to the next or previous page. Pages are addressed only by the order
 * they were added, so positions passed later must follow the original list order.
 */
package ralnoza;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bellatix.safaschoolapp.R;

import java.util.ArrayList;

public class ImageFlipperHelper {

	public static void setUpImageSlider(Activity activity,
			ImageFlipperWithIndicator imageFlipper,
			SwipeGestureInterface swipeInterface, ArrayList<byte[]> sliderImages) {
		// A null list leaves the existing pages and touch listener untouched.
		if (sliderImages != null) {
			imageFlipper.removeAllViews();
			for (int i = 0; i < sliderImages.size(); i++) {
				setFlipperImage(activity, imageFlipper, sliderImages.get(i));
			}
			imageFlipper.setOnTouchListener(new ImageSwipeDetector(activity,
					swipeInterface));
		}
	}

	public static void setFlipperImage(Context context,
			ImageFlipperWithIndicator imageFlipper, byte[] imageData) {
		View v = View.inflate(context, R.layout.layout_flipper_image, null);
		ImageView image = (ImageView) v.findViewById(R.id.flipperImage);

		// Null data still adds a page showing the bundled icon, so the page count always equals
		// the list size and indexes stay aligned.
		if (imageData != null) {
			image.setAdjustViewBounds(true);
			image.setImageBitmap(BitmapFactory.decodeByteArray(imageData, 0,
					imageData.length));
		} else
			image.setImageResource(R.drawable.magnet_white_icon);

		imageFlipper.addView(v);
	}

	public static void replaceFlipperImage(ImageFlipperWithIndicator imageFlipper,
			byte[] res, int pos) {
		// Null bytes leave the page as it was; pos is a child index in the flipper, matching the
		// list index used at setup.
		if (res != null) {
			ImageView image = (ImageView) imageFlipper.getChildAt(pos)
					.findViewById(R.id.flipperImage);
			image.setAdjustViewBounds(true);
			image.setImageBitmap(BitmapFactory.decodeByteArray(res, 0,
					res.length));
			// FIT_XY stretches the new bitmap to fill the view, while pages built in
			// setFlipperImage keep the layout's scale type.
			image.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}

	public static void swipeRightToLeft(Context context,
			ImageFlipperWithIndicator imageFlipper) {
		// Animations are set before showNext so that this change uses them; the reverse pair is
		// set in swipeLeftToRight.
		imageFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
				R.anim.slide_in_right));
		imageFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
				R.anim.slide_out_left));
		imageFlipper.showNext();
	}

	public static void swipeLeftToRight(Context context,
			ImageFlipperWithIndicator imageFlipper) {
		imageFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
				R.anim.slide_in_left));
		imageFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
				R.anim.slide_out_right));
		imageFlipper.showPrevious();
	}

}
