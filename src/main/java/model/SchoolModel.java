/*
 * Holds the school profile: descriptive text, address, two contact numbers, website, email, a
 * course list, Facebook and Twitter links, and an image held both as a URL and as bytes. Every
 * field is a plain string or byte array set without validation.
 */
package model;

/**
 * The school information; blob holds the image in memory only.
 */
public class SchoolModel {
  String name;
  String description;
  String address;
  /**
   * Two separate phone fields, each set on its own; nothing requires the second to be filled.
   */
  String contactNum1;
  String contactNum2;
  String website;
  String email;
  /**
   * Courses are one string, not a list; any splitting into separate courses is up to the code that
   * reads it.
   */
  String courses;
  String facebookLink;
  String twitterLink;
  String imageUrl;
  /**
   * Image bytes to go with imageUrl; setBlob keeps the caller's array reference rather than a
   * copy.
   */
  byte[] blob;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public String getContactNum1() {
    return contactNum1;
  }

  public void setContactNum1(String contactNum1) {
    this.contactNum1 = contactNum1;
  }

  public String getContactNum2() {
    return contactNum2;
  }

  public void setContactNum2(String contactNum2) {
    this.contactNum2 = contactNum2;
  }

  public String getWebsite() {
    return website;
  }

  public void setWebsite(String website) {
    this.website = website;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getCourses() {
    return courses;
  }

  public void setCourses(String courses) {
    this.courses = courses;
  }

  public String getFacebookLink() {
    return facebookLink;
  }

  public void setFacebookLink(String facebookLink) {
    this.facebookLink = facebookLink;
  }

  public String getTwitterLink() {
    return twitterLink;
  }

  public void setTwitterLink(String twitterLink) {
    this.twitterLink = twitterLink;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public byte[] getBlob() {
    return blob;
  }

  public void setBlob(byte[] blob) {
    this.blob = blob;
  }
}
