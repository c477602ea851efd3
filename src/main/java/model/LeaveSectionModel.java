package model;

/**
 * Holds a leave entry for a list, or marks the item as a section header.
 */
public class LeaveSectionModel {
  LeaveModel leave;
  boolean isHeader;

  /**
   * Both values are stored as given; nothing ties the header flag to whether leave is null.
   */
  public LeaveSectionModel(LeaveModel leave, boolean isHeader) {
    this.leave = leave;
    this.isHeader = isHeader;
  }

  public LeaveModel getLeave() {
    return leave;
  }

  public void setLeave(LeaveModel leave) {
    this.leave = leave;
  }

  public boolean isHeader() {
    return isHeader;
  }

  public void setIsHeader(boolean isHeader) {
    this.isHeader = isHeader;
  }
}
