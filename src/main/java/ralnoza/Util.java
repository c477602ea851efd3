package ralnoza;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import com.bellatix.safaschoolapp.Chat;
import com.bellatix.safaschoolapp.Event;
import com.bellatix.safaschoolapp.ListAssignment;
import com.bellatix.safaschoolapp.ListDiary;
import com.bellatix.safaschoolapp.ListLeaveRequest;
import com.bellatix.safaschoolapp.Notifications;
import com.bellatix.safaschoolapp.PrincipalMsgList;
import com.bellatix.safaschoolapp.SpecialMsgList;

import service.LoginService;

/**
 * Static helpers shared by the screens: the logged-in user's role and name from tbl_login, toasts,
 * dates, image download, empty-field tests and the image task lists of the adapters.
 */
public class Util {

	/**
	 * login_type of the stored login: "A" admin, "T" teacher, "S" student or parent; empty before
	 * login.
	 */
	private static String getLoginType(Context context) {
		ArrayList<String> details = new LoginService(context).getDetails();
		return details.size() > 2 ? details.get(2) : "";
	}

	public static boolean isAdmin(Context context) {
		return getLoginType(context).equals("A");
	}

	public static boolean isTecher(Context context) {
		return getLoginType(context).equals("T");
	}

	public static boolean isStudent(Context context) {
		return getLoginType(context).equals("S");
	}

	/**
	 * The login name: the teacher code or the student's admission number.
	 */
	public static String getUserName(Context context) {
		return new LoginService(context).getUserName();
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Today as yyyy-MM-dd.
	 */
	public static String getDateYYYYmmdd() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * A yyyy-MM-dd date shown as dd-MM-yyyy.
	 */
	public static String getDateddmmyyyy(String date) {
		String[] parts = date.split("-");
		return parts[2] + "-" + parts[1] + "-" + parts[0];
	}

	/**
	 * Now, for a chat message.
	 */
	public static String getDateForChat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * The bytes of the file at url.
	 */
	public static byte[] getBlobFromUrl(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(InternetService.TIMEOUT);
		conn.setReadTimeout(InternetService.TIMEOUT);
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = is.read(buffer)) != -1)
			out.write(buffer, 0, read);
		is.close();
		return out.toByteArray();
	}

	public static boolean isETEmpty(EditText editText) {
		return editText.getText().toString().length() == 0;
	}

	public static boolean isAutoEmpty(AutoCompleteTextView autoText) {
		return autoText.getText().toString().length() == 0;
	}

	public static void cancelAllTasks(ArrayList<AsyncTask> tasks) {
		for (AsyncTask task : tasks)
			task.cancel(true);
	}

	public static void removeFinishedTasks(ArrayList<AsyncTask> tasks) {
		Iterator<AsyncTask> iterator = tasks.iterator();
		while (iterator.hasNext())
			if (iterator.next().getStatus() == AsyncTask.Status.FINISHED)
				iterator.remove();
	}

	/**
	 * The screen a push of the given type opens from its notification, with the extras that screen
	 * needs; null for an unknown type, which then shows no notification.
	 */
	public static Intent getNotifIntent(Context context, String type) {
		switch (type) {
			case "A":
			case "AU":
				return new Intent(context, ListAssignment.class);
			case "D":
			case "DU":
			case "DE":
				return new Intent(context, ListDiary.class);
			case "E":
			case "NO":
				return new Intent(context, Event.class).putExtra("type", type);
			case "N":
			case "P":
				return new Intent(context, Event.class).putExtra("type", "N");
			case "C":
				return new Intent(context, Chat.class);
			case "L":
			case "LA":
			case "LRJ":
			case "LR":
				return new Intent(context, ListLeaveRequest.class);
			case "TLR":
			case "TLA":
			case "TLRJ":
				return new Intent(context, ListLeaveRequest.class).putExtra("isTLeave", true);
			case "PM":
			case "PMU":
			case "PMD":
				return new Intent(context, PrincipalMsgList.class);
			case "SP":
				return new Intent(context, SpecialMsgList.class);
			case "NF":
				return new Intent(context, Notifications.class);
			default:
				return null;
		}
	}
}
