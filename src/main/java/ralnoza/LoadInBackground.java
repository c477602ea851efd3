/*
 * Starts each network call to the school server on a background thread and reports the outcome to
 * a caller-supplied callback on the UI thread. Each public method builds a new inner AsyncTask and
 * executes it, and each task follows the same three steps. onPreExecute shows progress, either by
 * starting the ProgressBar activity or through the callback's setProgressbarVisibility.
 * doInBackground calls one InternetService method. onPostExecute hands the result string, boolean
 * or list back through the callback. The only shared state is the outer activity and context
 * fields, which every task reads, and the integer request codes, which pick the branch inside the
 * multi-purpose tasks.
 */
package ralnoza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.bellatix.safaschoolapp.ProgressBar;
import com.bellatix.safaschoolapp.ServerUtilities;

import java.util.ArrayList;

import model.AdminMsgModel;
import model.AssignmentModel;
import model.ClassModel;
import model.DiaryModel;
import model.DownloadModel;
import model.EventModel;
import model.LeaveModel;
import model.LibraryModel;
import model.ManagementModel;
import model.NoteModel;
import model.StudentModel;
import model.TransactionModel;

import service.TransactionService;

/**
 * Each public method creates a fresh task, and an AsyncTask instance can be executed only once, so
 * calls do not share state beyond the outer activity and context. Only the methods that return the
 * task let a caller cancel it or wait on it.
 */
public class LoadInBackground {

    /**
     * Set only by the Activity constructor and null otherwise. Tasks that start the ProgressBar
     * screen, show toasts or call activity.finish need an instance built from an Activity.
     */
    private Activity activity;
    /**
     * Always set. With the Activity constructor it is the same object as activity, so tasks that
     * use context work with either constructor.
     */
    private Context context;

    /**
     * Request codes that choose the branch inside LoadAllData, DeleteItem and LoadData. Each value
     * is distinct, and each task handles only some of them; for example LoadData has no case for
     * NOTE_CODE, so that code would leave its result null.
     */
    private final int NOTE_CODE = 1;
    private final int DIARY_CODE = 2;
    private final int ASSGN_CODE = 3;
    private final int PEND_CODE = 4;
    private final int PAID_CODE = 5;
    private final int ADM_CODE = 6;
    private final int GALLERY_CODE = 7;
    private final int CAL_CODE = 8;
    private final int LEAVE_CODE = 9;
    private final int HOLIDAY_CODE = 10;
    private final int DOWNLOAD_CODE = 11;
    private final int TT_CODE = 12;
    private final int ETT_CODE = 13;
    private final int MANG_CODE = 14;
    private final int ATTND_CODE = 15;
    private final int SPC_CODE = 16;
    private final int EVENT_CODE = 17;
    private final int LIB_CODE = 18;
    private final int SCHOOL_CODE = 19;

    /**
     * Use this constructor for any call whose task reads activity, such as the fee, note, diary,
     * delete, logout and calendar operations.
     */
    public LoadInBackground(Activity activity) {
        this.activity = activity;
        context = activity;
    }

    /**
     * Leaves activity null. It suits the tasks that only read context, such as LoadData, Login,
     * LoadPayment and the list loaders, and it makes PayFee skip its progress screen and
     * local-store insert.
     */
    public LoadInBackground(Context context) {
        this.context = context;
    }

    /**
     * reqCode is passed through to InternetService.loadNote. The caller learns of completion only
     * through ACI.onConfirm, not through a returned value.
     */
    public void loadAllNotes(String id, ActionConfirmationInterface ACI){
        new LoadAllData(id, ACI, NOTE_CODE, null).execute();
    }

    /**
     * Uses the three-argument LoadAllData constructor, so reqCode stays null. Only type is passed
     * on, to loadEvent.
     */
    public void loadAllEvents(ActionConfirmationInterface ACI, String type) {
        new LoadAllData(ACI, EVENT_CODE, type).execute();
    }

    public void sendNote(NoteModel noteModel, boolean isEdit, PostRequestInterface PRI) {
        new SendNote(noteModel, isEdit, PRI).execute();
    }

    public void sendDiary(DiaryModel diaryModel, boolean isEdit) {
        new SendDiary(diaryModel, isEdit).execute();
    }

    public void deleteNote(int itemId, PostRequestInterface pri) {
        new DeleteItem(itemId, pri, NOTE_CODE).execute();
    }

    public void deleteDiary(int itemId, PostRequestInterface pri) {
        new DeleteItem(itemId, pri, DIARY_CODE).execute();
    }

    public void deleteADMMsg(int itemId, PostRequestInterface pri, String option) {
        new DeleteItem(itemId, pri, ADM_CODE, option).execute();
    }

    public void deleteAssignment(int itemId, PostRequestInterface pri) {
        new DeleteItem(itemId, pri, ASSGN_CODE).execute();
    }

    public void loadPaidFees(String studId, ActionConfirmationInterface ACI) {
        new LoadAllData(studId, ACI, PAID_CODE, null).execute();
    }

    /**
     * date travels in LoadAllData.data and becomes the second argument of loadPendingFees.
     */
    public void loadPendingFees(String studId, ActionConfirmationInterface ACI, String date) {
        new LoadAllData(studId, ACI, PEND_CODE, date).execute();
    }

    public void payPendingFees(BooleanResultInterface BRI, TransactionModel model) {
        new PayFee(BRI, model).execute();
    }

    /**
     * userType is passed unchanged to InternetService.logout. The callback fires only when the
     * server answers 1.
     */
    public void logout(String userName, PostRequestInterface pri, int userType) {
        new Logout(userName, pri, userType).execute();
    }

