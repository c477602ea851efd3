/*
 * Holds one timetable row: a day label and eight period fields, each read and written through its
 * own getter and setter.
 */
package model;

/**
 * A day of the class timetable with eight periods.
 */
public class TimetableModel {
  /**
   * Free text for the day; nothing checks its value.
   */
  String day;
  /**
   * One field per period, tt1 through tt8; there is no array, so code reading every period must
   * call each of the eight getters.
   */
  String tt1;
  String tt2;
  String tt3;
  String tt4;
  String tt5;
  String tt6;
  String tt7;
  String tt8;

  public String getDay() {
    return day;
  }

  public void setDay(String day) {
    this.day = day;
  }

  public String getTt1() {
    return tt1;
  }

  public void setTt1(String tt1) {
    this.tt1 = tt1;
  }

  public String getTt2() {
    return tt2;
  }

  public void setTt2(String tt2) {
    this.tt2 = tt2;
  }

  public String getTt3() {
    return tt3;
  }

  public void setTt3(String tt3) {
    this.tt3 = tt3;
  }

  public String getTt4() {
    return tt4;
  }

  public void setTt4(String tt4) {
    this.tt4 = tt4;
  }

  public String getTt5() {
    return tt5;
  }

  public void setTt5(String tt5) {
    this.tt5 = tt5;
  }

  public String getTt6() {
    return tt6;
  }

  public void setTt6(String tt6) {
    this.tt6 = tt6;
  }

  public String getTt7() {
    return tt7;
  }

  public void setTt7(String tt7) {
    this.tt7 = tt7;
  }

  public String getTt8() {
    return tt8;
  }

  public void setTt8(String tt8) {
    this.tt8 = tt8;
  }
}
