package ralnoza;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import model.AdminMsgModel;
import model.AssignmentModel;
import model.CalendarModel;
import model.ChatModel;
import model.ClassModel;
import model.DiaryModel;
import model.DownloadModel;
import model.EventModel;
import model.ExamTTModel;
import model.GalleryModel;
import model.HolidayModel;
import model.LeaveModel;
import model.LibraryModel;
import model.LoginModel;
import model.ManagementModel;
import model.NoteModel;
import model.PaidFeeModel;
import model.ParentAttendanceModel;
import model.PendingFeeModel;
import model.PrincipalModel;
import model.SchoolModel;
import model.SpecialMsgModel;
import model.StudentModel;
import model.SubjectModel;
import model.TeacherModel;
import model.TimetableModel;
import model.TransactionModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import service.AdminMsgService;
import service.AssignemntService;
import service.CalendarService;
import service.ChatService;
import service.DiaryService;
import service.DownloadService;
import service.EventService;
import service.ExamTTService;
import service.GalleryService;
import service.LeaveService;
import service.LibraryService;
import service.LoginService;
import service.ManagemnetService;
import service.NoteService;
import service.PaidFeeService;
import service.ParentAttendanceService;
import service.PendingFeeService;
import service.PrincipalService;
import service.SchoolService;
import service.SpecialMsgService;
import service.StudentService;
import service.SubjectService;
import service.TeacherLeaveService;
import service.TeacherService;
import service.TimeTableService;

public class InternetService {

	public static final String CONN_ERR = "Error in connection!";
	public static final String NO_NETWORK = "No internet connection!!";

	public static String HOST = "schoolportal.example";
	public static String DOMAIN = "102/";

	/**
	 * Derived once at class load. Changing HOST or DOMAIN later does not update this or the URLs
	 * below. It is relative to the host and not under "app/".
	 */
	public static String PAYMENT_PATH_SEGMENT = DOMAIN
			+ "instamojo/create_order_token.php";

	public static String BASE_SERVICE_URL = "https://" + HOST + "/" + DOMAIN;

	public static String SERVICE_URL = BASE_SERVICE_URL + "app/";
	/**
	 * Milliseconds, i.e. 30 seconds.
	 */
	public static int TIMEOUT = 30000;
	Activity activity;
	/**
	 * Used as JSON keys by parseResultToJson. Callers test for them with has().
	 */
	public String ERROR = "Error";
	public String SUCCESS_MSG = "Success";
	Context context;
	String result = null;

	public InternetService(Context context) {
		super();
		this.context = context;
	}

