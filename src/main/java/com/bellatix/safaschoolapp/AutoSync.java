/*
 * On each received broadcast, sends pending chat through InternetService in a background
 * AsyncTask. For every transaction TransactionService has stored, it asks LoadInBackground to pay
 * the pending fees, with this receiver as the callback. onConfirm ignores the confirmations, and
 * the chat reply is not used.
 */
package com.bellatix.safaschoolapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.ArrayList;

import ralnoza.BooleanResultInterface;
import ralnoza.InternetService;
import ralnoza.LoadInBackground;

import model.TransactionModel;

import service.TransactionService;

public class AutoSync extends BroadcastReceiver implements BooleanResultInterface {
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept in a field because Send's background call needs it.
        this.context=context;
        new Send().execute();
        ArrayList<TransactionModel> transactions=new  TransactionService(context).getAllTransactions();
        for (TransactionModel transaction:transactions){
            new LoadInBackground(context).payPendingFees(this,transaction);
        }

    }

    @Override
    public void onConfirm(Boolean isSuccess) {

    }


    public class Send extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... param) {
            return new InternetService(context).sendChat();
        }

        @Override
        protected void onPostExecute(String jsonFromServer) {
            super.onPostExecute(jsonFromServer);
        }
    }
}
