/*
 * Holds one special message with an id, title, text and date, all set without checks.
 */
package model;

/**
 * A special message.
 */
public class SpecialMsgModel {
  int id;
  String title;
  String msg;
  /**
   * Date is text, in whatever form it was set.
   */
  String date;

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

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }
}
