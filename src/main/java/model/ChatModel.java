package model;

/**
 * A chat message; type is "S" for sent and "R" for received.
 */
public class ChatModel {
  String id;
  String message;
  String date;
  String type;
  String name;
  int sync;
  int read;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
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

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getSync() {
    return sync;
  }

  public void setSync(int sync) {
    this.sync = sync;
  }

  public int getRead() {
    return read;
  }

  public void setRead(int read) {
    this.read = read;
  }
}
