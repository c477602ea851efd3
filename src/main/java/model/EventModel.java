package model;

/**
 * An event ("E"), news ("N") or notice ("NO"). image holds the full picture, blob the list thumbnail.
 */
public class EventModel {
  int tblId;
  String title;
  String body;
  String date;
  String type;
  int read;
  String imageUrl;
  String thumbUrl;
  byte[] image;
  byte[] blob;

  public EventModel() {
  }

  public EventModel(String title, String body, String type) {
    this.title = title;
    this.body = body;
    this.type = type;
  }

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

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public int getRead() {
    return read;
  }

  public void setRead(int read) {
    this.read = read;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public String getThumbUrl() {
    return thumbUrl;
  }

  public void setThumbUrl(String thumbUrl) {
    this.thumbUrl = thumbUrl;
  }

  public byte[] getImage() {
    return image;
  }

  public void setImage(byte[] image) {
    this.image = image;
  }

  public byte[] getBlob() {
    return blob;
  }

  public void setBlob(byte[] blob) {
    this.blob = blob;
  }
}
