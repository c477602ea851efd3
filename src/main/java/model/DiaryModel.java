package model;

/**
 * A diary entry; type is 1 for chosen students, 2 for the whole class.
 */
public class DiaryModel {
  int tbl_id;
  String title;
  String message;
  String stud_list;
  int type;
  int read;
  String date;

  public int getTbl_id() {
    return tbl_id;
  }

  public void setTbl_id(int tbl_id) {
    this.tbl_id = tbl_id;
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

  public String getStud_list() {
    return stud_list;
  }

  public void setStud_list(String stud_list) {
    this.stud_list = stud_list;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getRead() {
    return read;
  }

  public void setRead(int read) {
    this.read = read;
  }

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }
}
