/*
 * Holds one notification with an id, title, message text and a read marker.
 */
package model;

/**
 * A notification.
 */
public class NotificationModel {
  int id;
  String title;
  String msg;
  /**
   * Read marker kept as an int rather than a boolean; 0 until set.
   */
  int read;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getMsg() {
    return msg;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public int getRead() {
    return read;
  }

  public void setRead(int read) {
    this.read = read;
  }
}
