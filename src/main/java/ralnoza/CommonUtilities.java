/*
 * Holds shared messaging constants and two UI helpers. displayMessage sends a broadcast under
 * DISPLAY_MESSAGE_ACTION carrying the text in the EXTRA_MESSAGE extra, so a receiver registered
 * for that action reads it back by the same key. showConfirmationDialog builds a title-less dialog
 * from close_confirm_dialog and sets the confirm button label and the message. Only the confirm
 * button calls ACI.onConfirm; the other button just closes the dialog.
 */
package ralnoza;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bellatix.safaschoolapp.R;

public final class CommonUtilities {

	// Google project id
	public static final String SENDER_ID = "YOUR_SENDER_ID";

	/**
	 * Tag used on log messages.
	 */
	public static final String TAG = "AndroidHive GCM";

	public static final String DISPLAY_MESSAGE_ACTION = "com.bellatix.magnet.DISPLAY_MESSAGE";

	public static final String EXTRA_MESSAGE = "message";

	/**
	 * Notifies UI to display a message.
	 * 
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed.
	 */
	public static void displayMessage(Context context, String message) {
		// The action string is the only link between sender and receiver, so changing it requires
		// changing every registered filter too.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}

	public static void showConfirmationDialog(Context context,
			final ActionConfirmationInterface ACI, String btnText,
			String messageString) {
		// The views are looked up after setContentView, since findViewById on the dialog needs the
		// layout set first.
		final Dialog alertDialog = new Dialog(context);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.close_confirm_dialog);

		TextView logoutTV = (TextView) alertDialog.findViewById(R.id.logout);
		TextView notNowTV = (TextView) alertDialog.findViewById(R.id.notNow);
		TextView message = (TextView) alertDialog.findViewById(R.id.message);

		logoutTV.setText(btnText);
		message.setText(messageString);

		logoutTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback runs, so it is already closed when
				// onConfirm starts any follow-up work.
				alertDialog.dismiss();
				ACI.onConfirm();
			}
		});

		notNowTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}
}
