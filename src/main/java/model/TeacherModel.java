/*
 * Holds one teacher: a string id, name, photo as bytes and URL, and a permission value.
 */
package model;

/**
 * A teacher; permission 1 means permitted.
 */
public class TeacherModel {
  String id;
  String name;
  /**
   * Photo bytes, null until set; paired with img_url only by name.
   */
  byte[] photo;
  String img_url;
  /**
   * Starts at 0, so a new teacher counts as not permitted until setPermission(1) is called.
   */
  int permission;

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

  public byte[] getPhoto() {
    return photo;
  }

  public void setPhoto(byte[] photo) {
    this.photo = photo;
  }

  public String getImg_url() {
    return img_url;
  }

  public void setImg_url(String img_url) {
    this.img_url = img_url;
  }

  public int getPermission() {
    return permission;
  }

  public void setPermission(int permission) {
    this.permission = permission;
  }
}
