package model;

import android.content.Context;

import service.TeacherService;

/**
 * A message from the admin to teachers (type 0) or to classes and students (type 1).
 */
public class AdminMsgModel {
  int id;
  String title;
  String msg;
  int type;
  String date;
  int read;
  String teacherList;
  String classes;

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

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public int getRead() {
    return read;
  }

  public void setRead(int read) {
    this.read = read;
  }

  public String getTeacherList() {
    return teacherList;
  }

  public void setTeacherList(String teacherList) {
    this.teacherList = teacherList;
  }

  public String getClasses() {
    return classes;
  }

  public void setClasses(String classes) {
    this.classes = classes;
  }

  /**
   * The names of the teachers in teacherList ("4,7,"), joined with ", ".
   */
  public String getTeacherNameList(Context context) {
    TeacherService teacherService = new TeacherService(context);
    String names = "";
    for (String id : teacherList.split(",")) {
      names += (names.length() > 0 ? ", " : "") + teacherService.getNameById(id);
    }
    return names;
  }
}
