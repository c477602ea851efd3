// Stand-in for the Instamojo Android SDK (com.instamojo:android-sdk 1.2.x) Errors: the error types
// an order request reports to PendingFee.
package com.instamojo.android.models;

public class Errors {

    public static class ConnectionError extends Exception {
    }

    public static class ServerError extends Exception {
        public ServerError(String message) {
            super(message);
        }
    }

    public static class AuthenticationError extends Exception {
    }

    /**
     * Tells which fields of a rejected order were wrong.
     */
    public static class ValidationError extends Exception {
        private final boolean validTransactionID, validRedirectURL, validWebhook, validPhone,
                validEmail, validAmount, validName;

        public ValidationError(Order order) {
            super("Order is invalid");
            validTransactionID = order.isValidTransactionID();
            validRedirectURL = order.isValidRedirectURL();
            validWebhook = order.isValidWebhook();
            validPhone = order.isValidPhone();
            validEmail = order.isValidEmail();
            validAmount = order.isValidAmount();
            validName = order.isValidName();
        }

        public boolean isValidTransactionID() {
            return validTransactionID;
        }

        public boolean isValidRedirectURL() {
            return validRedirectURL;
        }

        public boolean isValidWebhook() {
            return validWebhook;
        }

        public boolean isValidPhone() {
            return validPhone;
        }

        public boolean isValidEmail() {
            return validEmail;
        }

        public boolean isValidAmount() {
            return validAmount;
        }

        public boolean isValidName() {
            return validName;
        }
    }
}
