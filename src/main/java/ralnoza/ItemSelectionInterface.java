/*
 * Callbacks for selecting, querying and expanding list items, keyed either by an Integer id or by
 * a class number string.
 */
package ralnoza;

public interface ItemSelectionInterface {
	
	public void onItemSelect(Integer classId);
	public boolean isItemSelected(Integer classId);
	public void onItemExpand(String classNum, String div);
	
	public void onItemSelect(String classNum);
	public boolean isItemSelected(String classNum);

}
