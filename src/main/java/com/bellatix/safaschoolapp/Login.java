/*
 * Collects a user id and password, registers the device's Firebase token with the server, then
 * logs in and loads principal data before opening Dashbord. The submit handler checks both fields
 * and the token, then calls sendGCMID with this activity as the callback. A non-null reply in
 * onPostFinish triggers login, and a login reply containing "[{" triggers loadPrincipal and then
 * the dashboard. user, pwd and domain are static fields read by those calls, and login holds the
 * current activity. startProgressBar and stopProgressBar open and close the progress screen and
 * disable or re-enable the submit button.
 */
package com.bellatix.safaschoolapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;

import ralnoza.LoadInBackground;
import ralnoza.PostRequestInterface;
import ralnoza.Util;

public class Login extends Activity implements PostRequestInterface

{

	EditText edtName,edtPwd;
	Button btnSubmit;
	public static String user;
	public static String pwd;
	public static String domain;
	Context context;

	LoadInBackground libg;

	/**
	 * Static reference to this activity, set at the end of onCreate.
	 */
	public static Activity login;



	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_login);
			libg = new LoadInBackground(this);



            // The application context, used for the progress intent and the local broadcast.
            context = getApplicationContext();

			edtName = (EditText)findViewById(R.id.edt_name);

			edtPwd = (EditText)findViewById(R.id.edtPwd);

			btnSubmit = (Button)findViewById(R.id.btn_submit);
			btnSubmit.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					user = edtName.getText().toString();
					pwd  = edtPwd.getText().toString();
					// Checks run in order, so an empty id is reported before an empty password.
					if(user.length() == 0){
						Util.showToast(Login.this,"Please enter user id");
					} else if (pwd.length() == 0){
						Util.showToast(Login.this,"Please enter password");
					} else {
						FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();
						String refreshedToken = firebaseInstanceId.getToken();
						Log.e("fcm token", "Refreshed token received: " + (refreshedToken != null));

						// A null or empty token ends the flow with a toast, and no request is
						// sent.
						if(refreshedToken == null || refreshedToken.length() == 0)
						{
							Util.showToast(Login.this,"GCM registration failed!");
						} else
						{
							// The receiver is registered only once a token exists, so onDestroy
							// wraps unregisterReceiver in a try for the case where it never was.
							registerReceiver(mHandleMessageReceiver,
									new IntentFilter("com.bellatix.magnet.DISPLAY_MESSAGE"));
							// The reply arrives in this activity's onPostFinish(String).
							libg.sendGCMID(Login.this,user,pwd,refreshedToken);
						}
					}
				}
			});

			login = this;
	}

	public void startProgressBar(){
		Intent intent = new Intent(context, ProgressBar.class);
		startActivity(intent);
		// The button stays disabled until stopProgressBar runs, which blocks repeated submits
		// while a request is pending.
		btnSubmit.setEnabled(false);
	}

	public void stopProgressBar()
	{
		// Sends the same "Progress" local broadcast that the list screens send when a request
		// ends.
		Intent intent = new Intent("Progress");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		btnSubmit.setEnabled(true);
	}

	/**
	 * Receiving push messages
	 * */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context mContext, Intent intent) {
			// Each push message briefly acquires and then releases a full wake lock.
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wl = pm.newWakeLock(
					PowerManager.FULL_WAKE_LOCK, "My Tag");

			//Acquire the lock
			wl.acquire();
			//Release the lock
			wl.release();
		}
	};

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(mHandleMessageReceiver);
		} catch (Exception e) {
			Log.e("UnRegister Rcvr error", "> " + e.getMessage());
		}
		super.onDestroy();
	}

	@Override
	public void onPostFinish(String result)
	{
		// A non-null reply to the token registration starts the login with the static credentials;
		// a null reply stops progress and shows a toast.
		if(result != null)
		{
			libg.login(new PostRequestInterface() {
				@Override
				public void onPostFinish(String result) {
                    // isSucess decides whether progress is stopped below. On the "[{" path,
                    // progress stays up until loadPrincipal replies.
                    boolean isSucess = false;
					try
                    {
						btnSubmit.setEnabled(true);
                        if(result != null)
                        {
                            // Checked in order: exact "invalid", then text containing "refused",
                            // "no_connection" or "[{". Any other non-null text shows no toast and
                            // only stops progress.
                            if (result.equals("invalid"))
                                Util.showToast(Login.this, "Invalid user id or password!!!");
                            else if (result.contains("refused"))
                                Util.showToast(Login.this,"Server error");
                            else if ( result.contains("no_connection"))
                                Util.showToast(Login.this,"No internet connection");
                            else if (result.contains("[{"))
                            {
                                libg.loadPrincipal(new PostRequestInterface() {
                                    @Override
                                    public void onPostFinish(String result) {
                                        // The dashboard opens whatever loadPrincipal returns.
                                        stopProgressBar();
                                        startActivity(new Intent(Login.this,Dashbord.class));
                                    }

                                    @Override
                                    public void onPostFinish(Boolean result) {

                                    }

                                    @Override
                                    public void setProgressbarVisibility(Boolean visibility) {

                                    }
                                });
                                isSucess = true;
                            }
                        }
                        else {
                            Util.showToast(Login.this,"Login failed!!!");
                        }
                    } catch (Exception e){e.printStackTrace();}
					// Also runs after an exception, because isSucess becomes true only when the
					// "[{" branch completes.
					if(!isSucess)
						stopProgressBar();
				}

				@Override
				public void onPostFinish(Boolean result) {

				}

				@Override
				public void setProgressbarVisibility(Boolean visibility) {

				}
			},user,pwd,domain);
		} else {
			stopProgressBar();
			Util.showToast(this,"GCM registration failed");
		}
	}

	@Override
	public void onPostFinish(Boolean result) {

	}

	@Override
	public void setProgressbarVisibility(Boolean visibility) {
		// Only true starts the progress screen and disables the button; false does nothing.
		if (visibility)
		{
			startProgressBar();
		}
	}
}
