/*
 * Tests each SQLite-backed service against a fresh Robolectric application: rows are built with
 * the private helpers at the bottom, written through a service, and read back through that same
 * service to check stored values, ordering, counts and filters. The tests assume an empty store at
 * the start, since several expect exact row counts after their own inserts and reuse ids across
 * tests.
 */
package service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import java.util.ArrayList;
import java.util.HashMap;
import model.AdminMsgModel;
import model.AssignmentModel;
import model.LeaveModel;
import model.LoginModel;
import model.NotificationModel;
import model.PendingFeeModel;
import model.StudentModel;
import model.SubjectModel;
import model.TeacherModel;
import model.TransactionModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The services against the real SQLite schema of DBConnection. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
  /**
   * All services in a test are built on this one application context, so what one service writes
   * (students) is visible to another (subjects).
   */
  private final Context ctx = RuntimeEnvironment.getApplication();

  @Test
  public void storedLoginTypeIsTheRoleReadBack() {
    LoginModel login = new LoginModel();
    login.setName("anna");
    login.setPassword("pw");
    login.setType("T");
    LoginService ls = new LoginService(ctx);
    ls.insert(login);
    // Index 2 of getDetails() is expected to hold the stored type, and after updateType the same
    // index must show the new one.
    assertEquals("T", ls.getDetails().get(2));
    ls.updateType("A");
    assertEquals("A", ls.getDetails().get(2));
    assertEquals("anna", ls.getUserName());
  }

  @Test
  public void teachersOwnStudentsAreToldApartFromTheOthers() {
    StudentService ss = new StudentService(ctx);
    // Status 1 marks "Own" as the teacher's own student and status 0 marks "Other"; their class
    // ids differ (3 and 4) for the subject test.
    ss.insert(student("11", "Own", 1, "A", 3));
    ss.insert(student("22", "Other", 0, "B", 4));
    // Both students are marked absent on the same date, so the single absent student expected
    // below shows that getAbsentStudent keeps only own students.
    for (String id : new String[] {"11", "22"}) {
      StudentModel absent = new StudentModel();
      absent.setId(id);
      absent.setAbsent(1);
      absent.setDate("2024-06-03");
      ss.updateAbsent(absent);
    }
    assertEquals("Own", ss.getMyStudent().get(0).getName());
    assertEquals(1, ss.getMyStudent().size());
    assertEquals(2, ss.getAllStudent().size());
    assertEquals(1, ss.getAbsentStudent().size());
    // The helper sets reg_no equal to id, so "22" finds the "Other" student, division B.
    assertEquals("B", ss.getStudentByAdmissionNum("22").getDivision());
  }

  @Test
  public void subjectsFollowTheStudentsClassAndDivision() {
    // The only student is class "5", division A, class_id 3, so only subjects with class id 3
    // should match.
    new StudentService(ctx).insert(student("11", "Own", 1, "A", 3));
    SubjectService sub = new SubjectService(ctx);
    sub.insert(subject(1, "Maths", 3));
    sub.insert(subject(2, "Art", 4));
    // Art has class id 4, which no student in class 5 division A has, so only Maths is expected.
    assertArrayEquals(new String[] {"Maths"}, sub.getAllSubjects("5", "A"));
    // getSubject is expected to give the name and then the id as text.
    assertArrayEquals(new String[] {"Maths", "1"}, sub.getSubject("5", "A"));
    // No student is in division B, so no subject is expected.
    assertEquals(0, sub.getAllSubjects("5", "B").length);
  }

  @Test
  public void pendingFeesComeBackGroupedByCategoryInDueDateOrder() {
    PendingFeeService pfs = new PendingFeeService(ctx);
    pfs.insert(fee(1, "Term 1", "Tuition", "2024-07-01"));
    // Its particulars start with "Vehicle", and it is expected under its own "Vehicle" key rather
    // than "Term 1", which makes three keys in all.
    pfs.insert(fee(2, "Term 1", "Vehicle Fee June", "2024-06-01"));
    pfs.insert(fee(3, "Term 1", "Books", "2024-06-15"));
    pfs.insert(fee(4, "Term 2", "Tuition", "2024-10-01"));
    HashMap<String, ArrayList<PendingFeeModel>> map = pfs.getAllPendingFeesMap();
    assertEquals(3, map.size());
    assertEquals(2, map.get("Vehicle").get(0).getId());
    // Within "Term 1", Books (due 2024-06-15, id 3) comes before Tuition (due 2024-07-01, id 1).
    assertEquals(3, map.get("Term 1").get(0).getId());
    assertEquals(1, map.get("Term 1").get(1).getId());
    assertEquals(4, map.get("Term 2").get(0).getId());
  }

  @Test
  public void leaveStatusUpdatesReachTheRightRow() {
    LeaveService ls = new LeaveService(ctx);
    ls.insert(leave(1, "S1"));
    ls.insert(leave(2, "S2"));
    // Both inserted leaves are PENDING and count as unread.
    assertEquals(2, ls.getUnreadCount());
    ls.updateReadStatus(2, LeaveModel.REJECTED, "no");
    // The null remark here must not clear the earlier "no": the row ends ACCEPTED but keeps remark
    // "no".
    ls.updateReadStatus(2, LeaveModel.ACCEPTED, null);
    ArrayList<LeaveModel> all = ls.getAllLeaves();
    // Row 0 is leave 1 (date 2024-06-01), so this service lists the oldest date first, and row 1
    // is leave 2.
    assertEquals(LeaveModel.PENDING, all.get(0).getStatus());
    assertNull(all.get(0).getRemark());
    assertEquals(LeaveModel.ACCEPTED, all.get(1).getStatus());
    assertEquals("no", all.get(1).getRemark());
    // The status change on leave 2 is expected to drop it from the unread count.
    assertEquals(1, ls.getUnreadCount());

    TeacherLeaveService tls = new TeacherLeaveService(ctx);
    LeaveModel t = leave(7, "T4");
    t.setStudentName("Anna");
    tls.insert(t);
    tls.insert(leave(8, "T5"));
    tls.updateReadStatus(7, LeaveModel.REJECTED, "busy");
    // Leave 8 (2024-06-08) comes first, so leave 7 (2024-06-07) is at index 1.
    LeaveModel stored = tls.getAllLeaves().get(1); // newest date first
    assertEquals(7, stored.getId());
    assertEquals("T4", stored.getStudent());
    assertEquals("Anna", stored.getStudentName());
    assertEquals(LeaveModel.REJECTED, stored.getStatus());
    assertEquals("busy", stored.getRemark());
    // Only leave 8, which was never updated, is expected to stay unread.
    assertEquals(1, tls.getUnreadCount());
  }

  @Test
  public void pushedLeaveStatusReachesTheStoredRow() {
    LeaveService ls = new LeaveService(ctx);
    ls.insert(leave(1, "S1"));
    ls.updateFromPushNotification(status(1, LeaveModel.ACCEPTED, "ok"), "Magnet");
    // The push updates the existing row instead of adding one.
    assertEquals(1, ls.getAllLeaves().size());
    assertEquals("S1", ls.getAllLeaves().get(0).getStudent());
    assertEquals(LeaveModel.ACCEPTED, ls.getAllLeaves().get(0).getStatus());
    assertEquals("ok", ls.getAllLeaves().get(0).getRemark());

    TeacherLeaveService tls = new TeacherLeaveService(ctx);
    tls.insert(leave(7, "T4"));
    tls.updateFromPushNotification(status(7, LeaveModel.REJECTED, "busy"), "Magnet");
    assertEquals(1, tls.getAllLeaves().size());
    assertEquals(LeaveModel.REJECTED, tls.getAllLeaves().get(0).getStatus());
    assertEquals("busy", tls.getAllLeaves().get(0).getRemark());
    // a push for another database leaves this service on Magnet's rows
    tls.updateFromPushNotification(status(7, LeaveModel.ACCEPTED, null), "S1001");
    assertEquals(LeaveModel.REJECTED, tls.getAllLeaves().get(0).getStatus());
  }

  @Test
  public void pushedAssignmentReplacesTheStoredOne() {
    AssignemntService as = new AssignemntService(ctx);
    as.insert(assignment(3, "Essay"));
    // Same tbl_id 3 as the stored assignment, so the pushed one replaces it rather than adding a
    // second row.
    as.insertFromPushNot(assignment(3, "Essay, two pages"), "Magnet");
    assertEquals(1, as.getDetails().size());
    assertEquals("Essay, two pages", as.getAssignmentById(3).getTitle());
  }

  @Test
  public void everyNfNotificationAndFailedTransactionIsStored() {
    NotificationService ns = new NotificationService(ctx);
    for (String title : new String[] {"a", "b"}) {
      NotificationModel n = new NotificationModel();
      n.setTitle(title);
      n.setMsg("msg " + title);
      ns.insert(n);
    }
    ArrayList<NotificationModel> notes = ns.getDetails();
    assertEquals(2, notes.size());
    // Marking one of the two notifications read leaves one unread.
    ns.updateReadStatus(notes.get(0).getId());
    assertEquals(1, ns.getUnreadCount());

    TransactionService ts = new TransactionService(ctx);
    ts.insert(new TransactionModel("[1]", "o1", "t1", "p1"));
    ts.insert(new TransactionModel("[2]", "o2", "t2", "p2"));
    ArrayList<TransactionModel> trs = ts.getAllTransactions();
    assertEquals(2, trs.size());
    // The model is built without an id, so the store is expected to assign each row a distinct id.
    assertNotEquals(trs.get(0).getId(), trs.get(1).getId());
    ts.delete(trs.get(0).getId());
    // After the first row is deleted, the remaining row (order id "o2") is the first listed.
    assertEquals("o2", ts.getAllTransactions().get(0).getOrderId());
  }

  @Test
  public void adminMessageNamesItsTeachers() {
    TeacherService ts = new TeacherService(ctx);
    for (String[] t : new String[][] {{"4", "Anna"}, {"7", "Bert"}}) {
      TeacherModel tm = new TeacherModel();
      tm.setId(t[0]);
      tm.setName(t[1]);
      ts.insert(tm);
    }
    AdminMsgModel msg = new AdminMsgModel();
    // Ids are comma separated with a trailing comma; the expected result joins the names with ", "
    // in list order and adds nothing for the empty last entry.
    msg.setTeacherList("4,7,");
    assertEquals("Anna, Bert", msg.getTeacherNameList(ctx));
  }

  /**
   * The id doubles as the admission number, and every student is put in class "5".
   */
  private static StudentModel student(String id, String name, int status, String div, int classId) {
    StudentModel s = new StudentModel();
    s.setId(id);
    s.setReg_no(id);
    s.setName(name);
    s.setStud_class("5");
    s.setDivision(div);
    s.setStatus(status);
    s.setClass_id(classId);
    return s;
  }

  private static SubjectModel subject(int id, String name, int classId) {
    SubjectModel s = new SubjectModel();
    s.setId(id);
    s.setName(name);
    s.setClassId(classId);
    return s;
  }

  /**
   * Every fee gets the same amount "100", so only term, particulars and due date tell the fees
   * apart.
   */
  private static PendingFeeModel fee(int id, String term, String particulars, String due) {
    PendingFeeModel f = new PendingFeeModel();
    f.setId(id);
    f.setTerm(term);
    f.setParticulars(particulars);
    f.setDueDate(due);
    f.setAmount("100");
    return f;
  }

  private static AssignmentModel assignment(int id, String title) {
    AssignmentModel a = new AssignmentModel();
    a.setTbl_id(id);
    a.setTitle(title);
    a.setLast_date("2024-06-10");
    return a;
  }

  /**
   * Carries only id, status and remark, as a pushed status update does.
   */
  private static LeaveModel status(int id, int status, String remark) {
    LeaveModel l = new LeaveModel();
    l.setId(id);
    l.setStatus(status);
    l.setRemark(remark);
    return l;
  }

  private static LeaveModel leave(int id, String who) {
    LeaveModel l = new LeaveModel();
    l.setId(id);
    l.setTitle("Leave " + id);
    // The day is the last digit of the id: id 1 gives "2024-06-01" and id 7 gives "2024-06-07",
    // but id 10 would give "2024-06-00", so date ordering holds only for ids 1 to 9.
    l.setDate("2024-06-0" + id % 10);
    l.setStudent(who);
    l.setStatus(LeaveModel.PENDING);
    return l;
  }
}
