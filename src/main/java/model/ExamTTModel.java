package model;

import java.util.ArrayList;

/**
 * A row of the exam timetable; a title row carries its rows in children.
 */
public class ExamTTModel {
  String stud_class;
  String date;
  String subject;
  String time;
  String title;
  ArrayList<ExamTTModel> children;

  public String getStud_class() {
    return stud_class;
  }

  public void setStud_class(String stud_class) {
    this.stud_class = stud_class;
  }

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public String getTime() {
    return time;
  }

  public void setTime(String time) {
    this.time = time;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public ArrayList<ExamTTModel> getChildren() {
    return children;
  }

  public void setChildren(ArrayList<ExamTTModel> children) {
    this.children = children;
  }
}
