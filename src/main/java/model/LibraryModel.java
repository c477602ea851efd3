/*
 * Holds one library item: where its content and thumbnail live (link, thumb_url) together with the
 * class and division it belongs to, plus the thumbnail bytes once fetched; every field is set
 * without checks.
 */
package model;

/**
 * A library item; blob holds the thumbnail bytes in memory only.
 */
public class LibraryModel {
  int id;
  String link;
  String name;
  String class_no;
  String division;
  String thumb_url;
  byte[] blob;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getLink() {
    return link;
  }

  public void setLink(String link) {
    this.link = link;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getClass_no() {
    return class_no;
  }

  public void setClass_no(String class_no) {
    this.class_no = class_no;
  }

  public String getDivision() {
    return division;
  }

  public void setDivision(String division) {
    this.division = division;
  }

  public String getThumb_url() {
    return thumb_url;
  }

  public void setThumb_url(String thumb_url) {
    this.thumb_url = thumb_url;
  }

  public byte[] getBlob() {
    return blob;
  }

  /**
   * Keeps the array reference as given, so later changes to the caller's array show through here.
   */
  public void setBlob(byte[] blob) {
    this.blob = blob;
  }
}
