package model;

/**
 * An absent day of the student, as "<month>:<day>".
 */
public class ParentAttendanceModel {
  String day;
  int id;

  public String getDay() {
    return day;
  }

  public void setDay(String day) {
    this.day = day;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }
}
