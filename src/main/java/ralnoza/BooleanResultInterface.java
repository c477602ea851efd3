/*
 * Callback that receives a single Boolean outcome through onConfirm.
 */
package ralnoza;

public interface BooleanResultInterface {

	public void onConfirm(Boolean requested);

}
