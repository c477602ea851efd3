package model;

/**
 * A holiday; date is yyyy-MM-dd.
 */
public class HolidayModel {
  String date;
  String title;

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