    public void loadSchoolCalendar(ActionConfirmationInterface ACI) {
        // The empty reqCode is never read, because the CAL_CODE branch calls loadCalendar without
        // arguments.
        new LoadAllData("", ACI, CAL_CODE, null).execute();
    }

    public void changePassword(String userCode, String newPass, String oldPass, PostRequestInterface pri) {
        new ChangePassword(userCode, newPass, oldPass, pri).execute();
    }

    public void sendAdminMsg(AdminMsgModel msgModel, boolean isEdit, PostRequestInterface pri) {
        new SendAdminMsg(msgModel, isEdit, pri).execute();
    }

    /**
     * The boolean outcome of loadADMMsgs is turned into "1" or null before it reaches
     * pri.onPostFinish.
     */
    public void loadAdminMsg(int msgType, boolean isAdmin, PostRequestInterface pri) {
        new LoadAdminMsgs(msgType, isAdmin, pri).execute();
    }

    public void loadPayment(String date, PostRequestInterface pri) {
        new LoadPayment(date, pri).execute();
    }

    public void loadAllDiary(String reqCode, PostRequestInterface pri) {
        new LoadData(reqCode, pri, DIARY_CODE).execute();
    }

    /**
     * The "0" request code is stored, but the SPC_CODE branch reads only isStudent, through
     * reqVal.
     */
    public void loadAllSpcMsg(PostRequestInterface pri, boolean isStudent) {
        new LoadData("0", pri, SPC_CODE, isStudent).execute();
    }

    public void loadAllHolidays(PostRequestInterface pri) {
        new LoadData(pri, HOLIDAY_CODE).execute();
    }

    public void sendAssignment(AssignmentModel model, boolean isEdit, PostRequestInterface pri) {
        new SendAssignment(model, isEdit, pri).execute();
    }

    /**
     * isTLeave is carried in LoadData.reqVal and passed to loadLeaves together with userCode.
     */
    public void loadLeaves(PostRequestInterface pri, String userCode, boolean isTLeave) {
        new LoadData(userCode, pri, LEAVE_CODE, isTLeave).execute();
    }

    public void loadDownloads(PostRequestInterface pri) {
        new LoadData(pri, DOWNLOAD_CODE).execute();
    }

    /**
     * classNum and division fill reqCode and reqCode2, which the LIB_CODE branch passes to
     * loadLibrary in that order.
     */
    public void loadLibrary(PostRequestInterface pri, String classNum, String division) {
        new LoadData(pri, LIB_CODE, classNum, division).execute();
    }

    public void loadSchoolInfo(PostRequestInterface pri) {
        new LoadData(pri, SCHOOL_CODE).execute();
    }

    /**
     * Argument order differs from the UpdateLeave constructor, which takes pri before isTLeave.
     * The values are forwarded in the right positions.
     */
    public void leaveUpdate(int leaveId, String student, String remarks, boolean isAccept, PostRequestInterface pri, boolean isTLeave) {
        new UpdateLeave(leaveId, student, remarks, isAccept, pri, isTLeave).execute();
    }

    public void loadAssignments(PostRequestInterface pri, String reqCode) {
        new LoadData(reqCode, pri, ASSGN_CODE).execute();
    }

    public void sendLeave(LeaveModel leaveModel, PostRequestInterface pri, boolean isTLeave) {
        new SendLeaveRequest(leaveModel, pri, isTLeave).execute();
    }

    public void loadGallery(PostRequestInterface pri) {
        new LoadData(pri, GALLERY_CODE).execute();
    }

    /**
     * The overloads differ only in where the downloaded bytes end up; see
     * LoadImage.doInBackground.
     */
    public void  loadImage(String url, int id, ImageInterface imi) {
        new LoadImage(url, id, imi).execute();
    }

    public void loadImage(String url, ManagementModel managementModel, ImageInterface imi) {
        new LoadImage(url, managementModel, imi).execute();
    }

    public void loadImage(String url, String id, ImageInterface imi) {
        new LoadImage(url, id, imi).execute();
    }

    /**
     * The three model overloads return the running task, so a list can cancel it, for example when
     * a row is recycled.
     */
    public AsyncTask loadImage(String url, EventModel event, ImageInterface imi) {
        return new LoadImage(url, event, imi).execute();
    }

    public AsyncTask loadImage(String url, LibraryModel lib, ImageInterface imi) {
        return new LoadImage(url, lib, imi).execute();
    }

    public AsyncTask loadImage(String url, AssignmentModel assignment, ImageInterface imi) {
        return new LoadImage(url, assignment, imi).execute();
    }

    public void sendChat(PostRequestInterface pri) {
        new SendChat(pri).execute();
    }

    /**
     * Despite the method name, the token parameter is fcmId. It is sent through
     * ServerUtilities.register only when a network connection is present.
     */
    public void sendGCMID(PostRequestInterface pri, String userName, String password, String fcmId) {
        new GCMRegistration(userName, password, fcmId, pri).execute();
    }

    public void login(PostRequestInterface pri, String userName, String password, String domain) {
        new Login(userName, password, domain, pri).execute();
    }

    public void loadPrincipal(PostRequestInterface pri) {
        new LoadPrincipal(pri).execute();
    }

    public void loadManagementTeam(PostRequestInterface pri) {
        new LoadData(pri, MANG_CODE).execute();
    }

    /**
     * The report list is delivered through ari.onDataReceive while the task is still on the
     * background thread.
     */
    public void loadProgressReports(ArrayResultInterface ari, int term, String studentCode) {
        new LoadProgressReport(ari, term, studentCode).execute();
    }

    public void sendSpecialMsg(String title, String message, String sendVia, int type, PostRequestInterface PRI, String code) {
        new SendSpecialMsg(title, message, sendVia, type, PRI, code).execute();
    }

