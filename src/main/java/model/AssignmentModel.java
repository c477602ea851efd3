package model;

/**
 * An assignment; blob holds the thumbnail bytes in memory only.
 */
public class AssignmentModel {
  int tbl_id;
  String title;
  String body;
  String subject;
  String std_class;
  String division;
  String last_date;
  int read;
  String thumbUrl;
  String link;
  byte[] blob;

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

  public String getBody() {
    return body;
  }

  public void setBody(String body) {
    this.body = body;
  }

  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public String getStd_class() {
    return std_class;
  }

  public void setStd_class(String std_class) {
    this.std_class = std_class;
  }

  public String getDivision() {
    return division;
  }

  public void setDivision(String division) {
    this.division = division;
  }

  public String getLast_date() {
    return last_date;
  }

  public void setLast_date(String last_date) {
    this.last_date = last_date;
  }

  public int getRead() {
    return read;
  }

  public void setRead(int read) {
    this.read = read;
  }

  public String getThumbUrl() {
    return thumbUrl;
  }

  public void setThumbUrl(String thumbUrl) {
    this.thumbUrl = thumbUrl;
  }

  public String getLink() {
    return link;
  }

  public void setLink(String link) {
    this.link = link;
  }

  public byte[] getBlob() {
    return blob;
  }

  public void setBlob(byte[] blob) {
    this.blob = blob;
  }
}
