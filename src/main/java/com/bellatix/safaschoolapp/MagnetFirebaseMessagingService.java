/*
 * Turns Firebase Cloud Messaging data payloads into local database records and system
 * notifications for the school app. onMessageReceived passes any non-empty data map to
 * sendNotification. That method reads the common keys (msg, Title, type, date, sub, code, img)
 * into fields, then switches on the type code to insert, update or delete a record through the
 * matching service class, sometimes rewriting the title or text. It then posts a notification
 * whose tap target comes from Util.getNotifIntent, calls CommonUtilities.displayMessage and sends
 * a local "Magnet" broadcast so open screens can refresh. Some types also post an extra
 * notification that opens a given activity over its parent stack. That path reads the context and
 * name fields, which sendNotification must set first.
 */
package com.bellatix.safaschoolapp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import ralnoza.CommonUtilities;
import ralnoza.Util;

import model.AdminMsgModel;
import model.AssignmentModel;
import model.ChatModel;
import model.DiaryModel;
import model.EventModel;
import model.LeaveModel;
import model.NotificationModel;
import model.SpecialMsgModel;

import service.AdminMsgService;
import service.AssignemntService;
import service.ChatService;
import service.DiaryService;
import service.EventService;
import service.LeaveService;
import service.NotificationService;
import service.SpecialMsgService;
import service.TeacherLeaveService;

/**
 * Handle Push Notifications
 */