    public void loadTT(PostRequestInterface pri) {
        new LoadData(pri, TT_CODE).execute();
    }

    public void loadETT(PostRequestInterface pri) {
        new LoadData(pri, ETT_CODE).execute();
    }

    public void sendAttendance(PostRequestInterface pri, StudentModel studentModel, String teacherId, boolean isPrev) {
        new SendAttendance(pri, studentModel, teacherId, isPrev).execute();
    }

    public void loadParentAttendance(PostRequestInterface pri) {
        new LoadData(pri, ATTND_CODE).execute();
    }

    public void addEvent(EventModel event, PostRequestInterface pri, String userCode) {
        new AddEvent(event, pri, userCode).execute();
    }

    public void addDownload(DownloadModel downloadModel, PostRequestInterface pri) {
        new AddDownload(downloadModel, pri).execute();
    }

    /**
     * The upload result is a Boolean and goes to the PostRequestInterface.onPostFinish overload
     * that takes one.
     */
    public void uploadFile(PostRequestInterface pri, String uriString, String type, int id) {
        new UploadMultipart(pri, uriString, type, id).execute();
    }

    public void loadClasses(ArrayResultInterface ari) {
        new LoadClasses(ari).execute();
    }

    public void loadStudentsOfClass(ArrayResultInterface ari, String classNo, String div) {
        new LoadStudentsOfClass(ari, classNo, div).execute();
    }

    /**
     * Unlike the other array loaders, this one does not call ari.onPostFinish. The callback gets
     * only the list and a progress-off signal.
     */
    public void loadPrevDayAttendance(ArrayResultInterface ari, String date, String teacherId) {
        new LoadPrevDayAttendance(ari, date, teacherId).execute();
    }

    /**
     * Runs one of five boolean loaders chosen by type and turns success into the string "1". A
     * code not handled here leaves the result null.
     */
    public class LoadAllData extends AsyncTask<String, String, String> {

        Intent progressIntent;
        String reqCode;
        ActionConfirmationInterface ACI;
        int type;
        String data;

        /**
         * reqCode and data are handed to the InternetService call chosen by type; branches that
         * need only one of them ignore the other.
         */
        public LoadAllData(String reqCode, ActionConfirmationInterface ACI, int type, String data) {
            this.reqCode = reqCode;
            this.ACI = ACI;
            this.type = type;
            this.data = data;
        }

        /**
         * Leaves reqCode and data null, so only codes whose loader takes no arguments, such as
         * CAL_CODE, are meaningful with it.
         */
        public LoadAllData(ActionConfirmationInterface ACI, int type) {
            this.ACI = ACI;
            this.type = type;
        }

        public LoadAllData(ActionConfirmationInterface ACI, int type, String data) {
            this.ACI = ACI;
            this.type = type;
            this.data = data;
        }

        /**
         * Opens the full-screen ProgressBar activity, which needs activity to be set.
         * progressIntent is kept for onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressIntent = new Intent(activity, ProgressBar.class);
            activity.startActivity(progressIntent);
        }

        /**
         * On the worker thread. A false or null outcome from the loader leaves res null, so
         * onPostExecute can tell success ("1") from failure (null).
         */
        @Override
        protected String doInBackground(String... strings) {
            String res = null;
            // Each case builds a new InternetService, so no service state carries over between
            // calls.
            switch (type) {
                case NOTE_CODE:
                    if (new InternetService(activity).loadNote(reqCode))
                        res = "1";
                    break;
                case PAID_CODE:
                    if (new InternetService(activity).loadPaidFees(reqCode))
                        res = "1";
                    break;
                case PEND_CODE:
                    if (new InternetService(activity).loadPendingFees(reqCode, data))
                        res = "1";
                    break;
                case CAL_CODE:
                    if (new InternetService(activity).loadCalendar())
                    res = "1";
                    break;
                // This is the only branch that uses context instead of activity. It tests the
                // loader's return value for non-null rather than for true.
                case EVENT_CODE:
                    if (new InternetService(context).loadEvent(data) != null)
                    res = "1";
                    break;
            }
            return res;
        }

        /**
         * Runs on the UI thread. The callback fires before the result is examined, so the caller
         * is told the load ended whether it succeeded or failed.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            ACI.onConfirm();
            // The local broadcast with action Progress is sent unconditionally after the
            // ProgressBar screen was started in onPreExecute.
            Intent i = new Intent("Progress");
            LocalBroadcastManager
                    .getInstance(activity)
                    .sendBroadcast(i);
            // A failed load returns null, so s.trim throws. The catch sends the Progress broadcast
            // a second time and shows the network error toast.
            try {
                if (s.trim().equals("1")) {
                    activity.stopService(progressIntent);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Intent i2 = new Intent("Progress");
                LocalBroadcastManager
                        .getInstance(activity)
                        .sendBroadcast(i2);
                Util.showToast(activity, "Network error...Unable to complete!!!");
            }
        }
    }

    /**
     * Posts a new or edited note and passes the server's raw reply string to PRI.onPostFinish.
     * Interpreting that reply is left to the callback.
     */
    public class SendNote extends AsyncTask<String, String, String> {

        NoteModel noteModel;
        boolean isEdit;
        PostRequestInterface PRI;

        public SendNote(NoteModel noteModel, boolean isEdit, PostRequestInterface PRI) {
            this.noteModel = noteModel;
            this.isEdit = isEdit;
            this.PRI = PRI;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            PRI.setProgressbarVisibility(true);
        }

        @Override
        protected String doInBackground(String... strings) {

            // isEdit chooses between creating and updating inside InternetService.sendNote.
            return new InternetService(activity).sendNote(noteModel, isEdit);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            PRI.onPostFinish(s);
        }
    }

