/*
 * Shows fees already paid, fetched from the server into a local table and read back from it.
 * onCreate empties the PaidFeeService table, binds an empty list with the empty-state label
 * visible, then starts a background load for the logged-in user name. This activity is passed as
 * the ActionConfirmationInterface, and onConfirm rereads the table into the adapter and updates
 * the label.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import ralnoza.ActionConfirmationInterface;
import ralnoza.LoadInBackground;
import ralnoza.PaidFeeAdapter;

import model.PaidFeeModel;

import service.LoginService;
import service.PaidFeeService;

public class PaidFee extends Activity implements ActionConfirmationInterface {
    RecyclerView feeList;
    PaidFeeAdapter adapter;
    TextView txtLabel;

    ArrayList<PaidFeeModel> fees;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paid_fee);

        Header.setAction(PaidFee.this, "FEE PAID", R.drawable.payment_white);

        // Clearing first means onConfirm reads only rows written after this screen opened.
        new PaidFeeService(this).deletTable();

        setupList();
    }

    private void setupList() {
        fees = new ArrayList<>();
        feeList = findViewById(R.id.feeList);
        txtLabel = findViewById(R.id.txtLabel);

        adapter = new PaidFeeAdapter(this, fees);
        feeList.setAdapter(adapter);
        feeList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        txtLabel.setVisibility((fees.size() > 0) ? View.GONE : View.VISIBLE);

        loadData();
    }

    //Fetch data from server
    private void loadData() {
        LoadInBackground inBackground = new LoadInBackground(this);
        // The user name comes from LoginService, and this activity is handed over as the
        // confirmation callback.
        inBackground.loadPaidFees(new LoginService(this).getUserName(), this);
    }

    @Override
    public void onConfirm() {
        // Replaces the list field and hands the new list to the adapter; an empty table brings the
        // label back.
        fees = new PaidFeeService(this).getAllPaidFees();

        adapter.reloadList(fees);
        txtLabel.setVisibility((fees.size() > 0)? View.GONE : View.VISIBLE);
    }
}
