/*
 * Holds one student: profile details, parents, registration number, transport, a photo as both
 * bytes and URL, and class placement as class text, numeric class id and division. It also carries
 * an absent count or flag with a date. Getters and setters pass values through unchanged.
 */
package model;

/**
 * A student; status is 1 for the teacher's own students, 0 for the others.
 */
public class StudentModel {
  /**
   * The id is a string here, whereas most of the other models keep an int id.
   */
  String id;
  String name;
  String stud_class;
  String contact;
  String dob;
  String father;
  String mother;
  String reg_no;
  String tarnsport;
  /**
   * Photo bytes, null until set; paired with img_url only by name.
   */
  byte[] blobImg;
  String img_url;
  int status;
  int class_id;
  String division;
  /**
   * absent and date are set independently of each other; absent is 0 until set.
   */
  int absent;
  String date;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getStud_class() {
    return stud_class;
  }

  public void setStud_class(String stud_class) {
    this.stud_class = stud_class;
  }

  public String getContact() {
    return contact;
  }

  public void setContact(String contact) {
    this.contact = contact;
  }

  public String getDob() {
    return dob;
  }

  public void setDob(String dob) {
    this.dob = dob;
  }

  public String getFather() {
    return father;
  }

  public void setFather(String father) {
    this.father = father;
  }

  public String getMother() {
    return mother;
  }

  public void setMother(String mother) {
    this.mother = mother;
  }

  public String getReg_no() {
    return reg_no;
  }

  public void setReg_no(String reg_no) {
    this.reg_no = reg_no;
  }

  public String getTarnsport() {
    return tarnsport;
  }

  public void setTarnsport(String tarnsport) {
    this.tarnsport = tarnsport;
  }

  public byte[] getBlobImg() {
    return blobImg;
  }

  public void setBlobImg(byte[] blobImg) {
    this.blobImg = blobImg;
  }

  public String getImg_url() {
    return img_url;
  }

  public void setImg_url(String img_url) {
    this.img_url = img_url;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public int getClass_id() {
    return class_id;
  }

  public void setClass_id(int class_id) {
    this.class_id = class_id;
  }

  public String getDivision() {
    return division;
  }

  public void setDivision(String division) {
    this.division = division;
  }

  public int getAbsent() {
    return absent;
  }

  public void setAbsent(int absent) {
    this.absent = absent;
  }

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }
}