    /**
     * Unlike SendNote, this task takes no callback. It reports through the hosting activity,
     * finishing it with result code 1 when the diary is saved.
     */
    public class SendDiary extends AsyncTask<String, String, String> {

        DiaryModel diaryModel;
        boolean isEdit;


        public SendDiary(DiaryModel diaryModel, boolean isEdit) {
            this.diaryModel = diaryModel;
            this.isEdit = isEdit;

        }

        /**
         * Progress is shown as an activity here, so this task needs the Activity constructor.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            activity.startActivity(new Intent(activity, ProgressBar.class));
        }

        @Override
        protected String doInBackground(String... strings) {

            return new InternetService(activity).sendDiary(diaryModel, isEdit);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                Intent i = new Intent("Progress");
                LocalBroadcastManager
                        .getInstance(activity)
                        .sendBroadcast(i);
                // The reply is trimmed and its double quotes are removed before the comparison, so
                // a JSON-quoted "\"1\"" with a newline still counts as success. A null reply
                // throws and lands in the catch.
                if (s.trim().replace("\"", "").equals("1")) {
                    activity.setResult(1);
                    activity.finish();
                } else {
                    Util.showToast(activity, "Unable to complete");
                }
            } catch (Exception ex) {
                ex.printStackTrace();

                Util.showToast(activity, "Network error...Unable to complete!!!");
            }
        }
    }

    /**
     * Deletes one item by id. reqCode chooses which InternetService delete method runs, and option
     * is read only for admin messages.
     */
    public class DeleteItem extends AsyncTask<String, String, String> {

        int itemId, reqCode;
        PostRequestInterface pri;
        String option;

        public DeleteItem(int itemId, PostRequestInterface pri, int reqCode) {
            this.itemId = itemId;
            this.pri = pri;
            this.reqCode = reqCode;
        }

        public DeleteItem(int itemId, PostRequestInterface pri, int reqCode, String option) {
            this.itemId = itemId;
            this.pri = pri;
            this.reqCode = reqCode;
            this.option = option;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            activity.startActivity(new Intent(activity, ProgressBar.class));
        }

        @Override
        protected String doInBackground(String... strings) {
            // Starting from an empty string means an unhandled reqCode produces "". That fails the
            // "1" check and shows the Unable to complete toast.
            String result = "";

            switch (reqCode) {
                case NOTE_CODE:
                    result = new InternetService(activity).deleteNote(itemId);
                    break;
                case DIARY_CODE:
                    result = new InternetService(activity).deleteDiary(itemId);
                    break;
                case ADM_CODE:
                    result = new InternetService(activity).deleteADMMsg(itemId, option);
                    break;
                case ASSGN_CODE:
                    result = new InternetService(activity).deleteAssignmt(itemId);
                    break;
            }

            return result;
        }

        /**
         * The Progress broadcast is sent before the result check, so the progress screen receives
         * it on success and on failure alike.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                Intent i = new Intent("Progress");
                LocalBroadcastManager
                        .getInstance(activity)
                        .sendBroadcast(i);
                // pri.onPostFinish is called only on success, so callers refresh their list only
                // when the server reports the delete. Any other reply gives a toast instead.
                if (s.trim().replace("\"", "").equals("1")) {
                    pri.onPostFinish(s);
                } else {
                    Util.showToast(activity, "Unable to complete");
                }


            } catch (Exception ex) {
                ex.printStackTrace();

                Util.showToast(activity, "Network error...Unable to complete!!!");
            }
        }
    }

    /**
     * Calls InternetService.logout and hands the reply to pri only when it is 1 after trimming and
     * quote removal, following the same pattern as DeleteItem.
     */
    public class Logout extends AsyncTask<String, String, String> {

        String username;
        PostRequestInterface pri;
        int userType;

        public Logout(String username, PostRequestInterface pri, int userType) {
            this.username = username;
            this.pri = pri;
            this.userType = userType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            activity.startActivity(new Intent(activity, ProgressBar.class));
        }

        @Override
        protected String doInBackground(String... strings) {

            return new InternetService(activity).logout(username, userType);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            Intent i;
            try {
                i = new Intent("Progress");
                LocalBroadcastManager
                        .getInstance(activity)
                        .sendBroadcast(i);

                // For example, a reply of "\"1\"\n" becomes "1" and reaches the callback, while
                // "0" produces the Unable to complete toast.
                if (s.trim().replace("\"", "").equals("1")) {
                    pri.onPostFinish(s);
                } else
                    Util.showToast(activity, "Unable to complete");
            } catch (Exception ex) {
                ex.printStackTrace();

                Util.showToast(activity, "Network error...Unable to complete!!!");
            }
        }
    }

    /**
     * Sends a password change through InternetService.UpdatePassword and passes the raw reply to
     * pri.onPostFinish.
     */
    public class ChangePassword extends AsyncTask<String, String, String> {

        String userCode, oldPass, newPass;
        PostRequestInterface pri;


        /**
         * The constructor takes newPass before oldPass, and the same order is kept in the
         * UpdatePassword call.
         */
        public ChangePassword(String userCode, String newPass, String oldPass, PostRequestInterface pri) {
            this.userCode = userCode;
            this.oldPass = oldPass;
            this.newPass = newPass;
            this.pri = pri;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pri.setProgressbarVisibility(true);
        }

        @Override
        protected String doInBackground(String... strings) {

            return new InternetService(activity).UpdatePassword(userCode, newPass, oldPass);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            pri.onPostFinish(s);
        }
    }

    /**
     * Creates or edits an admin message, depending on isEdit, and forwards the server reply
     * unchanged.
     */
    public class SendAdminMsg extends AsyncTask<String, String, String> {

        AdminMsgModel msgModel;
        boolean isEdit;
        PostRequestInterface pri;

