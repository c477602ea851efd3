/*
 * Lists pending fees for a date grouped by category, lets the user select fees, totals the
 * selection, and holds a card-payment flow built on the Instamojo SDK. Loading empties the
 * PendingFeeService table, refreshes the adapter and starts a background fetch for the user name
 * and date, whose rows onConfirm reads back. fetchTokenAndTransactionID posts to the backend for
 * an access token and transaction id. createOrder then validates an Order and opens the SDK
 * payment screen. onActivityResult passes a completed payment to updatePendingFeeInServer, which
 * reports the selected fee ids and reloads. The progress dialog and totalPrice are shared across
 * these steps.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.instamojo.android.activities.PaymentDetailsActivity;
import com.instamojo.android.callbacks.OrderRequestCallBack;
import com.instamojo.android.models.Errors;
import com.instamojo.android.models.Order;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import ralnoza.ActionConfirmationInterface;
import ralnoza.BooleanResultInterface;
import ralnoza.DatePickerInterface;
import ralnoza.InternetService;
import ralnoza.LoadInBackground;
import ralnoza.PendingListAdapter;
import ralnoza.Util;

import model.PendingFeeModel;
import model.StudentModel;
import model.TransactionModel;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import service.LoginService;
import service.PendingFeeService;
import service.StudentService;

public class PendingFee extends Activity implements ActionConfirmationInterface, DatePickerInterface {
    ExpandableListView feeList;
    TextView totalAmount, itemCount, txtDate;
    PendingListAdapter adapter;

    ArrayList<String> categories;
    HashMap<String, ArrayList<PendingFeeModel>> feesMap;

    /**
     * Supplies the student whose name and contact fill the order in createOrder.
     */
    StudentService service;
    /**
     * Comes from the "date" extra or the picker and is sent with each pending-fee fetch.
     */
    String date;

    //Instamojo
    String payUrl = "https://www.instamojo.com/@exampleschool/";
    /**
     * Set on an OkHttp worker thread in onResponse and read on the UI thread when createOrder is
     * called.
     */
    String accessToken = null;
    private ProgressDialog dialog;
    //Prices
    float totalPrice = 0f;
    String comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_fee);

        new Header();
        Header.setAction(this, "PENDING FEE", R.drawable.payment_white);

        service = new StudentService(this);
        // Must run before setupFeeList, because loadData sends date.
        getIntentExtras();
        setupProgressDialog();

        // The adapter callback writes totalAmount and itemCount, so these views are found before
        // the adapter is built.
        setupFooterValues();
        setupFeeList();
    }

    private void getIntentExtras() {
        this.date = getIntent().getStringExtra("date");
        setupDate();
    }

    private void setupDate() {
        txtDate = findViewById(R.id.txtDate);
        txtDate.setText(Util.getDateddmmyyyy(date));

        // One touch opens one picker dialog, and the chosen date comes back through setDate.
        txtDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    DialogFragment newFragment = new DatePickerFragment();
                    newFragment.show(getFragmentManager(), "datePicker");
                }
                return true;
            }
        });
    }

    private void setupProgressDialog() {
        dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);
        dialog.setMessage("please wait...");
        // Not cancelable, so the user cannot dismiss it while a request runs; each callback path
        // that ends a request dismisses it.
        dialog.setCancelable(false);
    }

    private void setupFooterValues() {
        totalAmount = findViewById(R.id.totalAmount);
        itemCount = findViewById(R.id.itemCount);

        LinearLayout footerLyt = findViewById(R.id.footerLyt);
        // The footer keeps its layout background when Util.isTecher returns true and is recoloured
        // otherwise.
        if (!(Util.isTecher(this)))
            footerLyt.setBackgroundColor(Color.parseColor("#0097cc"));
    }

    private void setupFeeList() {
        categories = new ArrayList<>();
        feesMap = new HashMap<>();
        feeList = findViewById(R.id.feeList);

        adapter = new PendingListAdapter(this, categories, feesMap, new ActionConfirmationInterface() {
            @Override
            public void onConfirm() {
                // Called by the adapter when the selection changes; the total and count come from
                // the adapter's selection, not from the table.
                totalPrice = adapter.getTotalSelectedAmount();

                totalAmount.setText("Rs. " + totalPrice);
                itemCount.setText(String.valueOf(adapter.selectedFees.size()));
            }
        });

        feeList.setAdapter(adapter);

        loadData();
    }

    //Fetch data from server
    private void loadData() {
        PendingFeeService service = new PendingFeeService(this);
        // Emptying the table and refreshing the adapter at once clears the previous date's rows
        // before the new fetch returns.
        service.deletTable();
        onConfirm();

        LoadInBackground inBackground = new LoadInBackground(this);
        // Passes this activity as the ActionConfirmationInterface, whose onConfirm reads the
        // fetched rows back.
        inBackground.loadPendingFees(new LoginService(this).getUserName(), this, date);
    }

    public void onPayClick(View view) {
        Toast.makeText(this, "This feature is not available now", Toast.LENGTH_SHORT).show();
    }

    private void updatePendingFeeInServer(final String orderId, final String transactionId, String paymentId) {
        // Sends the selected fee ids together with the order, transaction and payment ids; on
        // success the list is fetched again from the server.
        new LoadInBackground(this).payPendingFees(new BooleanResultInterface() {
            @Override
            public void onConfirm(Boolean result) {
                if (result) {
                    Util.showToast(PendingFee.this, "Successfully completed the payment. Thank you!");
                    loadData();
                } else {
                    Util.showToast(PendingFee.this, "Unable to record the payment in server now. It will be sent again later.");
                }
            }
        }, new TransactionModel(getIdsFromPendingFees(adapter.selectedFees), orderId, transactionId, paymentId));
    }

    @Override
    public void onConfirm() {
        PendingFeeService service = new PendingFeeService(this);

        feesMap = service.getAllPendingFeesMap();
        // Categories are the map's keys, and HashMap gives no fixed order, so category order may
        // differ between reloads.
        categories = new ArrayList<>(feesMap.keySet());

        adapter.reloadList(categories, feesMap);
    }

    /**
     * Fetches the access token and transaction id from the backend,
     * then creates the order on success.
     */
    private void fetchTokenAndTransactionID() {
        // The dialog is shown only if not already showing, so repeated calls do not stack dialogs.
        if (!dialog.isShowing()) {
            dialog.show();
        }

        OkHttpClient client = new OkHttpClient();

        HttpUrl url = getHttpURLBuilder().addPathSegment(InternetService.PAYMENT_PATH_SEGMENT).build();
        Log.e("url----", url.toString());
        // The form body has one field, "env", holding the lowercased payUrl.
        RequestBody body = new FormBody.Builder()
                .add("env", payUrl.toLowerCase())
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        client.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // OkHttp runs callbacks on a worker thread, so dialog work is posted to
                        // the UI thread.
                        PendingFee.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                showToast("Failed to fetch the Order Tokens");
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String errorMessage = null;
                        String transactionID = null;
                        // string() consumes the body stream once, and the body is closed straight
                        // after.
                        String responseString = response.body().string();
                        response.body().close();
                        try {
                            JSONObject responseObject = new JSONObject(responseString);
                            // An "error" key wins. Otherwise both access_token and transaction_id
                            // are required, and a missing one throws JSONException, which becomes
                            // the generic message.
                            if (responseObject.has("error")) {
                                errorMessage = responseObject.getString("error");
                            } else {
                                accessToken = responseObject.getString("access_token");
                                transactionID = responseObject.getString("transaction_id");
                            }

                        } catch (JSONException e) {
                            errorMessage = "Failed to fetch Order tokens";
                        }
                        // Copied into final locals for the Runnable; accessToken is a field and is
                        // read directly.
                        final String finalErrorMessage = errorMessage;
                        final String finalTransactionID = transactionID;
                        PendingFee.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                if (finalErrorMessage != null) {
                                    showToast(finalErrorMessage);
                                } else {
                                    // The dialog is dismissed before createOrder, which shows it
                                    // again for the order request.
                                    createOrder(accessToken, finalTransactionID);
                                }
                            }
                        });
                    }
                });
    }

    private HttpUrl.Builder getHttpURLBuilder() {
        return new HttpUrl.Builder()
                .scheme("https")
                .host(InternetService.HOST);
    }

    /**
     * Posts to the UI thread itself, so it can be called from any thread.
     */
    private void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Creates an Instamojo order and, if it is valid, opens the payment screen.
     */
    private void createOrder(String accessToken, String transactionID) {
        Order order;

        // Expects getMyStudent to hold at least one entry; the first one is used as the buyer.
        StudentModel studModel = (StudentModel) service.getMyStudent().get(0);
        comment = getResources().getString(R.string.app_name);
        String purpose = comment;
        String name = studModel.getName();
        String email = getResources().getString(R.string.school_email);
        String phone = studModel.getContact();
        // String.valueOf on the float gives, for example, "1500.0" for 1500 or "1234.5" for
        // 1234.5.
        String amount = String.valueOf(totalPrice);
        order = new Order(accessToken, transactionID, name, email, phone, amount, purpose);
        order.setWebhook(InternetService.BASE_SERVICE_URL + "instamojo/webhook.php");

        // In this local check, each failing field raises its own toast, so several can queue, and
        // no request is sent.
        if (!order.isValid()) {
            if (!order.isValidName())
                showToast("Buyer name is invalid");

            if (!order.isValidEmail())
                showToast("Buyer email is invalid");

            if (!order.isValidPhone())
                showToast("Buyer phone is invalid");

            if (!order.isValidAmount())
                showToast("Amount is invalid or has more than two decimal places");

            if (!order.isValidDescription())
                showToast("Description is invalid");

            if (!order.isValidTransactionID())
                showToast("Transaction is Invalid");

            if (!order.isValidRedirectURL())
                showToast("Redirection URL is invalid");

            if (!order.isValidWebhook())
                showToast("Webhook URL is invalid");
            return;
        }
        // Dismissed in the callback whichever way the request ends.
        dialog.show();
        com.instamojo.android.network.Request request = new com.instamojo.android.network.Request(order, new OrderRequestCallBack() {
            @Override
            public void onFinish(final Order order, final Exception error) {
                PendingFee.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        // Error types are checked in order. A ValidationError reports only its
                        // first failing field, while the local check above reports every failing
                        // one.
                        if (error != null) {
                            Log.e("Error", " = " + error.toString());
                            if (error instanceof Errors.ConnectionError) {
                                showToast("No internet connection");
                            } else if (error instanceof Errors.ServerError) {
                                showToast("Server Error. Try again");
                            } else if (error instanceof Errors.AuthenticationError) {
                                showToast("Access token is invalid or expired. Please Update the token!!");
                            } else if (error instanceof Errors.ValidationError) {
                                // Cast object to validation error
                                Errors.ValidationError validationError = (Errors.ValidationError) error;
                                // If there is an  issue with the transaction_id.

                                if (!validationError.isValidTransactionID()) {
                                    showToast("Transaction ID is not Unique");
                                    return;
                                }
                                if (!validationError.isValidRedirectURL()) {
                                    showToast("Redirect url is invalid");
                                    return;
                                }
                                if (!validationError.isValidWebhook()) {
                                    showToast("Webhook url is invalid");
                                    return;
                                }
                                if (!validationError.isValidPhone()) {
                                    showToast("Buyer's Phone Number is invalid/empty");
                                    return;
                                }
                                if (!validationError.isValidEmail()) {
                                    showToast("Buyer's Email is invalid/empty");
                                    return;
                                }
                                if (!validationError.isValidAmount()) {
                                    showToast("Amount is either less than Rs.9 or has more than two decimal places");
                                    return;
                                }
                                if (!validationError.isValidName()) {
                                    showToast("Buyer's Name is required");
                                    return;
                                }
                            } else {
                                showToast(error.getMessage());
                            }
                        } else {
                            // Only an error-free result opens the payment screen.
                            startPreCreatedUI(order);
                        }
                    }
                });
            }

        });
        request.execute();

    }

    private void startPreCreatedUI(Order order) {
        Intent intent = new Intent(getBaseContext(), PaymentDetailsActivity.class);
        intent.putExtra("order", order);
        // Request code 9 ties the result to onActivityResult.
        startActivityForResult(intent, 9);
    }

    /**
     * Receives the result of the payment screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent is ignored without any toast.
        if (requestCode == 9 && data != null) {
            // Only resultCode 1 with both transactionID and paymentID present counts as paid; any
            // other combination shows the cancelled toast.
            String orderID = data.getStringExtra("orderId");
            String transactionID = data.getStringExtra("transactionID");
            String paymentID = data.getStringExtra("paymentID");

            // Check transactionID and paymentID for null before using them.
            if (transactionID != null && paymentID != null && resultCode == 1) {
                updatePendingFeeInServer(orderID, transactionID, paymentID);
            } else {
                showToast("Oops!! Payment was cancelled");
            }
        }
    }

    /**
     * Builds a bracketed, comma-separated id list: ids 4, 7 and 9 give "[4,7,9]", and an empty
     * selection gives "[]".
     */
    private String getIdsFromPendingFees(ArrayList<PendingFeeModel> pendingFees) {
        String ids = "[";
        for (int i = 0; i < pendingFees.size(); i++) {
            if (i > 0)
                ids += ",";

            ids += pendingFees.get(i).getId();
        }

        return ids + "]";
    }

    @Override
    public void setDate(String dateString) {
        // Called from the date picker; it refetches for the new date, which also clears the
        // current list.
        this.date = dateString;
        txtDate.setText(Util.getDateddmmyyyy(date));

        loadData();
    }
}
