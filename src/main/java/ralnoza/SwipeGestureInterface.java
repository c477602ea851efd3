/*
 * Declares three callbacks: left-to-right swipe, right-to-left swipe and a single tap on an image.
 */
package ralnoza;

public interface SwipeGestureInterface {
	public void swipeLeftToRight();
	
	public void swipeRightToLeft();
	
	public void onImageSingleTap();
}
