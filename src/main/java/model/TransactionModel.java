/*
 * Holds one fee payment record: the pending fee ids it covers plus the order, transaction and
 * payment identifiers, with a local row id.
 */
package model;

/**
 * A fee payment kept until the server has it.
 */
public class TransactionModel {
  int id;
  /**
   * Pending fee ids in a single string, not a list.
   */
  String pendIds;
  String orderId;
  String transactionId;
  String paymentId;

  /**
   * Leaves every string null and id 0, for filling through setters.
   */
  public TransactionModel() {
  }

  /**
   * Sets everything except id, which stays 0 until setId is called.
   */
  public TransactionModel(String pendIds, String orderId, String transactionId, String paymentId) {
    this.pendIds = pendIds;
    this.orderId = orderId;
    this.transactionId = transactionId;
    this.paymentId = paymentId;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getPendIds() {
    return pendIds;
  }

  public void setPendIds(String pendIds) {
    this.pendIds = pendIds;
  }

  public String getOrderId() {
    return orderId;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public String getTransactionId() {
    return transactionId;
  }

  public void setTransactionId(String transactionId) {
    this.transactionId = transactionId;
  }

  public String getPaymentId() {
    return paymentId;
  }

  public void setPaymentId(String paymentId) {
    this.paymentId = paymentId;
  }
}
