/*
 * Holds one unpaid fee with a selected flag that a screen flips to pick fees for payment; amount
 * and due date are strings.
 */
package model;

/**
 * A pending fee; selected is the choice on screen, not stored.
 */
public class PendingFeeModel {
  int id;
  String term;
  String particulars;
  String dueDate;
  String amount;
  /**
   * Starts false, so a new fee is unselected; there is no setter, so toggleSelection is the only
   * way to change it.
   */
  boolean selected;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getTerm() {
    return term;
  }

  public void setTerm(String term) {
    this.term = term;
  }

  public String getParticulars() {
    return particulars;
  }

  public void setParticulars(String particulars) {
    this.particulars = particulars;
  }

  public String getDueDate() {
    return dueDate;
  }

  public void setDueDate(String dueDate) {
    this.dueDate = dueDate;
  }

  public String getAmount() {
    return amount;
  }

  public void setAmount(String amount) {
    this.amount = amount;
  }

  public boolean isSelected() {
    return selected;
  }

  /**
   * Flips the selection and returns the new state.
   */
  public boolean toggleSelection() {
    // Each call flips the flag, so starting from new, calls return true, then false, then true.
    selected = !selected;
    return selected;
  }
}