        public SendAdminMsg(AdminMsgModel msgModel, boolean isEdit, PostRequestInterface pri) {
            this.msgModel = msgModel;
            this.isEdit = isEdit;
            this.pri = pri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pri.setProgressbarVisibility(true);
        }

        @Override
        protected String doInBackground(String... strings) {

            return new InternetService(activity).sendAdminMsg(msgModel, isEdit);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            pri.onPostFinish(s);
        }
    }

    /**
     * Loads admin messages of msgType, for an admin or a non-admin view. Success is reported as
     * "1" and failure as null.
     */
    public class LoadAdminMsgs extends AsyncTask<String, String, String> {

        int msgType;
        boolean isAdmin;
        PostRequestInterface pri;

        public LoadAdminMsgs(int msgType, boolean isAdmin, PostRequestInterface pri) {
            this.msgType = msgType;
            this.isAdmin = isAdmin;
            this.pri = pri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pri.setProgressbarVisibility(true);
        }

        @Override
        protected String doInBackground(String... strings) {
            // The loaded messages are not returned here. Only the boolean outcome is returned, and
            // the callback gets "1" or null.
            boolean res = new InternetService(activity).loadADMMsgs(msgType, isAdmin);
            return res ? "1" : null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            pri.onPostFinish(s);
        }
    }

    /**
     * Fetches payment data for a date through context, so it also works with a context-only
     * instance. The raw reply goes to pri.
     */
    public class LoadPayment extends AsyncTask<String, String, String> {
        String date;
        PostRequestInterface pri;

        public LoadPayment(String date, PostRequestInterface pri) {
            this.date = date;
            this.pri = pri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pri.setProgressbarVisibility(true);
        }

        @Override
        protected String doInBackground(String... strings) {

            // date is passed as given; any format checking is up to InternetService.loadPayment.
            return new InternetService(context).loadPayment(date);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            pri.onPostFinish(s);
        }
    }

    /**
     * General loader for many screens, selected by code. Progress is shown through the callback
     * instead of an activity, so any constructor of the outer class can run it.
     */
    public class LoadData extends AsyncTask<String, String, String> {
        /**
         * reqCode is the main request argument. reqCode2 is filled only by the four-argument
         * constructor and is read only by the library branch.
         */
        String reqCode, reqCode2;
        int code;
        /**
         * Defaults to false when a constructor does not set it. Only the leave and special-message
         * branches read it.
         */
        boolean reqVal;
        PostRequestInterface pri;

        public LoadData(String reqCode, PostRequestInterface pri, int code) {
            this.reqCode = reqCode;
            this.pri = pri;
            this.code = code;
        }

        public LoadData(String reqCode, PostRequestInterface pri, int code, boolean reqVal) {
            this.reqCode = reqCode;
            this.pri = pri;
            this.code = code;
            this.reqVal = reqVal;
        }

        public LoadData(PostRequestInterface pri, int code) {
            this.pri = pri;
            this.code = code;
        }

        /**
         * Parameter order differs from the other constructors: pri and code come first, then the
         * two request strings.
         */
        public LoadData(PostRequestInterface pri, int code, String reqCode, String reqCode2) {
            this.pri = pri;
            this.code = code;
            this.reqCode = reqCode;
            this.reqCode2 = reqCode2;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pri.setProgressbarVisibility(true);
        }

        /**
         * Boolean loaders are turned into "1" or null. String loaders return their reply directly,
         * so the callback must handle both kinds of result depending on code.
         */
        @Override
        protected String doInBackground(String... strings) {
            String result = null;
            switch (code) {
                case DIARY_CODE:
                    if (new InternetService(context).loadDiary(reqCode))
                        result = "1";
                    break;
                case ASSGN_CODE:
                    if (new InternetService(context).loadAssignments(reqCode))
                        result = "1";
                    break;
                // These branches pass the service's string reply straight through, which may be a
                // payload rather than "1".
                case GALLERY_CODE:
                    result = new InternetService(context).loadGallery();
                    break;
                case LEAVE_CODE:
                    if (new InternetService(context).loadLeaves(reqCode, reqVal))
                        result = "1";
                    break;
                case HOLIDAY_CODE:
                    if (new InternetService(context).loadHolidays())
                        result = "1";
                    break;
                case DOWNLOAD_CODE:
                    result = new InternetService(context).loadDownloads();
                    break;
                case LIB_CODE:
                    result = new InternetService(context).loadLibrary(reqCode, reqCode2);
                    break;
                case SCHOOL_CODE:
                    result = new InternetService(context).loadSchoolInfo();
                    break;
                case TT_CODE:
                    result = new InternetService(context).loadTitmeTable();
                    break;
                case ETT_CODE:
                    result = new InternetService(context).loadExamtTT();
                    break;
                case MANG_CODE:
                    result = new InternetService(context).loadManagmentTeam();
                    break;
                case ATTND_CODE:
                    result = new InternetService(context).loadParentAttendance();
                    break;
                // reqVal selects the student or the non-student list, as set by loadAllSpcMsg.
                case SPC_CODE:
                    if (new InternetService(context).loadSpecMsg(reqVal))
                        result = "1";
                    break;
            }
            return result;
        }

        /**
         * No null check happens here. A null result from a failed load or an unhandled code goes
         * directly to pri.onPostFinish.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pri.onPostFinish(s);
        }
    }

    /**
     * Submits a leave request, with isTLeave passed along, and forwards the server reply
     * unchanged.
     */
    public class SendLeaveRequest extends AsyncTask<String, String, String> {

        LeaveModel model;
        PostRequestInterface pri;
        boolean isTLeave;

        public SendLeaveRequest(LeaveModel model, PostRequestInterface pri, boolean isTLeave) {
            this.model = model;
            this.pri = pri;
            this.isTLeave = isTLeave;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pri.setProgressbarVisibility(true);
        }

