package model;

/**
 * A chat contact.
 */
public class ContactModel {
  byte[] blob;
  String image;
  String name;
  int tbl_id;

  public void setBlob(byte[] blob) {
    this.blob = blob;
  }

  public String getImage() {
    return image;
  }

  public void setImage(String image) {
    this.image = image;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getTbl_id() {
    return tbl_id;
  }

  public void setTbl_id(int tbl_id) {
    this.tbl_id = tbl_id;
  }
}
