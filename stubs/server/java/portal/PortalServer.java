/*
 * Stand-in for the school's portal server (https://schoolportal.example/102/), which the app's
 * ralnoza.InternetService talks to: POST JSON to SERVICE_URL + "<name>.php", four GETs, the
 * multipart upload update_event_photo.php, and static files (images, downloads) under
 * BASE_SERVICE_URL + path. It runs on a loopback port over its own in-memory tables, seeded from
 * resources portal/seed.json; seed files are served from resources portal/uploads/, uploads are
 * kept in memory. Request and reply shapes follow the client code. A chat line sent to a user
 * whose device registered a push token is queued as a push for it (takePushes).
 *
 * In-process:  PortalServer s = new PortalServer(); s.start(0);
 *              InternetService.SERVICE_URL = s.url(); InternetService.BASE_SERVICE_URL = s.baseUrl();
 * Alone:       java -cp <test-classes>:<android-all jar> portal.PortalServer [port]
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortalServer {

    private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
            "Saturday", "Sunday"};

    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();
    private JSONObject school;
    private HttpServer http;

    /** Loads a fresh copy of the seed tables. */
    public PortalServer() {
        try (InputStream in = PortalServer.class.getResourceAsStream("/portal/seed.json")) {
            JSONObject seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            school = seed.getJSONObject("school");
            for (java.util.Iterator<String> it = seed.keys(); it.hasNext(); ) {
                String name = it.next();
                JSONArray arr = seed.optJSONArray(name);
                if (arr == null)
                    continue;
                List<JSONObject> rows = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++)
                    rows.add(arr.getJSONObject(i));
                tables.put(name, rows);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("portal seed", e);
        }
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. */
    public PortalServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The value for InternetService.BASE_SERVICE_URL (files). */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/102/";
    }

    /** The value for InternetService.SERVICE_URL (endpoints). */
    public String url() {
        return baseUrl() + "app/";
    }

    public static void main(String[] args) throws IOException {
        PortalServer server = new PortalServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Portal stand-in at " + server.url());
    }

    // ------------------------------------------------------------------------------ HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/102/app/")) {
                String name = path.substring("/102/app/".length());
                String reply = name.equals("update_event_photo.php")
                        ? upload(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"),
                                ex.getRequestHeaders().getFirst("name"), body)
                        : endpoint(name, parse(body));
                if (reply == null)
                    send(ex, 404, "text/plain", ("no endpoint " + name).getBytes(StandardCharsets.UTF_8));
                else
                    send(ex, 200, "text/plain; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/102/") && !path.contains("..")) {
                byte[] file = file(path.substring("/102/".length()));
                if (file == null)
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else
                    send(ex, 200, contentType(path), file);
            } else
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static JSONObject parse(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        try {
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private byte[] file(String rel) throws IOException {
        if (uploads.containsKey(rel))
            return uploads.get(rel);
        try (InputStream in = PortalServer.class.getResourceAsStream("/portal/" + rel)) {
            return in == null || !rel.startsWith("uploads/") || !rel.substring(rel.lastIndexOf('/')).contains(".")
                    ? null : in.readAllBytes();
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".pdf")) return "application/pdf";
        if (p.endsWith(".txt")) return "text/plain";
        return "application/octet-stream";
    }

    // ------------------------------------------------------------------------------ endpoints

    /** The reply text of one endpoint, or null for an unknown name. */
    private String endpoint(String name, JSONObject b) throws JSONException {
        switch (name) {
            case "login.php": return login(b.optString("user"), b.optString("pwd"));
            case "logout.php": return logout(b.optString("user"));
            case "register.php": return register(b.optString("user"), b.optString("pwd"), b.optString("token"));
            case "change_password.php": return changePassword(b.optString("code"), b.optString("old"), b.optString("new"));
            case "about_school.php": return school.toString();
            case "principal.php": return list("principal", null, "id", "p_name", "p_email", "p_phone", "content", "photo",
                    "school_name", "school_address", "s_phone", "thumb");
            case "management.php": return list("management", null, "name", "designation", "image");
            case "downloads.php": return list("downloads", null, "id", "filename", "description", "file");
            case "showgallery.php": return list("gallery", null, "id", "album_name", "title", "img");
            case "calender.php": return list("calendar", null, "id", "title", "calender_date");
            case "list_holidays.php": return list("holidays", null, "title", "holiday_date");
            case "class_list.php": return list("classes", null, "class_id", "class_no", "class_division");
            case "event.php": return list("events", r -> r.optString("type").equals(b.optString("type")),
                    "id", "title", "des", "date", "thumb", "img");
            case "library.php": return list("library", r -> r.optString("class").equals(b.optString("class"))
                    && r.optString("division").equals(b.optString("division")), "id", "name", "file", "class", "division", "thumb");
            case "examtimetable.php": return list("exam_timetable", r -> r.optString("class").equals(b.optString("id")),
                    "exam_name", "subject_name", "exam_date", "exam_time", "class");
            case "student_list.php": {
                int cls = classId(b.optString("class"), b.optString("division"));
                return list("students", r -> r.optInt("class_id") == cls, "admission", "name");
            }
            case "progress_report.php": return progress(b.optString("stud_id"), b.optString("term"));
            case "parent_attendance.php": return parentAttendance(b.optString("aid"));
            case "timetable.php": return b.has("teacher") ? teacherTimetable(b.optString("teacher")) : classTimetable(b.optInt("cls"));
            case "day_timetable.php": return dayTimetable();
            case "fee.php": return fee(b.optString("aid"), b.optString("date"));
            case "fees_pending.php": return feesPending(b.optString("aid", null), b.optString("date"));
            case "fees_paid.php": return list("fees", r -> r.has("billno") && r.optString("admission").equals(who(b)),
                    "slno", "billno", "amount", "particulars", "fees_date");
            case "fees_pending_update.php": return payFees(b);
            case "attendance.php": return saveAttendance(b.optString("user"), b.optString("stud"), b.optString("day"));
            case "edit_previous_attendance.php":
                return saveAttendance(b.optString("teacher_id"), b.optString("admission"), b.optString("date"));
            case "previous_attendance.php": return previousAttendance(b.optString("teacher_id"), b.optString("date"));
            case "list_teacher.php": return notes(b);
            case "add_note.php": return saveNote(b, false);
            case "update_note.php": return saveNote(b, true);
            case "delete_note.php": return delete("notes", "id", b);
            case "list_diary.php": return diaries(b);
            case "diary.php": return saveDiary(b, false);
            case "update_diary.php": return saveDiary(b, true);
            case "delete_diary.php": return delete("diary", "slno", b);
            case "list_assignment.php": return assignments(b);
            case "assignment.php": return saveAssignment(b, false);
            case "update_assignment.php": return saveAssignment(b, true);
            case "delete_assignment.php": return delete("assignments", "slno", b);
            case "list_principal_msg.php": return principalMsgs(b.optInt("type"), b.optString("teacher_id", null));
            case "princi_message.php": return savePrincipalMsg(b, false);
            case "update_principal_msg.php": return savePrincipalMsg(b, true);
            case "delete_principal_msg.php": return delete("principal_msgs", "id", b);
            case "list_msg.php": {
                String type = b.optString("type");
                return list("special_msgs", r -> r.optInt("type") == 0 || r.optString("type").equals(type),
                        "id", "title", "msg", "date");
            }
            case "message_permission.php": return saveSpecialMsg(b);
            case "chat.php": return saveChat(b);
            case "leave_list.php": return studentLeaves(b);
            case "list_teacher_leave.php": return teacherLeaves(b.optString("code"));
            case "leave_request.php": return addLeave("leaves", "admission", b.optString("admission"), "leave_date", "approve", b);
            case "add_teacherleave.php": return addLeave("teacher_leaves", "teach_id", b.optString("code"), "date", "status", b);
            case "leave_approve.php": return decideLeave("leaves", "admission", "approve", b, 1);
            case "leave_reject.php": return decideLeave("leaves", "admission", "approve", b, 2);
            case "teacher_leave_approve.php": return decideLeave("teacher_leaves", "teach_id", "status", b, 1);
            case "teacher_leave_reject.php": return decideLeave("teacher_leaves", "teach_id", "status", b, 2);
            case "add_event.php": return addEvent(b);
            case "add_download.php": return addDownload(b);
            default: return null;
        }
    }

    // ------------------------------------------------------------------------------ login

    private String login(String user, String pwd) throws JSONException {
        JSONObject staff = staff(user);
        JSONObject student = student(user);
        JSONObject reply = new JSONObject();
        if (staff != null && staff.optString("password").equals(pwd)) {
            JSONArray self = new JSONArray().put(teacherJson(staff));
            JSONArray others = new JSONArray();
            for (JSONObject t : rows("staff"))
                if (t.optString("role").equals("T") && !t.optString("code").equals(user))
                    others.put(teacherJson(t));
            reply.put("str4", self.toString());
            reply.put("str5", staff.optInt("permission"));
            reply.put("str8", others.toString());
            if (staff.optString("role").equals("A")) {
                reply.put("str7", "1");
            } else {
                int own = staff.optInt("class_id");
                Set<Integer> classes = taughtClasses(user);
                classes.add(own);
                JSONArray mine = new JSONArray(), more = new JSONArray();
                for (JSONObject s : rows("students")) {
                    if (s.optInt("class_id") == own)
                        mine.put(studentJson(s));
                    else if (classes.contains(s.optInt("class_id")))
                        more.put(studentJson(s));
                }
                reply.put("str1", mine.toString());
                reply.put("str3", more.toString());
                reply.put("str2", subjects(classes).toString());
                reply.put("str6", "1");
            }
        } else if (student != null && student.optString("password").equals(pwd)) {
            int cls = student.optInt("class_id");
            reply.put("str1", new JSONArray().put(studentJson(student)).toString());
            reply.put("str2", subjects(Set.of(cls)).toString());
            // the class teacher first (str4, one row), then the class's other teachers (str8)
            List<JSONObject> teachers = new ArrayList<>();
            for (JSONObject t : rows("staff"))
                if (t.optString("role").equals("T") && t.optInt("class_id") == cls)
                    teachers.add(t);
            for (JSONObject t : rows("staff"))
                if (!teachers.contains(t) && taughtClasses(t.optString("code")).contains(cls))
                    teachers.add(t);
            JSONArray first = new JSONArray(), others = new JSONArray();
            for (int i = 0; i < teachers.size(); i++)
                (i == 0 ? first : others).put(teacherJson(teachers.get(i)));
            reply.put("str4", first.toString());
            reply.put("str8", others.toString());
        } else
            return "0";
        return reply.toString();
    }

    private JSONObject studentJson(JSONObject s) throws JSONException {
        JSONObject cls = classRow(s.optInt("class_id"));
        return new JSONObject().put("admission", s.optString("admission")).put("name", s.optString("name"))
                .put("class", cls.optString("class_no")).put("division", cls.optString("class_division"))
                .put("class_id", s.optInt("class_id")).put("dob", s.optString("dob"))
                .put("f_name", s.optString("f_name")).put("m_name", s.optString("m_name"))
                .put("phone_no", s.optString("phone_no")).put("boardingpoint", s.optString("boardingpoint"))
                .put("photo", s.optString("photo"));
    }

    private static JSONObject teacherJson(JSONObject t) throws JSONException {
        return new JSONObject().put("code", t.optString("code")).put("name", t.optString("name"))
                .put("photo", t.optString("photo"));
    }

    private JSONArray subjects(Set<Integer> classes) throws JSONException {
        JSONArray arr = new JSONArray();
        for (JSONObject s : rows("subjects"))
            if (classes.contains(s.optInt("subject_class_id")))
                arr.put(new JSONObject().put("subject_id", s.optInt("subject_id"))
                        .put("subject_name", s.optString("subject_name"))
                        .put("subject_class_id", s.optInt("subject_class_id")));
        return arr;
    }

    private String changePassword(String code, String old, String pwd) {
        JSONObject user = user(code);
        if (user == null || !user.optString("password").equals(old) || pwd.isEmpty())
            return "0";
        put(user, "password", pwd);
        return "1";
    }

    /** Keeps the push token that ServerUtilities.register sends before login, one per user. */
    private String register(String user, String pwd, String token) {
        JSONObject u = user(user);
        if (u == null || !u.optString("password").equals(pwd) || token.isEmpty())
            return "0";
        rows("tokens").removeIf(t -> t.optString("user").equals(user));
        rows("tokens").add(row("user", user, "token", token));
        return "1";
    }

    /** Signs the user's device out: its push token is dropped, so no more pushes go to it. */
    private String logout(String user) {
        if (!isUser(user))
            return "0";
        rows("tokens").removeIf(t -> t.optString("user").equals(user));
        return "1";
    }

    // ------------------------------------------------------------------------------ class data

    private String progress(String admission, String term) {
        for (JSONObject p : rows("progress"))
            if (p.optString("admission").equals(admission) && p.optString("term").equals(term))
                return p.optJSONArray("pages").toString();
        return "[]";
    }

    private String classTimetable(int cls) throws JSONException {
        JSONArray arr = new JSONArray();
        for (JSONObject t : rows("timetable"))
            if (t.optInt("class_id") == cls) {
                JSONObject row = new JSONObject().put("timetable_day", t.optString("day"));
                for (int p = 0; p < 8; p++)
                    row.put("timetable_t" + (p + 1), t.optJSONArray("periods").optString(p));
                arr.put(row);
            }
        return arr.toString();
    }

    /** What the teacher teaches in each period of a day: "5A Maths", or "" for a free period. */
    private String[] teacherDay(String code, String day) {
        String[] slots = new String[8];
        Arrays.fill(slots, "");
        for (JSONObject t : rows("timetable")) {
            if (!t.optString("day").equals(day))
                continue;
            JSONObject cls = classRow(t.optInt("class_id"));
            for (int p = 0; p < 8; p++) {
                String subject = t.optJSONArray("periods").optString(p);
                for (JSONObject k : rows("teaching"))
                    if (k.optString("code").equals(code) && k.optInt("class_id") == t.optInt("class_id")
                            && subjectName(k.optInt("subject_id")).equals(subject))
                        slots[p] = cls.optString("class_no") + cls.optString("class_division") + " " + subject;
            }
        }
        return slots;
    }

    private String teacherTimetable(String code) throws JSONException {
        JSONObject days = new JSONObject();
        for (String day : DAYS) {
            String[] slots = teacherDay(code, day);
            JSONObject periods = new JSONObject();
            for (int p = 0; p < 8; p++)
                periods.put(String.valueOf(p + 1), slots[p]);
            if (String.join("", slots).length() > 0)
                days.put(day, periods.toString());
        }
        return new JSONArray().put(days).toString();
    }

    /** Today's periods of every teacher (the admin's view). */
    private String dayTimetable() throws JSONException {
        String day = DAYS[LocalDate.now().getDayOfWeek().getValue() - 1];
        JSONArray arr = new JSONArray();
        for (JSONObject t : rows("staff"))
            if (t.optString("role").equals("T")) {
                String[] slots = teacherDay(t.optString("code"), day);
                JSONObject row = new JSONObject().put("name", t.optString("name"));
                for (int p = 0; p < 8; p++)
                    row.put("period" + (p + 1), slots[p]);
                arr.put(row);
            }
        return arr.toString();
    }

    // ------------------------------------------------------------------------------ attendance

    /** Replaces the absences of the teacher's class on that day by the listed admissions. */
    private String saveAttendance(String teacher, String absent, String date) {
        JSONObject t = staff(teacher);
        if (t == null || t.optInt("class_id") == 0 || day(date) == null)
            return "0";
        Set<String> mine = admissionsOf(t.optInt("class_id"));
        List<String> ids = split(absent);
        if (!mine.containsAll(ids))
            return "0";
        rows("absences").removeIf(a -> a.optString("date").equals(day(date)) && mine.contains(a.optString("admission")));
        for (String id : ids)
            rows("absences").add(row("admission", id, "date", day(date)));
        return "1";
    }

    private String previousAttendance(String teacher, String date) throws JSONException {
        JSONObject t = staff(teacher);
        Set<String> mine = t == null ? Set.of() : admissionsOf(t.optInt("class_id"));
        JSONArray arr = new JSONArray();
        for (JSONObject a : rows("absences"))
            if (a.optString("date").equals(day(date)) && mine.contains(a.optString("admission")))
                arr.put(new JSONObject().put("admission", a.optString("admission"))
                        .put("name", student(a.optString("admission")).optString("name")));
        return arr.toString();
    }

    /** Months and days of the student's absences, as JSON-array texts of unpadded strings. */
    private String parentAttendance(String admission) throws JSONException {
        JSONArray months = new JSONArray(), days = new JSONArray();
        for (JSONObject a : rows("absences"))
            if (a.optString("admission").equals(admission)) {
                LocalDate d = LocalDate.parse(a.optString("date"));
                months.put(String.valueOf(d.getMonthValue()));
                days.put(String.valueOf(d.getDayOfMonth()));
            }
        return new JSONObject().put("month", months.toString()).put("day", days.toString()).toString();
    }

    // ------------------------------------------------------------------------------ fees

    private String fee(String admission, String date) throws JSONException {
        long amount = 0;
        for (JSONObject f : rows("fees"))
            if (!f.has("billno") && f.optString("admission").equals(admission)
                    && f.optString("duedate").compareTo(day(date) == null ? date : day(date)) <= 0)
                amount += Long.parseLong(f.optString("amount"));
        return new JSONObject().put("amount", String.valueOf(amount)).toString();
    }

    /** Unpaid fees due by the date, of one student (aid) or of all (no aid). */
    private String feesPending(String admission, String date) throws JSONException {
        String until = day(date) == null ? date : day(date);
        return list("fees", f -> !f.has("billno") && (admission == null || f.optString("admission").equals(admission))
                && f.optString("duedate").compareTo(until) <= 0, "slno", "term", "amount", "particulars", "duedate");
    }

    /** Marks the listed pending fees paid; the payment id becomes the bill number. */
    private String payFees(JSONObject b) throws JSONException {
        if (!b.has("id") || b.optString("payment_id").isEmpty())
            return "0";
        JSONArray ids;
        try {
            ids = new JSONArray(b.optString("id"));
        } catch (JSONException e) {
            return "0";
        }
        List<JSONObject> fees = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject f = find("fees", "slno", ids.optString(i));
            if (f == null || f.has("billno"))
                return "0";
            fees.add(f);
        }
        for (JSONObject f : fees) {
            put(f, "billno", b.optString("payment_id"));
            put(f, "fees_date", LocalDate.now().toString());
            put(f, "order_id", b.optString("order_id"));
            put(f, "transaction_id", b.optString("transaction_id"));
        }
        return fees.isEmpty() ? "0" : "1";
    }

    // ------------------------------------------------------------------------------ notes, diary, assignments

    private String notes(JSONObject b) throws JSONException {
        String code = b.optString("code", null);
        JSONObject student = student(b.optString("sid"));
        return list("notes", n -> code != null ? n.optString("code").equals(code)
                        : student == null ? staff(b.optString("sid")) != null : inClass(student, n.optString("class"), n.optString("division")),
                "id", "title", "des:decs", "class", "division", "subject_id", "note_date");
    }

    private String saveNote(JSONObject b, boolean edit) {
        JSONObject n = edit ? find("notes", "id", b.optString("id")) : new JSONObject();
        if (n == null || staff(b.optString("code")) == null)
            return "0";
        put(n, "code", b.optString("code"));
        put(n, "title", b.optString("title"));
        put(n, "des", b.optString("des"));
        put(n, "class", b.optString("clz"));
        put(n, "division", b.optString("div"));
        put(n, "subject_id", subjectId(b.optString("sid"), b.optString("clz"), b.optString("div")));
        put(n, "note_date", b.optString("dt"));
        if (!edit) {
            put(n, "id", nextId("notes", "id"));
            rows("notes").add(n);
        }
        return "1";
    }

    private String diaries(JSONObject b) throws JSONException {
        String code = b.optString("code", null);
        JSONObject student = student(b.optString("sid"));
        return list("diary", d -> code != null ? d.optString("tid").equals(code)
                : student == null ? staff(b.optString("sid")) != null
                : inClass(student, d.optString("cls"), d.optString("div"))
                        && (d.optInt("type") == 2 || split(d.optString("students_id")).contains(student.optString("admission"))),
                "slno", "title:subject", "description", "dateof", "students_id");
    }

    private String saveDiary(JSONObject b, boolean edit) {
        JSONObject d = edit ? find("diary", "slno", b.optString("id")) : new JSONObject();
        if (d == null || staff(b.optString("tid")) == null)
            return "0";
        put(d, "tid", b.optString("tid"));
        put(d, "cls", b.optString("cls"));
        put(d, "div", b.optString("div"));
        put(d, "title", b.optString("title"));
        put(d, "description", b.optString("dec"));
        put(d, "dateof", b.optString("dt"));
        put(d, "students_id", String.join(",", split(b.optString("studid"))));
        put(d, "type", b.optInt("type", 2));
        if (!edit) {
            put(d, "slno", nextId("diary", "slno"));
            rows("diary").add(d);
        }
        return "1";
    }

    private String assignments(JSONObject b) throws JSONException {
        String code = b.optString("code", null);
        JSONObject student = student(b.optString("sid"));
        return list("assignments", a -> {
                    if (code != null) {
                        int cls = classId(a.optString("class"), a.optString("division"));
                        JSONObject t = staff(code);
                        return t != null && (t.optInt("class_id") == cls || teaches(code, cls, a.optString("subject_id")));
                    }
                    return student == null ? staff(b.optString("sid")) != null
                            : inClass(student, a.optString("class"), a.optString("division"));
                }, (o, r) -> o.put("subject_name", subjectName(r.optInt("subject_id"))),
                "slno", "title:subject", "description", "submission", "img", "thumb", "subject_id",
                "class:class_no", "division:class_division");
    }

    /** Both the new and the edited assignment are answered with the assignment's id. */
    private String saveAssignment(JSONObject b, boolean edit) {
        JSONObject a = edit ? find("assignments", "slno", b.optString("id")) : new JSONObject();
        if (a == null || classId(b.optString("clz"), b.optString("div")) == 0)
            return "0";
        put(a, "title", b.optString("title"));
        put(a, "description", b.optString("dec"));
        put(a, "submission", b.optString("subdate"));
        put(a, "dt", b.optString("dt"));
        put(a, "class", b.optString("clz"));
        put(a, "division", b.optString("div"));
        put(a, "subject_id", subjectId(b.optString("sid"), b.optString("clz"), b.optString("div")));
        if (!edit) {
            put(a, "slno", nextId("assignments", "slno"));
            put(a, "img", "");
            put(a, "thumb", "");
            rows("assignments").add(a);
        }
        return a.optString("slno");
    }

    // ------------------------------------------------------------------------------ messages

    /** Admins (no teacher_id) get all of a type; others the messages addressed to them or their class. */
    private String principalMsgs(int type, String who) throws JSONException {
        JSONObject student = who == null ? null : student(who);
        return list("principal_msgs", m -> m.optInt("type") == type && (who == null
                        || split(m.optString("teach_id")).contains(who)
                        || student != null && split(m.optString("class")).contains(student.optString("class_id"))),
                "id", "title", "message", "date", "teach_id", "class");
    }

    private String savePrincipalMsg(JSONObject b, boolean edit) {
        JSONObject m = edit ? find("principal_msgs", "id", b.optString("id")) : new JSONObject();
        if (m == null)
            return "0";
        put(m, "title", b.optString("title"));
        put(m, "message", b.optString("msg"));
        put(m, "date", b.optString("date"));
        put(m, "type", b.optInt("type"));
        put(m, "teach_id", b.optString("teacher_id"));
        put(m, "class", b.optString("class"));
        if (!edit) {
            put(m, "id", nextId("principal_msgs", "id"));
            rows("principal_msgs").add(m);
        }
        return "1";
    }

    /** Only the admin and teachers with permission 1 may publish special messages. */
    private String saveSpecialMsg(JSONObject b) {
        JSONObject sender = staff(b.optString("code"));
        if (sender == null || sender.optInt("permission") != 1)
            return "0";
        rows("special_msgs").add(row("id", nextId("special_msgs", "id"), "type", b.optInt("type"),
                "title", b.optString("title"), "msg", b.optString("msg"), "date", LocalDate.now().toString(),
                "code", b.optString("code"), "sms", b.optInt("sms", 0)));
        return "1";
    }

    private String saveChat(JSONObject b) {
        if (!isUser(b.optString("scode")) || !isUser(b.optString("rcode")))
            return "0";
        rows("chat").add(row("id", nextId("chat", "id"), "scode", b.optString("scode"),
                "rcode", b.optString("rcode"), "msg", b.optString("msg"), "dt", b.optString("dt")));
        // The line goes on to the receiver's signed-in device as a "C" push, the only way the app learns of it.
        JSONObject token = find("tokens", "user", b.optString("rcode"));
        if (token != null)
            rows("pushes").add(row("token", token.optString("token"), "type", "C", "Title", user(b.optString("scode")).optString("name"),
                    "msg", b.optString("msg"), "date", b.optString("dt"), "code", b.optString("scode")));
        return "1";
    }

    /** Takes the pushes queued for a device's token, each as the data of a push; the host delivers them. */
    public synchronized List<Map<String, String>> takePushes(String token) {
        List<Map<String, String>> taken = new ArrayList<>();
        for (JSONObject p : rows("pushes"))
            if (p.optString("token").equals(token)) {
                Map<String, String> data = new HashMap<>();
                for (java.util.Iterator<String> it = p.keys(); it.hasNext(); ) {
                    String key = it.next();
                    if (!key.equals("token"))
                        data.put(key, p.optString(key));
                }
                taken.add(data);
            }
        rows("pushes").removeIf(p -> p.optString("token").equals(token));
        return taken;
    }

    // ------------------------------------------------------------------------------ leaves

    /** Students see their own leaves, class teachers those of their class, the admin all. */
    private String studentLeaves(JSONObject b) throws JSONException {
        String admission = b.optString("admission", null);
        JSONObject staff = staff(b.optString("code"));
        Set<String> visible = admission != null ? Set.of(admission)
                : staff == null ? Set.of() : staff.optString("role").equals("A") ? null : admissionsOf(staff.optInt("class_id"));
        return list("leaves", l -> visible == null || visible.contains(l.optString("admission")),
                "id", "title", "des", "leave_date", "admission", "approve", "remark");
    }

    private String teacherLeaves(String code) throws JSONException {
        JSONObject staff = staff(code);
        boolean admin = staff != null && staff.optString("role").equals("A");
        return list("teacher_leaves", l -> admin || l.optString("teach_id").equals(code),
                "id", "title", "des", "date", "teach_id", "status", "remark");
    }

    private String addLeave(String table, String ownerKey, String owner, String dateKey, String statusKey, JSONObject b) {
        if (!isUser(owner) || day(b.optString("date")) == null)
            return "0";
        int id = nextId(table, "id");
        rows(table).add(row("id", id, ownerKey, owner, "title", b.optString("title"), "des", b.optString("des"),
                dateKey, day(b.optString("date")), statusKey, 0, "remark", ""));
        return String.valueOf(id);
    }

    /** status 1 = accepted, 2 = rejected (0 = pending). */
    private String decideLeave(String table, String ownerKey, String statusKey, JSONObject b, int status) {
        JSONObject l = find(table, "id", b.optString("id"));
        if (l == null || !l.optString(ownerKey).equals(b.optString("studid")))
            return "0";
        put(l, statusKey, status);
        put(l, "remark", b.optString("remark"));
        return "1";
    }

    // ------------------------------------------------------------------------------ events, downloads, uploads

    private String addEvent(JSONObject b) {
        int type = b.optInt("type", -1);
        if (type < 0 || type > 2 || staff(b.optString("code")) == null || b.optString("title").isEmpty())
            return "0";
        int id = nextId("events", "id");
        rows("events").add(row("id", id, "type", type, "title", b.optString("title"), "des", b.optString("event"),
                "date", b.optString("date"), "thumb", "", "img", "", "code", b.optString("code")));
        return String.valueOf(id);
    }

    private String addDownload(JSONObject b) {
        int id = nextId("downloads", "id");
        rows("downloads").add(row("id", id, "filename", b.optString("title"), "description", b.optString("des"),
                "file", ""));
        return String.valueOf(id);
    }

    /**
     * update_event_photo.php?id=N&&type=T with one multipart part "file": type 0/1/2 event image,
     * 3 download file, 4 assignment attachment. The file is kept and the record points at it.
     */
    private String upload(String query, String contentType, String nameHeader, byte[] body) {
        Map<String, String> q = new HashMap<>();
        for (String kv : (query == null ? "" : query).split("&"))
            if (kv.contains("="))
                q.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!bm.find())
            return "0";
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delim, 0);
        int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int end = indexOf(body, ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1), headEnd + 4);
        if (start < 0 || headEnd < 0 || end < 0)
            return "0";
        String head = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
        Matcher fm = Pattern.compile("filename=\"?([^\"\\r\\n;]+)").matcher(head);
        String fileName = fm.find() ? fm.group(1).trim() : nameHeader != null ? nameHeader : "file";
        fileName = fileName.substring(fileName.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);

        String id = q.getOrDefault("id", ""), type = q.getOrDefault("type", "");
        String path;
        switch (type) {
            case "0": case "1": case "2": {
                JSONObject e = find("events", "id", id);
                if (e == null || !e.optString("type").equals(type))
                    return "0";
                path = "uploads/events/" + id + "_" + fileName;
                put(e, "img", path);
                put(e, "thumb", path);
                break;
            }
            case "3": {
                JSONObject d = find("downloads", "id", id);
                if (d == null)
                    return "0";
                path = "uploads/downloads/" + id + "_" + fileName;
                put(d, "file", path);
                break;
            }
            case "4": {
                JSONObject a = find("assignments", "slno", id);
                if (a == null)
                    return "0";
                path = "uploads/assignments/" + id + "_" + fileName;
                put(a, "img", path);
                put(a, "thumb", contentType(path).startsWith("image/") ? path : "");
                break;
            }
            default:
                return "0";
        }
        uploads.put(path, data);
        return "1";
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        if (from < 0)
            return -1;
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------------------ table helpers

    interface Filter {
        boolean test(JSONObject row) throws JSONException;
    }

    interface Extra {
        void add(JSONObject reply, JSONObject row) throws JSONException;
    }

    private String list(String table, Filter filter, String... keys) throws JSONException {
        return list(table, filter, null, keys);
    }

    /**
     * The filtered rows as a JSON array with the given keys ("column:replyKey" renames). Ids stay
     * numbers, everything else is sent as text.
     */
    private String list(String table, Filter filter, Extra extra, String... keys) throws JSONException {
        JSONArray arr = new JSONArray();
        for (JSONObject r : rows(table)) {
            if (filter != null && !filter.test(r))
                continue;
            JSONObject o = new JSONObject();
            for (String k : keys) {
                String col = k.contains(":") ? k.substring(0, k.indexOf(':')) : k;
                String out = k.contains(":") ? k.substring(k.indexOf(':') + 1) : k;
                if (col.equals("id") || col.equals("slno") || col.endsWith("class_id"))
                    o.put(out, r.optInt(col));
                else
                    o.put(out, r.optString(col));
            }
            if (extra != null)
                extra.add(o, r);
            arr.put(o);
        }
        return arr.toString();
    }

    private String delete(String table, String key, JSONObject b) {
        return rows(table).removeIf(r -> r.optString(key).equals(b.optString("id"))) ? "1" : "0";
    }

    private List<JSONObject> rows(String table) {
        return tables.computeIfAbsent(table, t -> new ArrayList<>());
    }

    private JSONObject find(String table, String key, String value) {
        for (JSONObject r : rows(table))
            if (r.optString(key).equals(value))
                return r;
        return null;
    }

    /** A new id, never one of a deleted row. */
    private int nextId(String table, String key) {
        int max = lastIds.getOrDefault(table, 0);
        for (JSONObject r : rows(table))
            max = Math.max(max, r.optInt(key));
        lastIds.put(table, max + 1);
        return max + 1;
    }

    private static JSONObject row(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2)
            put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private JSONObject staff(String code) {
        return find("staff", "code", code);
    }

    private JSONObject student(String admission) {
        return find("students", "admission", admission);
    }

    /** The staff or student row of a sign-in name, or null. */
    private JSONObject user(String id) {
        return staff(id) != null ? staff(id) : student(id);
    }

    private boolean isUser(String id) {
        return user(id) != null;
    }

    /** The login name of a list request: "code" for teachers, "sid" for the others. */
    private static String who(JSONObject b) {
        return b.optString("code", b.optString("sid"));
    }

    private JSONObject classRow(int classId) {
        JSONObject c = find("classes", "class_id", String.valueOf(classId));
        return c == null ? new JSONObject() : c;
    }

    private int classId(String classNo, String division) {
        for (JSONObject c : rows("classes"))
            if (c.optString("class_no").equals(classNo) && c.optString("class_division").equals(division))
                return c.optInt("class_id");
        return 0;
    }

    private boolean inClass(JSONObject student, String classNo, String division) {
        return student.optInt("class_id") == classId(classNo, division);
    }

    private Set<String> admissionsOf(int classId) {
        Set<String> ids = new LinkedHashSet<>();
        for (JSONObject s : rows("students"))
            if (s.optInt("class_id") == classId)
                ids.add(s.optString("admission"));
        return ids;
    }

    private Set<Integer> taughtClasses(String code) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JSONObject k : rows("teaching"))
            if (k.optString("code").equals(code))
                ids.add(k.optInt("class_id"));
        return ids;
    }

    private boolean teaches(String code, int classId, String subjectId) {
        for (JSONObject k : rows("teaching"))
            if (k.optString("code").equals(code) && k.optInt("class_id") == classId
                    && k.optString("subject_id").equals(subjectId))
                return true;
        return false;
    }

    private String subjectName(int subjectId) {
        JSONObject s = find("subjects", "subject_id", String.valueOf(subjectId));
        return s == null ? "" : s.optString("subject_name");
    }

    /** A subject id as text; a subject name is looked up in the class's subjects, else "0". */
    private String subjectId(String sid, String classNo, String division) {
        if (sid.matches("\\d+"))
            return sid;
        int cls = classId(classNo, division);
        for (JSONObject s : rows("subjects"))
            if (s.optInt("subject_class_id") == cls && s.optString("subject_name").equalsIgnoreCase(sid))
                return s.optString("subject_id");
        return "0";
    }

    /** Splits "a,b," or "a, b" into its items. */
    private static List<String> split(String list) {
        List<String> items = new ArrayList<>();
        for (String s : list.split(","))
            if (!s.trim().isEmpty())
                items.add(s.trim());
        return items;
    }

    /** "yyyy-M-d" or "yyyy-MM-dd" as "yyyy-MM-dd"; null if it is no date. */
    private static String day(String date) {
        String[] p = date.trim().split("-");
        try {
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])).toString();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
