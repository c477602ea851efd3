/*
 * Holds one subject name and id, tied to a class by its integer class id.
 */
package model;

/**
 * A subject of a class.
 */
public class SubjectModel {
  int id;
  String name;
  /**
   * Refers to a class by number; 0 until set.
   */
  int classId;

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

  public int getClassId() {
    return classId;
  }

  public void setClassId(int classId) {
    this.classId = classId;
  }
}
