/*
 * Holds one note tied to a class, division and subject, with a title, body and date; every field
 * is plain text except the integer row id, and nothing is validated.
 */
package model;

/**
 * A note; teacher is sent to the server only.
 */
public class NoteModel {
  /**
   * Row id; 0 until set.
   */
  int tblId;
  String title;
  String body;
  String date;
  /**
   * The class as text; SubjectModel refers to a class by an int id instead.
   */
  String cls;
  String division;
  String subject;
  String teacher;

  public int getTblId() {
    return tblId;
  }

  public void setTblId(int tblId) {
    this.tblId = tblId;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getBody() {
    return body;
  }

  public void setBody(String body) {
    this.body = body;
  }

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public String getCls() {
    return cls;
  }

  public void setCls(String cls) {
    this.cls = cls;
  }

  public String getDivision() {
    return division;
  }

  public void setDivision(String division) {
    this.division = division;
  }

  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public String getTeacher() {
    return teacher;
  }

  public void setTeacher(String teacher) {
    this.teacher = teacher;
  }
}