        @Override
        protected String doInBackground(String... strings) {

            return new InternetService(activity).sendLeave(model, isTLeave);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            pri.onPostFinish(s);
        }
    }

    /**
     * Creates an assignment or updates one, depending on isEdit, and forwards the reply unchanged.
     */
    public class SendAssignment extends AsyncTask<String, String, String> {

        AssignmentModel model;
        PostRequestInterface pri;
        boolean isEdit;

        public SendAssignment(AssignmentModel model, boolean isEdit, PostRequestInterface pri) {
            this.model = model;
            this.pri = pri;
            this.isEdit = isEdit;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pri.setProgressbarVisibility(true);
        }

        @Override
        protected String doInBackground(String... strings) {

            return new InternetService(activity).sendAssignment(model, isEdit);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            pri.onPostFinish(s);
        }
    }


    /**
     * Accepts or rejects a leave for one student with remarks, and passes the server reply to pri.
     */
    public class UpdateLeave extends AsyncTask<String, String, String> {

        int leaveId;
        String student;
        PostRequestInterface pri;
        String remarks;
        boolean isAccept, isTLeave;

        public UpdateLeave(int leaveId, String student, String remarks, boolean isAccept, PostRequestInterface pri, boolean isTLeave) {
            this.leaveId = leaveId;
            this.pri = pri;
            this.student = student;
            this.remarks = remarks;
            this.isAccept = isAccept;
            this.isTLeave = isTLeave;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pri.setProgressbarVisibility(true);
        }

        @Override
        protected String doInBackground(String... strings) {

            return new InternetService(activity).updateLeave(leaveId, student, remarks, isAccept, isTLeave);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            pri.onPostFinish(s);
        }
    }

    /**
     * Downloads image bytes for one target. Exactly one of strId, event, lib, assignment or
     * managementModel is set by the constructor used; the int-id constructor leaves all of them
     * null.
     */
    public class LoadImage extends AsyncTask<String, String, String> {

        String url;
        /**
         * Stays 0 unless the int-id constructor was used, and it is still passed to onPostFinish
         * in every case.
         */
        int id;
        ImageInterface imi;
        AssignmentModel assignment;
        EventModel event;
        LibraryModel lib;
        ManagementModel managementModel;
        /**
         * Set only by the String-id constructor. It is checked first when the bytes are routed.
         */
        String strId;

        public LoadImage(String url, int id, ImageInterface imi) {
            this.url = url;
            this.id = id;
            this.imi = imi;
        }

        public LoadImage(String url, ManagementModel managementModel, ImageInterface imi) {
            this.url = url;
            this.managementModel = managementModel;
            this.imi = imi;
        }

        public LoadImage(String url, String id, ImageInterface imi) {
            this.url = url;
            this.strId = id;
            this.imi = imi;
        }

        public LoadImage(String url, EventModel event, ImageInterface imi) {
            this.url = url;
            this.event = event;
            this.imi = imi;
        }

        public LoadImage(String url, LibraryModel lib, ImageInterface imi) {
            this.url = url;
            this.lib = lib;
            this.imi = imi;
        }

