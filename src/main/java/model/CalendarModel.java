package model;

/**
 * An entry of the school calendar; date is yyyy-MM-dd.
 */
public class CalendarModel {
  int id;
  String name;
  String date;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }
}