public class MagnetFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Every notification posted here uses this one id, so each new notify call replaces whatever
     * this service showed before instead of stacking.
     */
    private static final int NOTIFICATION_ID = 0;
    Intent intent;
    /**
     * Assigned at the start of sendNotification and read later by generateSpecialNotification,
     * which has no context parameter of its own.
     */
    Context context;
    /**
     * Per-message state held on the service instance; name starts as "Magnet" but is overwritten
     * by each payload's Title before it is used.
     */
    String message, name = "Magnet", last_date;

    String eventType;

    /**
     * Static, so one bitmap is shared by all instances; the notification builders attach it only
     * as icon or big picture.
     */
    static Bitmap bmURL;

    /**
     * Returns the white icon on Lollipop (API 21) and later and the full-colour app icon on older
     * releases.
     */
    private static int getNotificationIcon() {
        boolean whiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return whiteIcon ? R.drawable.magnet_white_icon : R.drawable.magnetappicon;
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data map is read; a message with an empty data map is ignored and posts
        // nothing.
        Map<String, String> data = remoteMessage.getData();

        if (data.size() > 0) {
            Log.e(TAG, "Message data payload: " + data);
            // Any exception from sendNotification is logged and swallowed, so the service keeps
            // running and nothing is shown for that message. Examples are a non-numeric id for
            // Integer.parseInt, or a missing type key, since switching on a null String throws.
            try {
                sendNotification(data);
            } catch (Exception e) {
                Log.e("Exception in fcm",e.toString());
            }
        }
    }


    private void sendNotification(Map<String, String> data) {
        // Must run before any case that calls generateSpecialNotification, because that method
        // reads this field.
        context = getApplicationContext();
        message = data.get("msg");
        // Title becomes the notification title unless a case below rewrites it.
        name = data.get("Title");

        String type = data.get("type");
        last_date = data.get("date");
        String subject = data.get("sub");
        // The "code" key is the id used for delete cases, chat, principal and special messages;
        // most other cases parse a separate "id" key instead.
        String id = data.get("code");
        String img_url = data.get("img");

        switch (type) {
            case "A":
                AssignmentModel assignment_obj = new AssignmentModel();
                assignment_obj.setBody(message);
                assignment_obj.setTitle(name);
                assignment_obj.setLast_date(last_date);
                assignment_obj.setSubject(subject);
                assignment_obj.setRead(0);
                assignment_obj.setTbl_id(Integer.parseInt(data.get("id")));
                new AssignemntService(context).insert(assignment_obj);
                break;
            // Takes the same path as "A": the assignment is inserted as a new unread row.
            case "AU":
                AssignmentModel assignment_obj1 = new AssignmentModel();
                assignment_obj1.setBody(message);
                assignment_obj1.setTitle(name);
                assignment_obj1.setLast_date(last_date);
                assignment_obj1.setSubject(subject);
                assignment_obj1.setRead(0);
                assignment_obj1.setTbl_id(Integer.parseInt(data.get("id")));
                new AssignemntService(context).insert(assignment_obj1);
                break;
            case "D":

                DiaryModel diaryModel = new DiaryModel();
                diaryModel.setTitle(name);
                diaryModel.setMessage(message);
                diaryModel.setDate(last_date);
                diaryModel.setTbl_id(Integer.parseInt(data.get("id")));
                new DiaryService(context).insert(diaryModel);
                // The class and division are appended to the title shown in the notification. For
                // example, Title "Homework", clz "5", div "A" gives "Homework 5 A"; a missing key
                // appears as the text "null".
                String class_div = data.get("clz") + " " + data.get("div");

                name = name + " " + class_div;
                break;

            case "DU":

                DiaryModel diaryModel1 = new DiaryModel();
                diaryModel1.setTitle(name);
                diaryModel1.setMessage(message);
                diaryModel1.setDate(last_date);
                diaryModel1.setTbl_id(Integer.parseInt(data.get("id")));
                new DiaryService(context).update(diaryModel1);
                String class_div1 = data.get("clz") + " " + data.get("div");

                name = name + " " + class_div1;
                break;

            case "DE":
                // The record is removed by the "code" id, and the notification text is replaced
                // with a fixed deletion message.
                new DiaryService(context).delete(Integer.parseInt(id));
                message = "Diary message deleted";
                name = "view";
                break;

            case "NO":
                generateSpecialNotification("type", "NO", "", false, Event.class);
                break;

            // "P" falls through to "N", so both open the Event screen with type "N".
            case "P":
            case "N":
                generateSpecialNotification("type", "N", "", false, Event.class);
                break;

            case "E":
                EventModel event_obj = new EventModel();
                event_obj.setTitle(name);
                event_obj.setBody(message);
                event_obj.setDate(last_date);
                event_obj.setType("E");
                event_obj.setThumbUrl(img_url);
                event_obj.setTblId(Integer.parseInt(data.get("id")));
                event_obj.setRead(0);
                new EventService(context).insert(event_obj);

                // Posts a notification that opens Event with type "E". The common notification
                // after the switch also uses id 0, so it replaces this one whenever
                // Util.getNotifIntent returns an intent for "E".
                generateSpecialNotification("type", "E", "", false, Event.class);
                break;

            case "C":
                ChatModel chatModel = new ChatModel();
                chatModel.setName(name);
                // The chat row is stored as received ("R"), already synced (1) and unread (0).
                chatModel.setType("R");
                chatModel.setDate(last_date);
                chatModel.setMessage(message);
                chatModel.setId(id);
                chatModel.setSync(1);
                chatModel.setRead(0);
                new ChatService(context).insert(chatModel);
                break;

            case "L":
                // Leave notices are shown under the fixed title "Magnet" rather than the payload's
                // Title.
                name = "Magnet";
                break;

            case "LA":

                LeaveService leaveService = new LeaveService(context);
                int id2 = Integer.parseInt(data.get("id"));
                String remark = data.get("remark");
                // Marks the leave with this server id as accepted and stores the remark; "LRJ"
                // below does the same with the rejected status.
                leaveService.updateReadStatus(id2, LeaveModel.ACCEPTED, remark);
                break;

            case "LRJ":

                LeaveService leaveService1 = new LeaveService(context);
                int id1 = Integer.parseInt(data.get("id"));
                String remark1 = data.get("remark");
                leaveService1.updateReadStatus(id1, LeaveModel.REJECTED, remark1);
                break;

            case "LR":

                LeaveModel leaveModel = new LeaveModel();
                leaveModel.setTitle(name);
                leaveModel.setMessage(message);
                leaveModel.setDate(last_date);
                leaveModel.setId(Integer.parseInt(data.get("id")));
                leaveModel.setStudent(data.get("stud"));
                // insertWithId keeps the server's id as the row id, so later "LA"/"LRJ" messages
                // with the same id can find the row.
                new LeaveService(context).insertWithId(leaveModel);

                break;

            case "PM":
                AdminMsgModel adminChatModel = new AdminMsgModel();
                adminChatModel.setTitle(name);
                adminChatModel.setMsg(message);
                adminChatModel.setDate(last_date);
                adminChatModel.setId(Integer.parseInt(id));
                // The "sub" key here carries a number giving the message type, so a non-numeric
                // subject makes parseInt throw and the message is dropped.
                adminChatModel.setType(Integer.parseInt(data.get("sub")));
                adminChatModel.setRead(0);
                new AdminMsgService(context).insert(adminChatModel);
                break;

            case "PMU":
                AdminMsgModel adminChatModel1 = new AdminMsgModel();
                adminChatModel1.setTitle(name);
                adminChatModel1.setMsg(message);
                adminChatModel1.setDate(last_date);
                adminChatModel1.setId(Integer.parseInt(id));
                adminChatModel1.setType(Integer.parseInt(data.get("sub")));
                adminChatModel1.setRead(0);
                new AdminMsgService(context).update(adminChatModel1);
                break;

            case "PMD":

                new AdminMsgService(context).delete(Integer.parseInt(id));
                message = "Principal message deleted";
                name = "view";
                break;

            case "SP":
                SpecialMsgModel specialMsgModel = new SpecialMsgModel();
                specialMsgModel.setId(Integer.parseInt(id));
                specialMsgModel.setTitle(name);
                specialMsgModel.setMsg(message);
                specialMsgModel.setDate(last_date);
                new SpecialMsgService(context).insert(specialMsgModel);
                break;

            case "NF":
                NotificationModel notificationModel = new NotificationModel();
                notificationModel.setTitle(name);
                notificationModel.setMsg(message);
                notificationModel.setRead(0);
                // Uses the service itself as the Context; it is the same component whose
                // application context is held in the context field.
                new NotificationService(this).insert(notificationModel);

                break;

            case "TLRJ":
                TeacherLeaveService teacherLeaveService = new TeacherLeaveService(context);
                int id4 = Integer.parseInt(data.get("id"));
                String remark4 = data.get("remark");
                // After updating the teacher leave row, the extra notification opens
                // ListLeaveRequest with type "0" and isTLeave true.
                teacherLeaveService.updateReadStatus(id4, LeaveModel.REJECTED, remark4);

                generateSpecialNotification("type", "0", "isTLeave", true, ListLeaveRequest.class);
                break;

            case "TLA":
                TeacherLeaveService teacherLeaveService1 = new TeacherLeaveService(context);
                int id3 = Integer.parseInt(data.get("id"));
                String remark3 = data.get("remark");
                teacherLeaveService1.updateReadStatus(id3, LeaveModel.ACCEPTED, remark3);

                generateSpecialNotification("type", "0", "isTLeave", true, ListLeaveRequest.class);
                break;

            case "TLR":
                LeaveModel teacherLeaveModel = new LeaveModel();
                teacherLeaveModel.setTitle(name);
                teacherLeaveModel.setMessage(message);
                teacherLeaveModel.setDate(last_date);
                teacherLeaveModel.setId(Integer.parseInt(data.get("id")));
                // The teacher's id is stored in the student field of the shared LeaveModel.
                teacherLeaveModel.setStudent(data.get("teacher_id"));
                new TeacherLeaveService(context).insert(teacherLeaveModel);

                generateSpecialNotification("type", "0", "isTLeave", true, ListLeaveRequest.class);
                break;

        }
        // Runs for every type, including unknown codes that match no case, using whatever message
        // and name the case left.
        generateNotification(context, message, name, type);
        CommonUtilities.displayMessage(context, name);

        // Local broadcast with action "Magnet" lets registered screens refresh. Types that went
        // through generateSpecialNotification broadcast it twice.
        Intent i = new Intent("Magnet");
        i.putExtra("PushType", "test");
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    /**
     * Sends a local broadcast with action "task" carrying the given int under "type".
     */
    public void sendBroadcast(int type) {
        Intent intent = new Intent("task");
        intent.putExtra("type", type);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void generateNotification(Context context, String message, String name, String type) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Util.getNotifIntent chooses the screen for this type; when it returns null no
        // notification is posted at all.
        Intent intent = Util.getNotifIntent(this, type);
        if (intent != null) {
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity and
            // drops activities above it, rather than starting a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // With request code 0 and flags 0, Android returns any existing matching PendingIntent
            // unchanged, keeping the extras it was created with.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle(name).setContentText(message)
                    .setAutoCancel(true)
                    .setSound(Uri.parse("android.resource://"+context.getPackageName()+"/"+R.raw.notify_sound))
                    .setContentIntent(pendingIntent)
                    .setVibrate(new long[]{0, 100, 200, 300});
            // The large icon is set only when a bitmap is cached, so the notification can still be
            // built without one.
            if (bmURL != null) {
                notificationBuilder.setLargeIcon(bmURL);
            }
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }
    }

    /**
     * Builds the tap intent for intentClass with one String extra and one boolean extra, then
     * posts a big-picture notification titled "Magnet" whose text is the current name field. Any
     * failure is printed and ignored.
     */
    private void generateSpecialNotification(String extra1key, String extra1Val, String extra2key, boolean extra2Val, Class intentClass) {
        try {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent intent = new Intent(context, intentClass);
            intent.putExtra(extra1key, extra1Val);
            intent.putExtra(extra2key, extra2Val);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // Adds the activity's manifest-declared parents beneath it, so Back from the opened
            // screen walks up that chain instead of leaving the app.
            stackBuilder.addParentStack(intentClass);

            stackBuilder.addNextIntent(intent);
            // ONE_SHOT lets the intent fire once; UPDATE_CURRENT replaces the extras of an
            // existing matching PendingIntent with the ones just set.
            PendingIntent contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setSmallIcon(R.drawable.magnetappicon)
                    .setLargeIcon(bmURL);

            mBuilder.setContentTitle("Magnet");
            // Uses the name field, not a parameter, so it shows the title as set by
            // sendNotification before this call.
            mBuilder.setContentText(name);

            NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
            // The expanded view shows the cached bitmap, which may be null.
            notiStyle.bigPicture(bmURL);
            mBuilder.setStyle(notiStyle);
            mBuilder.setVibrate(new long[]{0, 100, 200, 300});
            mBuilder.setSound(Uri.parse("android.resource://"+context.getPackageName()+"/"+R.raw.notify_sound));
            mBuilder.setContentIntent(contentIntent);
            mBuilder.setAutoCancel(true);
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

            // Sends the same "Magnet" refresh broadcast that sendNotification sends after the
            // switch.
            Intent i = new Intent("Magnet");
            i.putExtra("PushType", "test");
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales relative to a density of 3. For example, density 2.0 gives about 0.667, 3.0 gives 1.0
     * and 4.0 gives about 1.333.
     */
    public float getImageFactor(Resources r) {
        DisplayMetrics metrics = r.getDisplayMetrics();
        return metrics.density / 3f;
    }
}
