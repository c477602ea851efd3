/*
 * Holds one management member for the team cards; ArrayAdapterManagment decodes blob into the
 * photo on each bind.
 */
package model;

/**
 * A member of the school management.
 */
public class ManagementModel {
  /**
   * Photo bytes; may be null, in which case the card adapter shows its placeholder image.
   */
  byte[] blob;
  String img_url;
  String name;
  String position;
  int tbl_id;

  public byte[] getBlob() {
    return blob;
  }

  public void setBlob(byte[] blob) {
    this.blob = blob;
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

  public String getPosition() {
    return position;
  }

  public void setPosition(String position) {
    this.position = position;
  }

  public int getTbl_id() {
    return tbl_id;
  }

  public void setTbl_id(int tbl_id) {
    this.tbl_id = tbl_id;
  }
}
