// Stand-in for the Instamojo Android SDK (com.instamojo:android-sdk 1.2.x) Order, which is not on
// the registries reached here. Holds the order PendingFee builds and checks its fields; it is
// Parcelable because PendingFee hands it to PaymentDetailsActivity as the "order" extra.
package com.instamojo.android.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Order implements Parcelable {

    private final String authToken;
    private final String transactionID;
    private final String buyerName;
    private final String buyerEmail;
    private final String buyerPhone;
    private final String amount;
    private final String description;
    private String webhook;

    public Order(String authToken, String transactionID, String buyerName, String buyerEmail,
                 String buyerPhone, String amount, String description) {
        this.authToken = authToken;
        this.transactionID = transactionID;
        this.buyerName = buyerName;
        this.buyerEmail = buyerEmail;
        this.buyerPhone = buyerPhone;
        this.amount = amount;
        this.description = description;
    }

    public void setWebhook(String webhook) {
        this.webhook = webhook;
    }

    public boolean isValid() {
        return isValidName() && isValidEmail() && isValidPhone() && isValidAmount()
                && isValidDescription() && isValidTransactionID() && isValidRedirectURL()
                && isValidWebhook();
    }

    public boolean isValidName() {
        return filled(buyerName);
    }

    public boolean isValidEmail() {
        return buyerEmail != null && buyerEmail.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    public boolean isValidPhone() {
        return buyerPhone != null && buyerPhone.trim().matches("\\+?[0-9]{10,15}");
    }

    /**
     * At least Rs. 9, with no more than two decimal places.
     */
    public boolean isValidAmount() {
        return amount != null && amount.trim().matches("[0-9]+(\\.[0-9]{1,2})?")
                && Double.parseDouble(amount.trim()) >= 9;
    }

    public boolean isValidDescription() {
        return filled(description);
    }

    public boolean isValidTransactionID() {
        return filled(transactionID);
    }

    /**
     * The stand-in has no redirect page, so an order carries no redirect URL that could be wrong.
     */
    public boolean isValidRedirectURL() {
        return true;
    }

    public boolean isValidWebhook() {
        return webhook != null && webhook.matches("https?://[^/\\s]+(/\\S*)?");
    }

    private static boolean filled(String value) {
        return value != null && value.trim().length() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authToken);
        dest.writeString(transactionID);
        dest.writeString(buyerName);
        dest.writeString(buyerEmail);
        dest.writeString(buyerPhone);
        dest.writeString(amount);
        dest.writeString(description);
        dest.writeString(webhook);
    }

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            Order order = new Order(in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readString());
            order.setWebhook(in.readString());
            return order;
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
