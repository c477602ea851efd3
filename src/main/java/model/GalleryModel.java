package model;

/**
 * A gallery image.
 */
public class GalleryModel {
  byte[] blob;
  String name;
  String parent_name;
  String img_url;
  int tbl_id;

  public GalleryModel() {
  }

  public GalleryModel(byte[] blob) {
    this.blob = blob;
  }

  public GalleryModel(int tbl_id, byte[] blob) {
    this.tbl_id = tbl_id;
    this.blob = blob;
  }

  public byte[] getBlob() {
    return blob;
  }

  public void setBlob(byte[] blob) {
    this.blob = blob;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getParent_name() {
    return parent_name;
  }

  public void setParent_name(String parent_name) {
    this.parent_name = parent_name;
  }

  public String getImg_url() {
    return img_url;
  }

  public void setImg_url(String img_url) {
    this.img_url = img_url;
  }

  public int getTbl_id() {
    return tbl_id;
  }

  public void setTbl_id(int tbl_id) {
    this.tbl_id = tbl_id;
  }
}
