/*
 * Holds one leave request as plain data, set and read through getters and setters with no checks;
 * status is meant to hold one of the three codes declared first, and student and studentName are
 * set separately.
 */
package model;

/**
 * A leave request of a student, or of a teacher (then student holds the teacher id).
 */
public class LeaveModel {
  /**
   * Codes for status. A new object starts with status 0, which equals PENDING, so an unset request
   * reads as pending rather than accepted or rejected.
   */
  public static final int PENDING = 0;
  public static final int ACCEPTED = 1;
  public static final int REJECTED = 2;

  int id;
  String title;
  String message;
  String date;
  int status;
  String student;
  /**
   * Kept beside student only as display text; nothing here keeps it in step with the id in
   * student.
   */
  String studentName;
  String remark;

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

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public String getStudent() {
    return student;
  }

  public void setStudent(String student) {
    this.student = student;
  }

  public String getStudentName() {
    return studentName;
  }

  public void setStudentName(String studentName) {
    this.studentName = studentName;
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }
}