	public boolean haveNetworkConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only WIFI and MOBILE count. Any other connected network type is reported as no
		// connection.
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}

	/**
	 * postData to server
	 * 
	 * @param urlString
	 *            - the end point of url
	 * @param keys
	 *            - names of keys
	 * @param values
	 *            - values to be send
	 * @return - result of post
	 */

	public String sendDataUsingPost(String urlString, String[] keys, String[] values) {
		JSONObject jsonObject = new JSONObject();

		try {
			for (int i = 0; i < keys.length; i++) {
				String val = values[i];
				Object nested = null;

				// A value that starts with "[" or "{" is nested as real JSON when it reads back as
				// the same text; any other value, such as a title "[Urgent] fever", is sent as a
				// quoted string. If a value is null, the loop stops at that key and the object
				// built so far is still posted.
				try {
					if (val.startsWith("["))
						nested = new JSONArray(values[i]);
					else if (val.startsWith("{"))
						nested = new JSONObject(values[i]);
				} catch (JSONException e) {
					nested = null;
				}
				if (nested != null && nested.toString().equals(val))
					jsonObject.put(keys[i], nested);
				else
					jsonObject.put(keys[i], values[i]);
			}
		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}

		return sendDataUsingPost(urlString, jsonObject.toString());
	}

	/**
	 * 
	 * @param urlString
	 *            - the end point of url
	 * @param jsonObject
	 *            - to be passed
	 * @return - result of post
	 */
	public String sendDataUsingPost(String urlString, JSONObject jsonObject) {
		return sendDataUsingPost(urlString, jsonObject.toString());
	}

	/**
	 * 
	 * @param json
	 *            - to be passed
	 * @param urlString
	 *            - the end point of url
	 * @return result of Post
	 */
	public String sendDataUsingPost(String urlString, String json) {

		Log.e("Url---", SERVICE_URL + urlString);
		// the body may carry passwords, so only its size is logged
		Log.e("sendDataUsingPost", "payload length: " + json.length());
		String result;

		try {
			if (haveNetworkConnection()) {

				URL url = new URL(SERVICE_URL + urlString);

				// This switch is static, so it turns redirects off for every HttpURLConnection the
				// process opens afterwards. A 3xx answer then fails the HTTP_OK test and becomes
				// CONN_ERR.
				HttpURLConnection.setFollowRedirects(false);
				// ****** SENDING DATA TO SERVER *********
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json");
				// Connect and read each get TIMEOUT separately, so one call can wait about 30 s
				// for each step.
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				conn.connect();

				DataOutputStream out = new DataOutputStream(
						conn.getOutputStream());
				// The body is always encoded as UTF-8, independent of the device default.
				byte[] dataArray = json.getBytes("UTF-8");
				out.write(dataArray);
				out.flush();
				out.close();
				// **** RESPONSE FROM SERVER************
				int response = conn.getResponseCode();
				// Only 200 is accepted. The body is trimmed, so "1\n" compares equal to "1".
				if (response == HttpURLConnection.HTTP_OK)// if the response is
															// ok then convert
															// the output of
															// server and store
															// it in a string
					result = convertStreamToString(conn.getInputStream())
							.trim();
				else
					result = CONN_ERR;
			} else
				result = NO_NETWORK;
		} catch (Exception e2) {
			Log.e("exception", e2.toString());
			result = CONN_ERR;
		}
		Log.e("result---", result);
		return result;
	}

	/**
	 * 
	 * @param urlString
	 *            - the url that to be passed
	 * @return - result of call
	 */
	public String sendDataUsingGet(String urlString) {
		Log.e("sendDataUsingGet", SERVICE_URL + urlString);
		// Starts as CONN_ERR, so an exception after this point still returns CONN_ERR.
		String result = CONN_ERR;

		try {
			if (haveNetworkConnection()) {
				URL url = new URL(SERVICE_URL + urlString);

				HttpURLConnection.setFollowRedirects(false);
				// ****** SENDING DATA TO SERVER *********
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				conn.connect();
				// **** RESPONSE FROM SERVER ************
				int response = conn.getResponseCode();

				// 200 and 201 are both accepted here, while POST accepts only 200. This text is
				// not trimmed; getData trims it.
				switch (response) {
				case HttpURLConnection.HTTP_OK:
				case HttpURLConnection.HTTP_CREATED:

					result = convertStreamToString(conn.getInputStream());
					break;
				default:
					result = CONN_ERR;
				}
			} else
				result = NO_NETWORK;

		} catch (Exception e1) {
		}
		Log.e("result---", result);
		return result;
	}

	/**
	 * this method convert the inputstream to String
	 * 
	 * @param is
	 *            - inputStream
	 * @return - the string output
	 */
	private String convertStreamToString(InputStream is) {
		// Lines are joined with "\n", so the text always ends with a newline when non-empty.
		// Callers trim it. CRLF from the server becomes LF.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	public JSONObject postData(String urlString, String[] keys, String[] values) {
		String data = sendDataUsingPost(urlString, keys, values).trim();
		return parseResultToJson(data);
	}

	public JSONObject postData(String urlString, JSONObject jsonObject) {
		String data = sendDataUsingPost(urlString, jsonObject).trim();
		return parseResultToJson(data);
	}

	public JSONObject getData(String urlString) {
		String data = sendDataUsingGet(urlString).trim();
		return parseResultToJson(data);
	}

	public JSONObject parseResultToJson(String data) {
		JSONObject resultJson = null;
		try {
			resultJson = new JSONObject();
			// "0" matches neither key, so the caller gets an empty object. Login turns that into
			// "invalid", and callers that test has(SUCCESS_MSG) or has(ERROR) see neither. "1" and
			// any other text both go under SUCCESS_MSG.
			if (data.equals(CONN_ERR) || data.equals(NO_NETWORK))
				resultJson.put(ERROR, data);
			else if (data.equals("1"))
				resultJson.put(SUCCESS_MSG, data);
			else if (data.equals("0"));
			else
				resultJson.put(SUCCESS_MSG, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("result", resultJson.toString());
		return resultJson;

	}

	/**
	 * verify the user name and password from server and store the returned
	 * user data
	 * 
	 * @param username
	 *            - the arugument passed to function to check
	 * @param password
	 *            - the arugument passed to function to check
	 * @return - "refused", "no_connection", "invalid" or the server result as
	 *         json text
	 */

	public String Login(String username, String password, String domain) {
		JSONObject resultStr = postData("login.php", new String[] { "user",
				"pwd" }, new String[] { username, password });
		String s = "invalid";
		try {

			if (resultStr != null) {
				if (resultStr.has(ERROR)) {
					// CONN_ERR (HTTP failure or exception) maps to "refused". The only other ERROR
					// value, NO_NETWORK, maps to "no_connection".
					if (resultStr.get(ERROR).equals(CONN_ERR))
						s = "refused";
					else
						s = "no_connection";

				} else if (resultStr.has(SUCCESS_MSG)) {
					// SUCCESS_MSG holds the raw server text. A bare "1" or other non-object text
					// throws here, so s stays "invalid". Rows stored before a later throw stay in
					// the tables.
					JSONObject jObj = new JSONObject(
							resultStr.getString(SUCCESS_MSG));
					if (jObj.has("str1")
							&& !jObj.getString("str1").equals("null")) {
						JSONArray jArray = new JSONArray(jObj.getString("str1"));

						// Each table is filled only while it is still empty. A later login on the
						// same device leaves the stored students, login, subjects and teachers as
						// they are.
						if (new StudentService(context).getRowCount() == 0) {
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jsonObj = jArray.getJSONObject(i);
								StudentModel sModel = new StudentModel();
								sModel.setStud_class(jsonObj.getString("class"));
								sModel.setTarnsport(jsonObj
										.getString("boardingpoint"));
								sModel.setMother(jsonObj.getString("m_name"));
								sModel.setFather(jsonObj.getString("f_name"));
								sModel.setReg_no(jsonObj.getString("admission"));
								sModel.setContact(jsonObj
										.getString("phone_no"));
								sModel.setDob(jsonObj.getString("dob"));
								sModel.setId(jsonObj.getString("admission"));
								sModel.setName(jsonObj.getString("name"));
								sModel.setImg_url(jsonObj.getString("photo"));
								sModel.setStatus(1);
								sModel.setClass_id(jsonObj.getInt("class_id"));
								sModel.setDivision(jsonObj
										.getString("division"));
								new StudentService(context).insert(sModel);
							}
							// further students, stored with status 0
							if (jObj.has("str3") && !jObj.getString("str3").equals("null")) {
								JSONArray jArray1 = new JSONArray(jObj.getString("str3"));
								Log.d("str3", "" + jArray1);
								for (int i = 0; i < jArray1.length(); i++) {
									JSONObject jsonObj = jArray1.getJSONObject(i);
									StudentModel sModel = new StudentModel();
									sModel.setStud_class(jsonObj.getString("class"));
									sModel.setTarnsport(jsonObj.getString("boardingpoint"));
									sModel.setMother(jsonObj.getString("m_name"));
									sModel.setFather(jsonObj.getString("f_name"));
									sModel.setReg_no(jsonObj.getString("admission"));
									sModel.setContact(jsonObj.getString("phone_no"));
									sModel.setDob(jsonObj.getString("dob"));
									sModel.setId(jsonObj.getString("admission"));
									sModel.setName(jsonObj.getString("name"));
									sModel.setImg_url(jsonObj.getString("photo"));
									sModel.setStatus(0);
									sModel.setClass_id(jsonObj.getInt("class_id"));
									sModel.setDivision(jsonObj.getString("division"));
									new StudentService(context).insert(sModel);
								}
							}
						}
					}
					if (new LoginService(context).getRowCount() == 0) {
						LoginModel lmodel = new LoginModel();
						lmodel.setName(username);
						lmodel.setPassword(password);
						// The key's presence alone decides the role: str6 gives "T", then str7
						// gives "A", otherwise "S". Their values are not read.
						if (jObj.has("str6"))
							lmodel.setType("T");
						else if (jObj.has("str7"))
							lmodel.setType("A");
						else
							lmodel.setType("S");
						new LoginService(context).insert(lmodel);
					}
					if (jObj.has("str2")
							&& !jObj.getString("str2").equals("null")) {
						JSONArray jArray = new JSONArray(jObj.getString("str2"));
						if (new SubjectService(context).getRowCount() == 0) {
							for (int j = 0; j < jArray.length(); j++) {
								JSONObject jObj2 = jArray.getJSONObject(j);
								SubjectModel model = new SubjectModel();
								model.setName(jObj2.getString("subject_name"));
								model.setId(jObj2.getInt("subject_id"));
								model.setClassId(jObj2
										.getInt("subject_class_id"));
								new SubjectService(context).insert(model);
							}
						}
					}
					if (jObj.has("str4")
							&& !jObj.getString("str4").equals("null")) {
						JSONArray jArray = new JSONArray(jObj.getString("str4"));
						if (new TeacherService(context).getRowCount() == 0) {
							for (int k = 0; k < jArray.length(); k++) {
								JSONObject jsonObj = jArray.getJSONObject(k);
								TeacherModel model = new TeacherModel();
								model.setId(jsonObj.getString("code"));
								model.setName(jsonObj.getString("name"));
								model.setImg_url(jsonObj.getString("photo"));
								// The single str5 value from the outer object is applied to every
								// teacher in str4. The str8 teachers always get 0.
								if (jObj.has("str5"))
									model.setPermission(jObj.getInt("str5"));
								else
									model.setPermission(0);
								new TeacherService(context).insert(model);
							}
						}
					}
					if (jObj.has("str8")
							&& !jObj.getString("str8").equals("null")) {
						JSONArray jArray = new JSONArray(jObj.getString("str8"));
						// The str8 teachers are added only when the teacher table holds exactly
						// one row. That is the case when str4 has just inserted a single teacher,
						// or one was already stored.
						if (new TeacherService(context).getRowCount() == 1) {
							for (int k = 0; k < jArray.length(); k++) {
								JSONObject jsonObj = jArray.getJSONObject(k);
								TeacherModel model = new TeacherModel();
								model.setId(jsonObj.getString("code"));
								model.setName(jsonObj.getString("name"));
								model.setImg_url(jsonObj.getString("photo"));
								model.setPermission(0);
								new TeacherService(context).insert(model);
							}
						}
					}
					// On success the wrapper object is returned as text, e.g. {"Success":"{...}"},
					// not the inner server object.
					s = resultStr.toString();
				}
			} else
				s = "invalid";

		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * load the progress card from server to show the exams names and mark
	 * 
	 * @param aid
	 *            - Admission ID
	 * @param term
	 *            - the term
	 * @return - List of strings of proress card details
	 */

	public ArrayList<String> loadProgressCard(String aid, int term) {
		ArrayList<String> list;
		String result = null;
		list = new ArrayList<>();
		try {

			result = sendDataUsingPost("progress_report.php", new String[] {
					"stud_id", "term" }, new String[] { aid,
					String.valueOf(term) });
			Log.e("Response of progree:", result + "fd");
			// Error texts contain no "[", so a failed call yields an empty list.
			if (result.contains("[")) {
				JSONArray arrayJ;
				arrayJ = new JSONArray(result);
				for (int i = 0; i < arrayJ.length(); i++) {
					// getString gives each element as text, so object elements arrive as their
					// JSON form.
					list.add(arrayJ.getString(i));
				}
			}

		} catch (Exception ew) {
			ew.printStackTrace();
		}
		return list;
	}

	/**
	 * In this method data for teh time table needed will get from the server
	 * depending on the user (admin, teacher or student), and sotre that int he
	 * database corresponding fro each day in a week
	 * 
	 * @return the server response, or null without network
	 */
	public String loadTitmeTable() {
		String result = null;
		TimeTableService service = new TimeTableService(context);
		try {
			if (haveNetworkConnection()) {

				// The stored timetable is deleted before the request. A failed or non-list answer
				// leaves it empty.
				service.deletTable();
				// Admin is checked first here, but the parse below checks student, then teacher.
				// The admin rows reach the last branch only when neither of those applies.
				if (Util.isAdmin(context)) {
					result = sendDataUsingGet("day_timetable.php");
				} else {
					JSONObject json = new JSONObject();
					if (Util.isTecher(context)) {
						ArrayList<TeacherModel> array = new TeacherService(
								context).getDetails();
						json.put("teacher", array.get(0).getId());
					} else {
						json.put("cls", new StudentService(context)
								.getClassID());
					}
					result = sendDataUsingPost("timetable.php", json);
				}
				if (result.contains("[{")) {
					ArrayList<TimetableModel> array = new ArrayList<TimetableModel>();

					if (Util.isStudent(context)) {
						Log.d("teacher", "strudent");
						JSONArray jsonArray = new JSONArray(result);

						TimetableModel model;
						for (int i = 0; i < jsonArray.length(); i++) {
							model = new TimetableModel();
							JSONObject jTT = jsonArray.getJSONObject(i);
							model.setDay(jTT.getString("timetable_day"));
							model.setTt1(jTT.getString("timetable_t1"));
							model.setTt2(jTT.getString("timetable_t2"));
							model.setTt3(jTT.getString("timetable_t3"));
							model.setTt4(jTT.getString("timetable_t4"));
							model.setTt5(jTT.getString("timetable_t5"));
							model.setTt6(jTT.getString("timetable_t6"));
							model.setTt7(jTT.getString("timetable_t7"));
							model.setTt8(jTT.getString("timetable_t8"));
							array.add(model);
						}
						service.insert(array);
					} else if (Util.isTecher(context)) {
						TimetableModel model;
						JSONArray jsonArray = new JSONArray(result.trim());
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jTT = jsonArray.getJSONObject(i);
							// In the teacher shape, each array element maps day names to a
							// JSON-object string keyed "1" to "8". One element can therefore yield
							// several days.
							Iterator<String> keys = jTT.keys();
							while (keys.hasNext()) {
								String day = keys.next();
								String j = jTT.getString(day);
								JSONObject j2 = new JSONObject(j);
								model = new TimetableModel();
								model.setDay(day);
								model.setTt1(j2.getString("1"));
								model.setTt2(j2.getString("2"));
								model.setTt3(j2.getString("3"));
								model.setTt4(j2.getString("4"));
								model.setTt5(j2.getString("5"));
								model.setTt6(j2.getString("6"));
								model.setTt7(j2.getString("7"));
								model.setTt8(j2.getString("8"));
								array.add(model);
							}

						}

						service.insert(array);
					} else {

						TimetableModel model;
						JSONArray jsonArray = new JSONArray(result.trim());
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jTT = jsonArray.getJSONObject(i);
							model = new TimetableModel();
							model.setDay(jTT.getString("name"));
							model.setTt1(jTT.getString("period1"));
							model.setTt2(jTT.getString("period2"));
							model.setTt3(jTT.getString("period3"));
							model.setTt4(jTT.getString("period4"));
							model.setTt5(jTT.getString("period5"));
							model.setTt6(jTT.getString("period6"));
							model.setTt7(jTT.getString("period7"));
							model.setTt8(jTT.getString("period8"));
							array.add(model);
						}
						service.insert(array);
					}
				}

			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return result;
	}

	/**
	 * this mehod will load the exam time table of the student's class from
	 * server and store it
	 * 
	 * @return the server response
	 */
	public String loadExamtTT() {
		String result = null;
		try {

			result = sendDataUsingPost(
					"examtimetable.php",
					new String[] { "id" },
					new String[] { new StudentService(context)
							.getClassAndDivision().get(0).getStud_class() });
			if (result.contains("[{")) {
				ArrayList<ExamTTModel> array = new ArrayList<>();
				JSONArray jsonArray = new JSONArray(result);

				ExamTTModel model;
				for (int i = 0; i < jsonArray.length(); i++) {
					model = new ExamTTModel();
					JSONObject jTT = jsonArray.getJSONObject(i);
					model.setTime(jTT.getString("exam_time"));
					model.setSubject(jTT.getString("subject_name"));
					model.setTitle(jTT.getString("exam_name"));
					model.setStud_class(jTT.getString("class"));
					model.setDate(jTT.getString("exam_date"));
					array.add(model);
				}
				// The stored exam timetable is replaced only when at least one row parsed. An
				// error or empty reply keeps the old rows.
				if (array.size() > 0){
					new ExamTTService(context).deletTable();
					new ExamTTService(context).insert(array);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * loading events of the given type from the server and store them
	 * 
	 * @param type
	 *            - the event type code
	 * @return - the server response
	 */
	public String loadEvent(String type) {
		String result = null;
		Log.e("Url:", SERVICE_URL + "event.php" + " ---- type: " + type);
		try {
			result = sendDataUsingPost("event.php", new String[] { "id", "type" },
					new String[] { "1", String.valueOf(getIntType(type)) });
			if (result.contains("[{")) {
				EventService eService = new EventService(context);
				// The stored events are removed before parsing. A row that fails to parse leaves
				// only the rows before it.
				eService.deletTable();
				JSONArray jsonArray = new JSONArray(result);
				EventModel model;
				for (int i = 0; i < jsonArray.length(); i++) {
					model = new EventModel();
					JSONObject jTT = jsonArray.getJSONObject(i);
					model.setTblId(jTT.getInt("id"));
					model.setBody(jTT.getString("des"));
					model.setTitle(jTT.getString("title"));
					model.setDate(jTT.getString("date"));
					model.setThumbUrl(jTT.getString("thumb"));
					model.setImageUrl(jTT.getString("img"));
					model.setType(type);
					// Rows loaded from the server are stored as already read.
					model.setRead(1);
					eService.insert(model);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Here loading the absent report from server and store it
	 * 
	 * @return - the server response
	 */
	public String loadParentAttendance() {
		String result = null;
		try {
			result = sendDataUsingPost(
					"parent_attendance.php",
					new String[] { "aid" },
					new String[] { new StudentService(context).getAllStudent()
							.get(0).getId() });
			if (result.contains("{")) {
				ArrayList<ParentAttendanceModel> array = new ArrayList<>();
				JSONObject obj = new JSONObject(result);
				// "month" and "day" are array texts flattened by stripping brackets and splitting
				// on commas. For example "[3,4]" and "[12,5]" give "3:12" and "4:5". An empty "[]"
				// still splits into one empty item, so it stores a single ":" row.
				String[] month = obj.getString("month").replace("[", "")
						.replace("]", "").split(",");
				String[] day = obj.getString("day").replace("[", "")
						.replace("]", "").split(",");
				// When the lengths differ, nothing is added. The old absent rows are still deleted
				// below and replaced with an empty list.
				if (month.length == day.length) {
					for (int i = 0; i < month.length; i++) {
						ParentAttendanceModel model = new ParentAttendanceModel();
						model.setDay(month[i] + ":" + day[i]);
						array.add(model);
					}
				}
				ParentAttendanceService service = new ParentAttendanceService(
						context);
				service.deletAbsent();
				service.insert(array);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Here loading the holidays from server and store them
	 * 
	 * @return - true if the list was received
	 */
	public Boolean loadHolidays() {
		Boolean isSuccess = false;
		try {
			String result = sendDataUsingPost("list_holidays.php",
					new String[] { "id" }, new String[] { "0" });
			if (result.contains("[")) {
				JSONArray jsonArray = new JSONArray(result);
				isSuccess = true;
				new ParentAttendanceService(context).deleteHoliday();
				// insertHoliday is called once per row with a one-element list.
				for (int j = 0; j < jsonArray.length(); j++) {
					ArrayList<HolidayModel> array = new ArrayList<>();
					JSONObject obj = jsonArray.getJSONObject(j);
					HolidayModel model = new HolidayModel();
					model.setTitle(obj.getString("title"));
					model.setDate(obj.getString("holiday_date"));
					array.add(model);
					new ParentAttendanceService(context).insertHoliday(array);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Here loading the payment history
	 * 
	 * @param date
	 *            - the date
	 * 
	 * 
	 * @return - the server response
	 */
	public String loadPayment(String date) {
		return sendDataUsingPost("fee.php", new String[] { "aid", "date" },
				new String[] { new StudentService(context).getAllStudent()
						.get(0).getId(), date });
	}

	/**
	 * loading gallery from server
	 * 
	 * @return - the server response
	 */
	public String loadGallery() {
		String result = null;
		try {

			result = sendDataUsingPost(
					"showgallery.php",
					new String[] { "id" },
					new String[] { String.valueOf(new GalleryService(context)
							.getLastID()) });
			if (result.contains("[{")) {
				ArrayList<GalleryModel> arry = new ArrayList<>();
				JSONArray jsonArray = new JSONArray(result);
				GalleryModel model;
				for (int i = 0; i < jsonArray.length(); i++) {
					model = new GalleryModel();
					JSONObject jTT = jsonArray.getJSONObject(i);
					model.setParent_name(jTT.getString("album_name"));
					model.setName(jTT.getString("title"));
					model.setImg_url(jTT.getString("img"));
					model.setTbl_id(jTT.getInt("id"));
					arry.add(model);
				}
				// The old gallery is deleted only when rows arrived. Inserting an empty list is
				// then a no-op on the table's contents.
				if (arry.size() > 0)
					new GalleryService(context).deletTable();
				new GalleryService(context).insert(arry);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * load principal details from server
	 * 
	 * @return the server response
	 */
	public String loadPrincipal() {
		String result = null;
		try {
			result = sendDataUsingPost("principal.php", new String[] { "id" },
					new String[] { "1" });
			if (result.contains("[{")) {
				JSONArray jsonArray = new JSONArray(result);
				PrincipalModel model;
				for (int i = 0; i < jsonArray.length(); i++) {
					model = new PrincipalModel();
					JSONObject jTT = jsonArray.getJSONObject(i);
					model.setContent(jTT.getString("content"));
					model.setEmail(jTT.getString("p_email"));
					model.setId(jTT.getInt("id"));
					model.setImg_url(jTT.getString("photo"));
					model.setName(jTT.getString("p_name"));
					model.setPhone(jTT.getString("p_phone"));
					model.setSchool_addr(jTT.getString("school_address"));
					model.setSchool_name(jTT.getString("school_name"));
					model.setSchool_phone(jTT.getString("s_phone"));
					model.setSchool_url(jTT.getString("thumb"));
					// No table is cleared before these inserts.
					new PrincipalService(context).insert(model);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * load downloaed files from server ,and show in downloads list
	 * 
	 * @return - the server response
	 */
	public String loadDownloads() {
		String result = null;
		try {
			result = sendDataUsingPost("downloads.php",
					new String[] { "id" }, new String[] { "1" });
			if (result.contains("[{")) {
				JSONArray jsonArray = new JSONArray(result);
				new DownloadService(context).deletTable();
				DownloadModel model;
				for (int i = 0; i < jsonArray.length(); i++) {
					model = new DownloadModel();
					JSONObject jTT = jsonArray.getJSONObject(i);
					model.setDescription(jTT.getString("description"));
					model.setName(jTT.getString("filename"));
					model.setLink(jTT.getString("file"));
					new DownloadService(context).insert(model);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * load Managing team data from server
	 * 
	 * @return - the server response
	 */
	public String loadManagmentTeam() {
		String result = null;
		try {

			result = sendDataUsingPost("management.php", new String[] { "id" },
					new String[] { "1" });
			if (result.contains("[{")) {
				JSONArray jsonArray = new JSONArray(result);
				ManagementModel model;
				for (int i = 0; i < jsonArray.length(); i++) {
					model = new ManagementModel();
					JSONObject jTT = jsonArray.getJSONObject(i);
					model.setImg_url(jTT.getString("image"));
					model.setName(jTT.getString("name"));
					model.setPosition(jTT.getString("designation"));
					// As with the principal, nothing is cleared before inserting.
					new ManagemnetService(context).insert(model);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * send a special message
	 * 
	 * @param title
	 *            - name of title
	 * @param msg
	 *            - message to be sended
	 * @param sendVia
	 *            - "T" to also send as SMS
	 * @param type
	 *            - message type
	 * @param code
	 *            - sender code
	 * @return the server response, or null on error
	 */
	public String sendSpecial(String title, String msg, String sendVia,
			int type, String code) {
		String s;
		try {
			JSONObject json = new JSONObject();
			// "sms" appears only when sendVia is "T". Otherwise the key is absent rather than 0.
			if (sendVia.equals("T"))
				json.put("sms", 1);
			json.put("title", title);
			json.put("msg", msg);
			json.put("type", type);
			json.put("code", code);
			s = sendDataUsingPost("message_permission.php", json);
		} catch (Exception e) {
			e.printStackTrace();
			s = null;
		}

		return s;
	}

	/**
	 * send the attendance of a student to server
	 * 
	 * @param model
	 *            - the student with the date
	 * @param teacherId
	 *            - the teacher ID
	 * @param isPrev
	 *            - whether a previous attendance is edited
	 * @return - the server response
	 */
	public String sendAttendance(StudentModel model, String teacherId,
			boolean isPrev) {
		// The edit endpoint and the new-attendance endpoint expect different key names for the
		// same three values.
		if (isPrev)
			return sendDataUsingPost("edit_previous_attendance.php",
					new String[] { "teacher_id", "admission", "date" },
					new String[] { teacherId, model.getId(), model.getDate() });
		else
			return sendDataUsingPost("attendance.php", new String[] { "user",
					"stud", "day" }, new String[] { teacherId, model.getId(),
					model.getDate() });
	}

	/**
	 * In thi smothed the data's of assignnent are sent to the server
	 * 
	 * @param model
	 *            -information about particular assignment
	 * @param isEdit
	 *            - whether an existing assignment is updated
	 * @return the server response, or null on error
	 */
	public String sendAssignment(AssignmentModel model, boolean isEdit) {
		try {
			JSONObject json = new JSONObject();
			json.put("div", model.getDivision());
			json.put("clz", model.getStd_class());
			json.put("subdate", model.getLast_date());
			json.put("dt", Util.getDateYYYYmmdd());
			json.put("sid", model.getSubject());
			json.put("title", model.getTitle());
			json.put("dec", model.getBody());
			// The id is added only on edit, and the same flag picks the endpoint.
			if (isEdit)
				json.put("id", model.getTbl_id());

			return sendDataUsingPost(isEdit ? "update_assignment.php"
					: "assignment.php", json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * In this method send the Notes details to server for required opertaions
	 * 
	 * @param model
	 *            - information about the note
	 * @param isEdit
	 *            - whether an existing note is updated
	 * @return - the server response, or null on error
	 */
	public String sendNote(NoteModel model, boolean isEdit) {
		try {
			JSONObject json = new JSONObject();
			json.put("dt", model.getDate());
			json.put("title", model.getTitle());
			json.put("des", model.getBody());
			json.put("clz", model.getCls());
			json.put("div", model.getDivision());
			json.put("sid", model.getSubject());
			json.put("code", model.getTeacher());// tecaherid
			if (isEdit)
				json.put("id", model.getTblId());

			return sendDataUsingPost(isEdit ? "update_note.php"
					: "add_note.php", json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Here all the details of diary such as title,description are sent
	 * 
	 * @param model
	 *            - information about diary class object
	 * @param isEdit
	 *            - whether an existing diary is updated
	 * @return the server response, or null on error
	 */
	public String sendDiary(DiaryModel model, boolean isEdit) {
		try {
			JSONObject json = new JSONObject();
			ArrayList<StudentModel> array = new StudentService(context)
					.getMyStudent();
			// Class and division come from the first getMyStudent row, and the teacher id from the
			// first teacher row. An empty table throws, and the method returns null.
			json.put("div", array.get(0).getDivision());
			json.put("cls", array.get(0).getStud_class());
			ArrayList<TeacherModel> array2 = new TeacherService(context)
					.getDetails();
			json.put("tid", array2.get(0).getId());
			json.put("title", model.getTitle());
			json.put("dec", model.getMessage());
			json.put("dt", Util.getDateYYYYmmdd());
			json.put("studid", model.getStud_list());
			json.put("type", model.getType());
			if (isEdit)
				json.put("id", model.getTbl_id());
			Log.e("json", json.toString());
			return sendDataUsingPost(isEdit ? "update_diary.php"
					: "diary.php", json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * In this method the specific note will be deleted from the server
	 * depending upon the noteID
	 * 
	 * @param noteId
	 *            - the id of note to be deleted
	 * @return - the server response
	 */
	public String deleteNote(int noteId) {
		return sendDataUsingPost("delete_note.php", new String[] { "id" },
				new String[] { String.valueOf(noteId) });
	}

	public String deleteDiary(int diaryId) {
		return sendDataUsingPost("delete_diary.php", new String[] { "id" },
				new String[] { String.valueOf(diaryId) });
	}

	public String deleteAssignmt(int assignId) {
		return sendDataUsingPost("delete_assignment.php",
				new String[] { "id" },
				new String[] { String.valueOf(assignId) });
	}

	public String deleteADMMsg(int id, String teacherId) {
		return sendDataUsingPost("delete_principal_msg.php", new String[] {
				"id", "teach_id" }, new String[] { String.valueOf(id),
				teacherId });
	}

	/**
	 * this method log out the user from the device
	 * 
	 * @param userName
	 *            -user credentials
	 * @param type
	 *            - the user type
	 * @return - the server response
	 */
	public String logout(String userName, int type) {
		return sendDataUsingPost("logout.php", new String[] { "user", "type" },
				new String[] { userName, String.valueOf(type) });
	}

	/**
	 * in this method send all the details of diary to the particular class
	 * 
	 * @param info
	 *            -information about diary class object
	 * @return the server response
	 */
	public String sendDiary(DiaryModel info) {

		// Unlike the isEdit overload, any failure here propagates to the caller.
		ArrayList<StudentModel> array = new StudentService(context)
				.getMyStudent();
		ArrayList<TeacherModel> array2 = new TeacherService(context)
				.getDetails();
		// This overload posts through the key/value form, so type is sent as a string.
		return sendDataUsingPost(
				"diary.php",
				new String[] { "div", "cls", "tid", "title", "dec", "dt",
						"studid", "type" },
				new String[] { array.get(0).getDivision(),
						array.get(0).getStud_class(), array2.get(0).getId(),
						info.getTitle(), info.getMessage(),
						Util.getDateYYYYmmdd(), info.getStud_list(),
						String.valueOf(info.getType()) });
	}

	/**
	 * In this method send the principal's message
	 * 
	 * @param model
	 *            - the message
	 * @param isEdit
	 *            - whether an existing message is updated
	 * @return - the server response, or null on error
	 */
	public String sendAdminMsg(AdminMsgModel model, boolean isEdit) {
		try {
			JSONObject json = new JSONObject();
			json.put("title", model.getTitle());
			json.put("msg", model.getMsg());
			json.put("date", Util.getDateYYYYmmdd());
			json.put("type", model.getType());
			json.put("teacher_id", model.getTeacherList());
			json.put("class", model.getClasses());
			if (isEdit)
				json.put("id", model.getId());
			return sendDataUsingPost(isEdit ? "update_principal_msg.php"
					: "princi_message.php", json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Here send the chat msg to the server ,which is unsynced
	 * 
	 * @return - the last server response
	 */
	public String sendChat() {
		String result = null;
		try {
			ArrayList<ChatModel> arraychat = new ChatService(context)
					.getDetailsForSend();
			// One POST is made per unsynced message. An exception stops the loop, and messages
			// already marked stay marked. With nothing pending the method returns null.
			for (int i = 0; i < arraychat.size(); i++) {
				JSONObject json = new JSONObject();
				if (Util.isTecher(context)) {
					json.put("scode", new TeacherService(context).getDetails()
							.get(0).getId());
					json.put("rcode", arraychat.get(i).getId());
				} else {
					json.put("scode",
							new StudentService(context).getAllStudent().get(0)
									.getId());
					json.put("rcode", arraychat.get(i).getId());
					// Only the student form carries "id": 1. The teacher form has scode and rcode
					// alone.
					json.put("id", 1);
				}
				json.put("msg", arraychat.get(i).getMessage());

				json.put("dt", arraychat.get(i).getDate());

				result = sendDataUsingPost("chat.php", json);
				// A message is marked synced only on an exact "1". Any other answer leaves it
				// unsynced, so it is sent again on the next call.
				if (result.trim().equals("1"))
					new ChatService(context).updateSync(arraychat.get(i)
							.getId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * loading the assignment from the server based on the student ID-for
	 * student ,teacher ID-for techer, and stor the detils in database to show
	 * it in a list fashion
	 * 
	 * @param requestCode
	 *            - student or teacher code
	 * @return true -for success
	 */
	public boolean loadAssignments(String requestCode) {
		Boolean isSuccess = false;
		String result = loadFromServer(requestCode, "list_assignment.php");
		if (result != null) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				isSuccess = true;
				AssignemntService asService = new AssignemntService(context);
				asService.deletTable();
				AssignmentModel model;
				for (int i = 0; i < jsonArray.length(); i++) {
					model = new AssignmentModel();
					JSONObject jTT = jsonArray.getJSONObject(i);
					model.setTbl_id(jTT.getInt("slno"));
					model.setTitle(jTT.getString("subject"));
					model.setBody(jTT.getString("description"));
					model.setLast_date(jTT.getString("submission"));
					model.setLink(jTT.getString("img"));
					model.setThumbUrl(jTT.getString("thumb"));
					// Teachers receive the subject id with class and division. Students receive
					// the subject name in the same field and no class data.
					if (Util.isTecher(context)) {
						model.setSubject(jTT.getString("subject_id"));
						model.setStd_class(jTT.getString("class_no"));
						model.setDivision(jTT.getString("class_division"));
					} else {
						model.setSubject(jTT.getString("subject_name"));
					}
					model.setRead(1);
					asService.insert(model);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * loading the diary from the server based on the student ID-for student
	 * ,teacher ID-for techer, and stor the detils in database to show it in a
	 * list fashion
	 * 
	 * @param requestCode
	 *            - student or teacher code
	 * @return true -for success
	 */
	public boolean loadDiary(String requestCode) {
		Boolean isSuccess = false;
		String result = loadFromServer(requestCode, "list_diary.php");
		if (result != null) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				isSuccess = true;
				DiaryService diaService = new DiaryService(context);
				diaService.deletTable();
				DiaryModel model;
				for (int i = 0; i < jsonArray.length(); i++) {
					model = new DiaryModel();
					JSONObject jTT = jsonArray.getJSONObject(i);
					model.setTbl_id(jTT.getInt("slno"));
					model.setTitle(jTT.getString("subject"));
					model.setMessage(jTT.getString("description"));
					model.setDate(jTT.getString("dateof"));
					model.setStud_list(jTT.getString("students_id"));
					model.setRead(1);
					diaService.insert(model);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * loading the principal's msgs from the server and stor the detils in
	 * database to show it in a list fashion
	 * 
	 * @param type
	 *            - message type
	 * @param isAdmin
	 *            - whether all messages are loaded
	 * @return true -for success
	 */
	public boolean loadADMMsgs(int type, boolean isAdmin) {
		Boolean isSuccess = false;
		String result = loadAdmMsg(
				"list_principal_msg.php",
				type,
				new LoginService(context).getDetails().get(0),
				isAdmin);
		AdminMsgService adService = new AdminMsgService(context);
		if (result != null) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				isSuccess = true;
				// The table is emptied only once a list has come, so a failed request keeps the
				// stored messages.
				adService.deleteTable();
				AdminMsgModel model;
				for (int i = 0; i < jsonArray.length(); i++) {
					model = new AdminMsgModel();
					JSONObject jTT = jsonArray.getJSONObject(i);
					model.setId(jTT.getInt("id"));
					model.setTitle(jTT.getString("title"));
					model.setMsg(jTT.getString("message"));
					model.setDate(jTT.getString("date"));
					model.setTeacherList(jTT.getString("teach_id"));
					model.setClasses(jTT.getString("class"));
					model.setType(type);
					model.setRead(1);
					adService.insert(model);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * In this method load the special msgs and store them
	 * 
	 * @param isStudent
	 *            - whether the user is a student
	 * @return true as success
	 */
	public boolean loadSpecMsg(boolean isStudent) {
		Boolean isSuccess = false;
		String result = loadFromServer(isStudent, "list_msg.php");
		if (result != null) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				isSuccess = true;
				SpecialMsgService spService = new SpecialMsgService(
						context);
				spService.deleteTable();
				SpecialMsgModel model;
				for (int i = 0; i < jsonArray.length(); i++) {
					model = new SpecialMsgModel();
					JSONObject jTT = jsonArray.getJSONObject(i);
					model.setId(jTT.getInt("id"));
					model.setTitle(jTT.getString("title"));
					model.setMsg(jTT.getString("msg"));
					model.setDate(jTT.getString("date"));
					spService.insert(model);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * load the details of msg from official to teach/staff/admim/student
	 * 
	 * @param isStudent
	 *            - to check student of teaacher to load official msg
	 * @param url
	 *            - the end point of url
	 * @return the response if it holds a list, otherwise null
	 */
	public String loadFromServer(boolean isStudent, String url) {
		String result = sendDataUsingPost(url, new String[] { "type" },
				new String[] { isStudent ? "2" : "1" });
		if (result != null && result.contains("[")) {
			return result;
		} else
			return null;
	}

	/**
	 * In this method ,the notes details are loaded from server to show in
	 * layout fashion
	 * 
	 * @param requestCode
	 *            - student or teacher code
	 * @return - true for success
	 */
	public boolean loadNote(String requestCode) {
		Boolean isSuccess = false;
		String result = loadFromServer(requestCode, "list_teacher.php");
		if (result != null) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				isSuccess = true;
				NoteService noteService = new NoteService(context);
				noteService.deletTable();
				NoteModel model;
				for (int i = 0; i < jsonArray.length(); i++) {
					model = new NoteModel();
					JSONObject jTT = jsonArray.getJSONObject(i);
					model.setTblId(jTT.getInt("id"));
					model.setTitle(jTT.getString("title"));
					model.setBody(jTT.getString("decs"));
					model.setCls(jTT.getString("class"));
					model.setDivision(jTT.getString("division"));
					model.setSubject(jTT.getString("subject_id"));
					model.setDate(jTT.getString("note_date"));
					noteService.insert(model);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * In this method ,the paid fees details are loaded from server to show in
	 * layout fashion
	 * 
	 * @param requestCode
	 *            - student or teacher code
	 * @return - true for success
	 */
	public boolean loadPaidFees(String requestCode) {
		Boolean isSuccess = false;
		String result = loadFromServer(requestCode, "fees_paid.php");
		if (result != null) {
			try {
				Log.e("result-- load paid fees", result);
				JSONArray jsonArray = new JSONArray(result);
				isSuccess = true;
				PaidFeeService paidFeeService = new PaidFeeService(context);
				paidFeeService.deletTable();
				PaidFeeModel model;
				for (int i = 0; i < jsonArray.length(); i++) {
					model = new PaidFeeModel();
					JSONObject jTT = jsonArray.getJSONObject(i);
					model.setId(jTT.getInt("slno"));
					model.setBillNum(jTT.getString("billno"));
					model.setAmount(jTT.getString("amount"));
					model.setParticulars(jTT.getString("particulars"));
					model.setDate(jTT.getString("fees_date"));
					new PaidFeeService(context).insert(model);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * In this method ,the Pending fees details are loaded from server to show
	 * in layout fashion
	 * 
	 * @param requestCode
	 *            - admission id
	 * @param date
	 *            - the date
	 * @return - true for success
	 */
	public boolean loadPendingFees(String requestCode, String date) {
		Boolean isSuccess = false;
		String result = loadPendingFeeFromServer(requestCode,
				"fees_pending.php", date);
		Log.e("--load pending fees", result + "----");
		if (result != null) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				isSuccess = true;
				PendingFeeService pendingFeeService = new PendingFeeService(context);
				pendingFeeService.deletTable();
				PendingFeeModel model;
				for (int i = 0; i < jsonArray.length(); i++) {
					model = new PendingFeeModel();
					JSONObject jTT = jsonArray.getJSONObject(i);
					model.setId(jTT.getInt("slno"));
					model.setTerm(jTT.getString("term"));
					model.setAmount(jTT.getString("amount"));
					model.setParticulars(jTT.getString("particulars"));
					model.setDueDate(jTT.getString("duedate"));
					new PendingFeeService(context).insert(model);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * In this method ,the Calendar details are loaded from server to show in
	 * layout fashion
	 * 
	 * @return - true for success
	 */
	public boolean loadCalendar() {
		Boolean isSuccess = false;
		String result = sendDataUsingGet("calender.php");
		if (result != null) {
			try {
				// sendDataUsingGet never returns null; errors come back as CONN_ERR text. That
				// text fails this parse, so the method returns false before the table is cleared.
				JSONArray jsonArray = new JSONArray(result);
				isSuccess = true;
				CalendarService calander = new CalendarService(context);
				calander.deletTable();
				CalendarModel model;
				for (int i = 0; i < jsonArray.length(); i++) {
					model = new CalendarModel();
					JSONObject jTT = jsonArray.getJSONObject(i);
					model.setId(jTT.getInt("id"));
					model.setName(jTT.getString("title"));
					model.setDate(jTT.getString("calender_date"));
					new CalendarService(context).insert(model);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * In this method the paid transaction is sent to the server
	 * 
	 * @param transaction
	 *            - the transaction
	 * @return - true if the server answered "1"
	 */
	public boolean payFee(TransactionModel transaction) {
		String result = updatePaymentsToServer("fees_pending_update.php",
				transaction);
		// The response is already trimmed by sendDataUsingPost, so an exact "1" comparison is
		// enough. Null comes only from a JSON error here.
		if (result != null && result.equals("1"))
			return true;
		else
			return false;
	}

	/**
	 * load a list from the server for the given student or teacher code
	 * 
	 * @param requestCode
	 *            - student or teacher code
	 * @param url
	 *            - the url
	 * @return the response if it holds a list, otherwise null
	 */
	public String loadFromServer(String requestCode, String url) {
		// Teachers send their code under "code" and everyone else under "sid". loadLeaveFromServer
		// tests isStudent instead, so admins differ between the two.
		String result = sendDataUsingPost(url, new String[] { Util
				.isTecher(context) ? "code" : "sid" },
				new String[] { requestCode });
		// The "[" test separates list replies from the CONN_ERR, NO_NETWORK, "0" and "1" texts,
		// none of which contain a bracket.
		if (result != null && result.contains("[")) {
			return result;
		} else
			return null;
	}

	/**
	 * load the principal's msgs
	 * 
	 * @param url
	 *            - the url
	 * @param type
	 *            - message type
	 * @param teacherId
	 *            - the teacher ID, sent unless admin
	 * @param isAdmin
	 *            - whether the user is admin
	 * @return the response if it holds a list, otherwise null
	 */
	public String loadAdmMsg(String url, int type, String teacherId,
			boolean isAdmin) {
		try {
			JSONObject json = new JSONObject();
			json.put("type", type);
			// Admins send only the type, so teacher_id is left out rather than sent empty.
			if (!isAdmin)
				json.put("teacher_id", teacherId);
			String s = sendDataUsingPost(url, json);
			if (s.contains("["))
				return s;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * load the pending fees
	 * 
	 * @param requestCode
	 *            - admission id, sent unless teacher
	 * @param url
	 *            - the url
	 * @param date
	 *            - the date
	 * @return the response if it holds a list, otherwise null
	 */
	public String loadPendingFeeFromServer(String requestCode, String url,
			String date) {
		try {
			JSONObject json = new JSONObject();
			// A teacher's request carries only the date, without "aid".
			if (!Util.isTecher(context))
				json.put("aid", requestCode);
			json.put("date", date);
			String s = sendDataUsingPost(url, json);
			if (s.contains("["))
				return s;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * send the Complete info about the particular transaction such as ids of
	 * fees ,transId ,payI'd eta
	 * 
	 * @param ids
	 *            -fees list
	 * @param path
	 *            - url
	 * @param orderId
	 *            - order id
	 * @param transId
	 *            -transaction id
	 * @param payId
	 *            - payment ID
	 * @return the server response, or null on error
	 */
	public String updatePaymentsToServer(ArrayList<Integer> ids,
			String path, String orderId, String transId, String payId) {
		String s;
		try {

			JSONObject json = new JSONObject();
			// For a teacher an empty object is posted.
			if (!Util.isTecher(context)) {

				json.put("id", ids);
				json.put("orderId", orderId);
				json.put("transactionId", transId);
				json.put("paymentId", payId);
			}
			Log.e("json", json.toString());
			s = sendDataUsingPost(path, json);

		} catch (Exception e) {
			e.printStackTrace();
			s = null;
		}
		return s;
	}

	/**
	 * send the Complete info about the particular transaction such as ids of
	 * fees ,transId ,payI'd eta
	 * 
	 * @param path
	 *            - url
	 * @param model
	 *            - the transaction
	 * @return the server response, or null on error
	 */
	public String updatePaymentsToServer(String path, TransactionModel model) {
		String s;
		try {

			JSONObject json = new JSONObject();
			if (!Util.isTecher(context)) {

				json.put("id", model.getPendIds());// pending fee ids
				json.put("order_id", model.getOrderId());// order id
				json.put("transaction_id", model.getTransactionId());
				json.put("payment_id", model.getPaymentId());
			}
			Log.e("json", json.toString());
			s = sendDataUsingPost(path, json);

		} catch (Exception e) {
			e.printStackTrace();
			s = null;
		}
		return s;
	}

	/**
	 * getting the leave list from server
	 * 
	 * @param requestCode
	 *            - id depending upon studentID or teachrID
	 * @param url
	 *            - the url
	 * @return - the response if it holds a list, otherwise null
	 */
	public String loadLeaveFromServer(String requestCode, String url) {
		String result = sendDataUsingPost(url, new String[] { Util
				.isStudent(context) ? "admission" : "code" },
				new String[] { requestCode });
		if (result != null && result.contains("[")) {
			return result;
		} else
			return null;
	}

	/**
	 * Here from serv the leave details ,will be stored nad show it as an lsit
	 * form
	 * 
	 * @param requestCode
	 *            - student or teacher id depending upto user
	 * @param isTLeave
	 *            - whether teacher leaves are loaded
	 * @return true for success
	 */
	public boolean loadLeaves(String requestCode, boolean isTLeave) {
		Boolean isSuccess = false;
		String result = loadLeaveFromServer(requestCode,
				isTLeave ? "list_teacher_leave.php" : "leave_list.php");
		if (result != null) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				if (isTLeave)
					new TeacherLeaveService(context).deletTable();
				else
					new LeaveService(context).deletTable();
				// isSuccess is set once the array parses. A later row that fails Integer.parseInt
				// still returns true, with only the rows before it stored.
				isSuccess = true;
				for (int i = 0; i < jsonArray.length(); i++) {
					LeaveModel model = new LeaveModel();
					JSONObject jTT = jsonArray.getJSONObject(i);
					model.setId(Integer.parseInt(jTT.getString("id")));
					model.setTitle(jTT.getString("title"));
					model.setMessage(jTT.getString("des"));
					if (isTLeave) {
						model.setDate(jTT.getString("date"));
						model.setStudent(jTT.getString("teach_id"));
						model.setStatus(Integer.parseInt(jTT
								.getString("status")));
						model.setRemark(jTT.getString("remark"));
						new TeacherLeaveService(context).insert(model);
					} else {
						model.setDate(jTT.getString("leave_date"));
						model.setStudent(jTT.getString("admission"));
						model.setStatus(Integer.parseInt(jTT
								.getString("approve")));
						model.setRemark(jTT.getString("remark"));
						new LeaveService(context).insert(model);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * sedn leave for apprval in the server
	 * 
	 * @param model
	 *            - leave details
	 * @param isTLeave
	 *            - whether it is a teacher leave
	 * @return - the server response
	 */
	public String sendLeave(LeaveModel model, boolean isTLeave) {
		return sendDataUsingPost(isTLeave ? "add_teacherleave.php"
				: "leave_request.php", new String[] {
				isTLeave ? "code" : "admission", "title", "des", "date" },
				new String[] { new LoginService(context).getDetails().get(0),
						model.getTitle(), model.getMessage(), model.getDate() }

		);
	}

	/**
	 * @param leaveId
	 *            - the leave id
	 * @param studId
	 *            - student id
	 * @param remarks
	 *            - remarks
	 * @param isAccept
	 *            - approve or reject
	 * @param isTLeave
	 *            - whether it is a teacher leave
	 * @return the server response
	 */
	public String updateLeave(int leaveId, String studId, String remarks,
			boolean isAccept, boolean isTLeave) {
		// Four endpoints share one form. The leave's owner id is always sent under "studid",
		// teacher leaves included.
		return sendDataUsingPost(
				isAccept ? (isTLeave ? "teacher_leave_approve.php"
						: "leave_approve.php") : isTLeave ? "teacher_leave_reject.php"
						: "leave_reject.php", new String[] { "id", "studid",
						"remark" }, new String[] { String.valueOf(leaveId),
						studId, remarks }

		);
	}

	/**
	 * updating the new password in server
	 * 
	 * @param userName
	 *            - the user
	 * @param newpswd
	 *            - the new password
	 * @param curPass
	 *            - the current password
	 * @return - the server response
	 */
	public String UpdatePassword(String userName, String newpswd, String curPass) {
		return sendDataUsingPost("change_password.php", new String[] { "code",
				"new", "old" }, new String[] { userName, newpswd, curPass });
	}

	/**
	 * Here send the event to the server
	 * 
	 * @param model
	 *            - the event
	 * @param userCode
	 *            - code of the sender
	 * @return the server response, or null without network or on error
	 */
	public String addEvent(EventModel model, String userCode) {
		JSONObject json;
		String type;
		int typeInt = 0;
		try {
			// Without network this returns null, not the NO_NETWORK text that sendDataUsingPost
			// would give.
			if (haveNetworkConnection()) {
				type = model.getType();
				// This mapping covers only N to 1 and NO to 2; every other type, including D and
				// A, is sent as 0. getIntType maps D and A as well.
				typeInt = 0;
				if (type.equals("N"))
					typeInt = 1;
				else if (type.equals("NO"))
					typeInt = 2;

				json = new JSONObject();

				json.put("title", model.getTitle());
				json.put("event", model.getBody());
				json.put("date", Util.getDateYYYYmmdd());
				json.put("type", typeInt);
				json.put("code", userCode);

				return sendDataUsingPost("add_event.php", json);
			} else
				return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @param model
	 *            - information about file
	 * @return the server response
	 */
	public String addDownload(DownloadModel model) {
		return sendDataUsingPost("add_download.php", new String[] { "title",
				"des" }, new String[] { model.getName(),
				model.getDescription() }

		);
	}


	/**
	 * uploads a file as multipart form data for the given record
	 * 
	 * @return true if the server answered "1"
	 */
	public boolean uploadFile(String resourceUri, String type, int tblID) {
		boolean result = false;
		if (resourceUri != null) {
			String lineEnd = "\r\n";
			String twoHyphens = "--";
			String boundary = "*****";
			int bytesRead, bufferSize;
			byte[] buffer;
			// The file is read in chunks of at most 1 * 1024 * 1024 = 1,048,576 bytes. The chunk
			// size is also capped by fileInputStream.available().
			int maxBufferSize = 1 * 1024 * 1024;
			File sourceFile = new File(resourceUri);

			if (!sourceFile.isFile()) {

				Log.e("Error--> ", "Not a file!");
				result = false;
			} else {
				// There is no haveNetworkConnection check here. With no network, the IOException
				// branch returns false.
				try {
					FileInputStream fileInputStream = new FileInputStream(
							sourceFile.getPath());
					URL url = new URL(SERVICE_URL
							+ "update_event_photo.php?id=" + tblID
							+ "&&" + "type=" + getIntType(type));
					Log.e("Url-->", url.toString());
					Log.e("Name-->", sourceFile.getName());
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("ENCTYPE", "multipart/form-data");
					conn.setRequestProperty("Content-Type",
							"multipart/form-data;boundary=" + boundary);
					conn.setRequestProperty("name", sourceFile.getName());
					DataOutputStream dos = new DataOutputStream(
							conn.getOutputStream());
					// Multipart layout: a "--" and boundary line, the part headers, a blank line,
					// the raw file bytes, then "--" boundary "--" to close. The boundary must
					// match the one declared in Content-Type.
					dos.writeBytes(twoHyphens + boundary + lineEnd);
					dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename="
							+ sourceFile.getName() + lineEnd);
					dos.writeBytes(lineEnd);

					bufferSize = Math.min(fileInputStream.available(),
							maxBufferSize);
					buffer = new byte[bufferSize];
					bytesRead = fileInputStream.read(buffer, 0, bufferSize);
					while (bytesRead > 0) {
						dos.write(buffer, 0, bufferSize);
						bufferSize = Math.min(fileInputStream.available(),
								maxBufferSize);
						bytesRead = fileInputStream.read(buffer, 0, bufferSize);
					}

					dos.writeBytes(lineEnd);
					dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
					int serverResponseCode = conn.getResponseCode();
					String serverResponseMessage = conn.getResponseMessage();
					Log.e("uploadFile", "HTTP Response is : "
							+ serverResponseMessage + ": "
							+ serverResponseCode);
					// Only a 200 answer whose trimmed body is exactly "1" counts as success. Any
					// other code or body leaves result false.
					if (serverResponseCode == HttpURLConnection.HTTP_OK) {
						BufferedReader br = new BufferedReader(
								new InputStreamReader(conn.getInputStream(),
										"utf-8"));
						String line = null;
						StringBuilder sb = new StringBuilder();
						while ((line = br.readLine()) != null) {
							sb.append(line + "\n");
						}
						br.close();
						Log.e("result-->", sb.toString().trim() + "-----");
						if (sb.toString().trim().equals("1"))
							result = true;
					} // end if
					fileInputStream.close();
					dos.flush();
					dos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Log.e("FileNotFoundException",
							"Exception : " + e.getMessage(), e);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					Log.e("MalformedURLException",
							"Exception : " + e.getMessage(), e);
					result = false;
				} catch (IOException e) {
					e.printStackTrace();
					result = false;
					Log.e("Upload file Exception",
							"Exception : " + e.getMessage(), e);
				}
			}
		} else
			Log.e("error!!", "url is null");
		return result;
	}

	/**
	 * Maps the event type codes to the server's numbers: N=1, NO=2, D=3, A=4, anything else 0. A
	 * null type throws.
	 */
	private int getIntType(String type) {
		int typeInt = 0;
		if (type.equals("N"))
			typeInt = 1;
		else if (type.equals("NO"))
			typeInt = 2;
		else if (type.equals("D"))
			typeInt = 3;
		else if (type.equals("A"))
			typeInt = 4;
		return typeInt;
	}

	/**
	 * this method load the all classes in present school
	 * 
	 * @return the class with id and class and divison
	 */
	public ArrayList<ClassModel> loadClasses() {
		ArrayList<ClassModel> classes = new ArrayList<ClassModel>();
		Log.e("Url:", SERVICE_URL + "class_list.php");
		try {
			String result = sendDataUsingGet("class_list.php");
			// Errors give an empty list, and nothing is stored locally.
			if (result.contains("[{")) {
				JSONArray jsonArray = new JSONArray(result);
				ClassModel model;
				for (int i = 0; i < jsonArray.length(); i++) {
					model = new ClassModel();
					JSONObject jTT = jsonArray.getJSONObject(i);
					model.setId((jTT.getInt("class_id")));
					model.setClassNum(jTT.getString("class_no"));
					model.setDiv(jTT.getString("class_division"));
					classes.add(model);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return classes;
	}

	/**
	 * this method load the students in corresponding class and division
	 * 
	 * @param classNum
	 *            - the class of th student
	 * @param division
	 *            -the division of the student
	 * @return the admin nad name of student
	 */
	public ArrayList<StudentModel> loadStudents(String classNum, String division) {
		ArrayList<StudentModel> students = new ArrayList<StudentModel>();
		Log.e("Url:", SERVICE_URL + "student_list.php");
		try {
			String result = sendDataUsingPost("student_list.php", new String[] {
					"class", "division" }, new String[] { classNum, division });
			if (result.contains("[{")) {
				JSONArray jsonArray = new JSONArray(result);
				StudentModel model;
				for (int i = 0; i < jsonArray.length(); i++) {
					model = new StudentModel();
					JSONObject jTT = jsonArray.getJSONObject(i);
					model.setId(jTT.getString("admission"));
					model.setName(jTT.getString("name"));
					students.add(model);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return students;
	}

	/**
	 * this method load the students in corresponding date and teacher ID
	 * 
	 * @param date
	 *            - the date of absent
	 * @param teacherId
	 *            -the teaher ID
	 * @return the admin no. nad name of student
	 */
	public ArrayList<StudentModel> loadPrevAttendance(String date,
			String teacherId) {
		ArrayList<StudentModel> students = new ArrayList<StudentModel>();
		Log.e("Url:", SERVICE_URL + "previous_attendance.php");
		try {
			String result = sendDataUsingPost("previous_attendance.php",
					new String[] { "date", "teacher_id" }, new String[] { date,
							teacherId });
			if (result.contains("[{")) {
				JSONArray jsonArray = new JSONArray(result);
				StudentModel model;
				for (int i = 0; i < jsonArray.length(); i++) {
					model = new StudentModel();
					JSONObject jTT = jsonArray.getJSONObject(i);
					model.setId(jTT.getString("admission"));
					model.setName(jTT.getString("name"));
					// Every student returned by this call is marked absent.
					model.setAbsent(1);
					students.add(model);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return students;
	}

	/**
	 * this method load the library
	 * 
	 * @param classNum
	 *            - the class of th student
	 * @param division
	 *            -the division of the student
	 * @return the server response
	 */
	public String loadLibrary(String classNum, String division) {
		String result = null;
		try {
			result = sendDataUsingPost("library.php", new String[] { "class",
					"division" }, new String[] { classNum, division });
			// The library table is cleared right after the request, whatever the answer. An error
			// or empty reply leaves it empty.
			new LibraryService(context).deletTable();
			if (result.contains("[{")) {
				JSONArray jsonArray = new JSONArray(result);
				LibraryModel model;
				for (int i = 0; i < jsonArray.length(); i++) {
					model = new LibraryModel();
					JSONObject jTT = jsonArray.getJSONObject(i);
					model.setId((jTT.getInt("id")));
					model.setName(jTT.getString("name"));
					model.setLink(jTT.getString("file"));
					model.setClass_no(jTT.getString("class"));
					model.setDivision(jTT.getString("division"));
					model.setThumb_url(jTT.getString("thumb"));
					new LibraryService(context).insert(model);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * this methd load school info from server
	 * 
	 * @return the server response
	 */
	public String loadSchoolInfo() {
		String result = null;
		try {
			result = sendDataUsingGet("about_school.php");
			// Cleared before the answer is checked. A CONN_ERR or NO_NETWORK reply has no "{" and
			// so leaves the table empty.
			new SchoolService(context).deletTable();
			if (result.contains("{")) {
				JSONObject jTT = new JSONObject(result);
				SchoolModel model = new SchoolModel();
				model.setName(jTT.getString("name"));
				model.setDescription(jTT.getString("description"));
				model.setAddress(jTT.getString("address"));
				model.setEmail(jTT.getString("email"));
				model.setImageUrl(jTT.getString("image"));
				model.setWebsite(jTT.getString("website"));
				model.setCourses(jTT.getString("courses"));
				model.setContactNum1(jTT.getString("number1"));
				model.setContactNum2(jTT.getString("number2"));
				model.setFacebookLink(jTT.getString("facebook"));
				model.setTwitterLink(jTT.getString("twitter"));
				new SchoolService(context).insert(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
