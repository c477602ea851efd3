/*
 * Callbacks for a tapped leave entry and for reloading the leave list.
 */
package ralnoza;

import model.LeaveModel;

public interface LeaveInterface {

	public void onLeaveClick(LeaveModel leave);
	public void reloadList();

}
