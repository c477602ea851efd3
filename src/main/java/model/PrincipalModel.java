/*
 * Carries two records in one object: the principal (name, contact details, message content, photo)
 * and the school (name, address, phone, website, image). Each picture is held twice, as a URL and
 * as a byte array, and nothing here links the two forms or checks any field.
 */
package model;

/**
 * The principal and the school.
 */
public class PrincipalModel {
  /**
   * The principal's photo bytes, matching img_url; null until set.
   */
  byte[] blob;
  String content;
  String email;
  int id;
  String img_url;
  String name;
  String phone;
  String school_addr;
  String school_name;
  String school_phone;
  String school_url;
  /**
   * The school's image bytes, kept apart from blob so the principal's photo and the school picture
   * never share a field; paired with school_url only by name, not by code.
   */
  byte[] school_blob;

  public byte[] getBlob() {
    return blob;
  }

  public void setBlob(byte[] blob) {
    this.blob = blob;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getImg_url() {
    return img_url;
  }

  public void setImg_url(String img_url) {
    this.img_url = img_url;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getSchool_addr() {
    return school_addr;
  }

  public void setSchool_addr(String school_addr) {
    this.school_addr = school_addr;
  }

  public String getSchool_name() {
    return school_name;
  }

  public void setSchool_name(String school_name) {
    this.school_name = school_name;
  }

  public String getSchool_phone() {
    return school_phone;
  }

  public void setSchool_phone(String school_phone) {
    this.school_phone = school_phone;
  }

  public String getSchool_url() {
    return school_url;
  }

  public void setSchool_url(String school_url) {
    this.school_url = school_url;
  }

  public byte[] getSchool_blob() {
    return school_blob;
  }

  public void setSchool_blob(byte[] school_blob) {
    this.school_blob = school_blob;
  }
}
