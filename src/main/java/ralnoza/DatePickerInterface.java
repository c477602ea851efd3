/*
 * Callback that receives a chosen date, as a String, through setDate.
 */
package ralnoza;

public interface DatePickerInterface {

	public void setDate(String date);

}
