package model;

/**
 * The login of this device; type is "A" admin, "T" teacher or "S" student.
 */
public class LoginModel {
  String name;
  String password;
  String type;
  String server_url;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getServer_url() {
    return server_url;
  }
}