        public LoadImage(String url, AssignmentModel assignment, ImageInterface imi) {
            this.url = url;
            this.assignment = assignment;
            this.imi = imi;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The bytes are delivered inside this worker-thread method, not in onPostExecute. A null
         * or empty url skips the download, so no target receives anything.
         */
        @Override
        protected String doInBackground(String... strings) {

            // Debug log of the event's table id; it runs only for event images.
            if (event != null) Log.e("id---", event.getTblId() + "--");
            try {
                // Guards against a missing path, so no request is made for rows without an image.
                if (url != null && url.length() > 0) {
                    // The full address is built by removing "app/" from SERVICE_URL and
                    // percent-encoding spaces and parentheses in the relative path. For example,
                    // "img/my pic (1).jpg" becomes "img/my%20pic%20%281%29.jpg".
                    Log.e("url----", InternetService.SERVICE_URL.replace("app/", "") + url.replace(" ", "%20").replace("(", "%28").replace(")", "%29"));
                    // The same address is rebuilt here rather than reused from the log line, so
                    // any change to the encoding must be made in both places.
                    byte[] blob = Util.getBlobFromUrl(InternetService.SERVICE_URL.replace("app/", "") + url.replace(" ", "%20").replace("(", "%28").replace(")", "%29"));

                    // One target receives the bytes, checked in this order: a String id goes to the
                    // callback, then a model gets them through setBlob (a management member also
                    // goes to onImageLoad under its row id, which stores it), and the int id is
                    // used only when neither was given. This runs on the background thread, so
                    // these callbacks and setters must not touch views.
                    if (strId != null) imi.onImageLoad(strId, blob);
                    else if (event != null) event.setBlob(blob);
                    else if (lib != null) lib.setBlob(blob);
                    else if (assignment != null) assignment.setBlob(blob);
                    else if (managementModel != null) { managementModel.setBlob(blob); imi.onImageLoad(managementModel.getTbl_id(), blob); }
                    else imi.onImageLoad(id, blob);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Always returns null, so s is null in onPostExecute for every image.
            return null;
        }

        /**
         * Runs on the UI thread after the bytes were already stored. It only signals the end of
         * the task.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Always passes the int id, which is 0 for every constructor except the int-id one,
            // together with a null result.
            imi.onPostFinish(id, s);
        }
    }


    /**
     * Registers the push token with the server through ServerUtilities. It returns "done" only
     * when registration finished without an exception.
     */
    public class GCMRegistration extends AsyncTask<String, String, String> {

        String user, pwd, fcmId;
        PostRequestInterface pri;

        public GCMRegistration(String user, String pwd, String fcmId, PostRequestInterface pri) {
            this.user = user;
            this.pwd = pwd;
            this.fcmId = fcmId;
            this.pri = pri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pri.setProgressbarVisibility(true);
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                // Without a network connection the task returns null immediately and makes no
                // registration attempt.
                boolean isConn = new InternetService(context).haveNetworkConnection();
                if (isConn) {
                    ServerUtilities.register(context, user, pwd, fcmId);
                    return "done";

                }
                // Both the offline case and an exception from register end in null, so the
                // callback cannot tell them apart.
                return null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            pri.onPostFinish(s);
        }
    }

    /**
     * Sends user, password and domain to InternetService.Login through context, so it works with
     * the context-only constructor, and forwards the reply unchanged.
     */
    public class Login extends AsyncTask<String, String, String> {

        String user, pwd, domain;
        PostRequestInterface pri;

        public Login(String user, String pwd, String domain, PostRequestInterface pri) {
            this.user = user;
            this.pwd = pwd;
            this.domain = domain;
            this.pri = pri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pri.setProgressbarVisibility(true);
        }

        @Override
        protected String doInBackground(String... strings) {

            // The reply string is whatever InternetService.Login returns; reading it is left to
            // pri.
            return new InternetService(context).Login(user, pwd, domain);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            pri.onPostFinish(s);
        }
    }

    /**
     * Fetches principal data through context and hands the raw reply to pri.
     */
    public class LoadPrincipal extends AsyncTask<String, String, String> {

        PostRequestInterface pri;

        public LoadPrincipal(PostRequestInterface pri) {
            this.pri = pri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pri.setProgressbarVisibility(true);
        }

        @Override
        protected String doInBackground(String... strings) {

            return new InternetService(context).loadPrincipal();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            pri.onPostFinish(s);
        }
    }

    /**
     * Calls InternetService.sendChat with no arguments, so any message content must already be
     * available to that service, and forwards its reply.
     */
    public class SendChat extends AsyncTask<String, String, String> {

        PostRequestInterface pri;

        public SendChat(PostRequestInterface pri) {
            this.pri = pri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pri.setProgressbarVisibility(true);
        }

        @Override
        protected String doInBackground(String... strings) {

            return new InternetService(activity).sendChat();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            pri.onPostFinish(s);
        }
    }

    /**
     * Loads progress-card data for one student and term and pushes it to ari before the task
     * finishes.
     */
    public class LoadProgressReport extends AsyncTask<String, String, String> {

        ArrayResultInterface ari;
        int term;
        String studentCode;

        public LoadProgressReport(ArrayResultInterface ari, int term, String studentCode) {
            this.ari = ari;
            this.term = term;
            this.studentCode = studentCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ari.setProgressbarVisibility(true);
        }

        @Override
        protected String doInBackground(String... strings) {

            // onDataReceive runs on the worker thread, so the receiver must not touch views inside
            // it. A later UI update belongs in onPostFinish.
            ari.onDataReceive(new InternetService(context).loadProgressCard(studentCode, term));
            // Always "done", even if the list came back empty or null; the data itself was already
            // delivered.
            return "done";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            ari.onPostFinish(s);
        }
    }

    /**
     * Sends a special message with a title, a body, a delivery channel (sendVia), a type and a
     * code, and forwards the reply to PRI.
     */
    public class SendSpecialMsg extends AsyncTask<String, String, String> {

        String title, message, sendVia, code;
        int type;
        PostRequestInterface PRI;

        public SendSpecialMsg(String title, String message, String sendVia, int type, PostRequestInterface PRI, String code) {
            this.title = title;
            this.message = message;
            this.sendVia = sendVia;
            this.type = type;
            this.PRI = PRI;
            this.code = code;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            PRI.setProgressbarVisibility(true);
        }

        @Override
        protected String doInBackground(String... strings) {

            return new InternetService(activity).sendSpecial(title, message, sendVia, type, code);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            PRI.onPostFinish(s);
        }
    }

    /**
     * Submits one student's attendance under a teacher id. isPrev is passed through to the service
     * and flags a previous-day entry.
     */
    public class SendAttendance extends AsyncTask<String, String, String> {

        PostRequestInterface pri;
        StudentModel model;
        String teacherId;
        boolean isPrev;

        public SendAttendance(PostRequestInterface pri, StudentModel model, String teacherId, boolean isPrev) {
            this.pri = pri;
            this.model = model;
            this.teacherId = teacherId;
            this.isPrev = isPrev;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pri.setProgressbarVisibility(true);
        }

        @Override
        protected String doInBackground(String... strings) {

            return new InternetService(activity).sendAttendance(model, teacherId, isPrev);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            pri.onPostFinish(s);
        }
    }

    /**
     * Adds an event on behalf of userCode and forwards the reply to pri.
     */
    public class AddEvent extends AsyncTask<String, String, String> {
        EventModel event;
        PostRequestInterface pri;
        String userCode;

        public AddEvent(EventModel event, PostRequestInterface pri, String userCode) {
            this.event = event;
            this.pri = pri;
            this.userCode = userCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pri.setProgressbarVisibility(true);
        }

        @Override
        protected String doInBackground(String... strings) {

            return new InternetService(activity).addEvent(event, userCode);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            pri.onPostFinish(s);
        }
    }

    /**
     * Adds a download entry described by the model and forwards the reply unchanged.
     */
    public class AddDownload extends AsyncTask<String, String, String> {
        DownloadModel model;
        PostRequestInterface pri;

        public AddDownload(DownloadModel model, PostRequestInterface pri) {
            this.model = model;
            this.pri = pri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pri.setProgressbarVisibility(true);
        }

        @Override
        protected String doInBackground(String... strings) {

            return new InternetService(activity).addDownload(model);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            pri.onPostFinish(s);
        }
    }

    /**
     * Pays one fee transaction and keeps the local transaction store in step with the outcome. It
     * works with either constructor and skips the UI steps when activity is null.
     */
    public class PayFee extends AsyncTask<String, String, String> {

        Intent progressIntent;
        /**
         * Written on the worker thread and read in onPostExecute, which AsyncTask runs only after
         * doInBackground has returned.
         */
        Boolean isSuccess;
        TransactionModel transaction;
        BooleanResultInterface BRI;

        public PayFee(BooleanResultInterface BRI, TransactionModel transaction) {
            this.BRI = BRI;
            this.transaction = transaction;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress screen needs an activity; a context-only instance runs without it
            if (activity != null) {
                progressIntent = new Intent(activity, ProgressBar.class);
                activity.startActivity(progressIntent);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // The outcome is kept in isSuccess rather than in the returned string, which is always
            // "done".
            isSuccess = new InternetService(context).payFee(transaction);
            return "done";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // With an activity, a failed payment is inserted into the local store. A context-only
            // instance inserts nothing on failure.
            if (!isSuccess) {
                if (activity != null) {
                    TransactionService TS = new TransactionService(activity);
                    TS.insert(transaction);
                }
            } else {
                // The delete by transaction id happens only in a context-only instance after a
                // successful payment, which clears a record the store already holds.
                if (activity == null && context != null) {
                    TransactionService TS = new TransactionService(context);
                    TS.delete(transaction.getId());
                }
            }

            // The callback always receives the outcome, before any progress handling, in both
            // instances.
            BRI.onConfirm(isSuccess);

            // The Progress broadcast and the toast need the activity, so a context-only run ends
            // silently after the callback.
            if (activity != null) {
                Intent i = new Intent("Progress");
                LocalBroadcastManager
                        .getInstance(activity)
                        .sendBroadcast(i);
                try {
                    if (isSuccess) {
                        activity.stopService(progressIntent);

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    i = new Intent("Progress");
                    LocalBroadcastManager
                            .getInstance(activity)
                            .sendBroadcast(i);
                    Util.showToast(activity, "Network error...Unable to complete!!!");
                }
            }
        }
    }

    /**
     * Uploads a file identified by a URI string, with a type and id, and reports a Boolean rather
     * than a String.
     */
    private class UploadMultipart extends AsyncTask<String, String, String> {
        PostRequestInterface PRI;
        String uriString, type;
        /**
         * Starts as false, so the callback receives false even if doInBackground never assigns it.
         */
        Boolean result = false;
        int id;

        public UploadMultipart(PostRequestInterface PRI, String uriString, String type, int id) {
            this.PRI = PRI;
            this.uriString = uriString;
            this.type = type;
            this.id = id;
        }

        @Override
        protected String doInBackground(String... strings) {

            // The Boolean from uploadFile is kept in a field, because the String return value of
            // this method is always null.
            result = new InternetService(context).uploadFile(uriString, type, id);

            return null;
        }

        /**
         * Progress is turned on before super.onPreExecute; neither step depends on the other.
         */
        @Override
        protected void onPreExecute() {
            PRI.setProgressbarVisibility(true);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // This task turns the progress indicator off itself before delivering the result,
            // unlike the other callback-based tasks.
            PRI.setProgressbarVisibility(false);
            PRI.onPostFinish(result);
        }
    }

    /**
     * Fetches the class list into a field on the worker thread and delivers it on the UI thread
     * before signalling completion.
     */
    public class LoadClasses extends AsyncTask<String, String, String> {
        ArrayList<ClassModel> classes;
        ArrayResultInterface ari;

        public LoadClasses(ArrayResultInterface ari) {
            this.ari = ari;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ari.setProgressbarVisibility(true);
        }

        @Override
        protected String doInBackground(String... strings) {

            // Kept in a field so that onPostExecute, on the UI thread, can hand it to ari.
            classes = new InternetService(context).loadClasses();
            return "done";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The data callback comes before onPostFinish, so the list is in place when the caller
            // reacts to completion.
            ari.onClassDataReceive(classes);
            ari.onPostFinish(s);
        }
    }

    /**
     * Loads the students of one class and division. It uses the same field handoff as LoadClasses
     * and delivers through onStudDataReceive.
     */
    public class LoadStudentsOfClass extends AsyncTask<String, String, String> {
        ArrayList<StudentModel> array;
        ArrayResultInterface ari;
        String classNum, div;

        public LoadStudentsOfClass(ArrayResultInterface ari, String classNum, String div) {
            this.ari = ari;
            this.classNum = classNum;
            this.div = div;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ari.setProgressbarVisibility(true);
        }

        @Override
        protected String doInBackground(String... strings) {

            array = new InternetService(context).loadStudents(classNum, div);
            return "done";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            ari.onStudDataReceive(array);
            ari.onPostFinish(s);
        }
    }

    /**
     * Loads the attendance a teacher recorded on a given date, as a list of students.
     */
    public class LoadPrevDayAttendance extends AsyncTask<String, String, String> {
        ArrayList<StudentModel> array;
        ArrayResultInterface ari;
        String date, teacherId;

        public LoadPrevDayAttendance(ArrayResultInterface ari, String date, String teacherId) {
            this.ari = ari;
            this.date = date;
            this.teacherId = teacherId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ari.setProgressbarVisibility(true);
        }

        @Override
        protected String doInBackground(String... strings) {

            array = new InternetService(context).loadPrevAttendance(date, teacherId);
            return "done";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Ends with a progress-off call instead of onPostFinish, so callers of this task get
            // no completion callback.
            ari.onStudDataReceive(array);
            ari.setProgressbarVisibility(false);
        }
    }

}
