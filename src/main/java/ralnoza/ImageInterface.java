package ralnoza;

/**
 * Callbacks for loaded image bytes keyed by position or name, post results and spinner visibility.
 */
public interface ImageInterface {

	public void onImageLoad(int position, byte[] bytes);
	public void onImageLoad(String imageName, byte[] bytes);
	public void onPostFinish(int id, String result);
	public void setProgressbarVisibility(Boolean isVisible);

}
