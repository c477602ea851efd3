/*
 * Holds one paid fee row: date, bill number, particulars and amount, with a numeric id.
 */
package model;

/**
 * A paid fee.
 */
public class PaidFeeModel {
  int id;
  String date;
  String billNum;
  String particulars;
  /**
   * Amount is a string, so a caller that sums or compares amounts must parse it first; date is
   * text as well.
   */
  String amount;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public String getBillNum() {
    return billNum;
  }

  public void setBillNum(String billNum) {
    this.billNum = billNum;
  }

  public String getParticulars() {
    return particulars;
  }

  public void setParticulars(String particulars) {
    this.particulars = particulars;
  }

  public String getAmount() {
    return amount;
  }

  public void setAmount(String amount) {
    this.amount = amount;
  }
}
