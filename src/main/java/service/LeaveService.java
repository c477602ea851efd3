/*
 * Stores leave requests in the tbl_leave_request table of a local SQLite database, "Magnet" unless
 * a push-notification method names another. Rows are keyed by leave_id. Inserts copy a
 * LeaveModel's fields into columns, updates change status and remark by id, and reads rebuild
 * LeaveModel lists from positional columns. Each public method opens a connection, does one job
 * and closes con in finally. Errors are printed and swallowed, so callers see an empty list, zero
 * or no change.
 */
package service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dbConnection.DBConnection;

import java.util.ArrayList;

import model.LeaveModel;

public class LeaveService {
    DBConnection db;
    /**
     * Only valid within a single public call; the named-database methods point it at another
     * database until their finally block closes it.
     */
    SQLiteDatabase con;
    /**
     * Used by the notification methods to open a helper for a database with another name.
     */
    private Context context;

    public LeaveService(Context c) {
        context = c;
        db = new DBConnection(c, "Magnet");
    }

    private void open() {
        con = db.getWritableDatabase();
    }

    private void close() {
        con.close();
    }

    /**
     * Writes every field, including the leave_id taken from the model, with no check for an
     * existing row with the same id.
     */
    public void insert(LeaveModel m) {
        try {
            open();
            ContentValues cv = new ContentValues();
            cv.put("leave_id", m.getId());
            cv.put("leave_msg", m.getMessage());
            cv.put("leave_title", m.getTitle());
            cv.put("leave_date", m.getDate());
            cv.put("leave_status", m.getStatus());
            cv.put("leave_student", m.getStudent());
            cv.put("leave_student_name", m.getStudentName());
            cv.put("leave_remark", m.getRemark());
            con.insert("tbl_leave_request", null, cv);
            cv.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Writes the same columns as insert, only listed in a different order, so the stored row is
     * the same.
     */
    public void insertWithId(LeaveModel m) {
        try {
            open();
            ContentValues cv = new ContentValues();
            cv.put("leave_msg", m.getMessage());
            cv.put("leave_title", m.getTitle());
            cv.put("leave_date", m.getDate());
            cv.put("leave_status", m.getStatus());
            cv.put("leave_id", m.getId());
            cv.put("leave_student", m.getStudent());
            cv.put("leave_student_name", m.getStudentName());
            cv.put("leave_remark", m.getRemark());
            con.insert("tbl_leave_request", null, cv);
            cv.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Returns the largest leave_id stored, which is not necessarily the id of the row written most
     * recently. Returns 0 on failure.
     */
    public int getLastInsertedLeaveId() {
        int r = 0;
        try {
            open();
            String sql = "select MAX(leave_id) from tbl_leave_request";
            Cursor c = con.rawQuery(sql, null);
            if (c.moveToFirst())
                r = c.getInt(0);
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
        return r;
    }

    /**
     * Writes to the named database for this call only; later calls on this instance keep using
     * "Magnet". Only message, title, date and id are stored.
     */
    public void insertFromPushNotification(LeaveModel m, String name) {
        try {
            // The helper is built here and not kept. con holds its database until close() in the
            // finally block closes it.
            con = new DBConnection(context, name).getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("leave_msg", m.getMessage());
            cv.put("leave_title", m.getTitle());
            cv.put("leave_date", m.getDate());
            cv.put("leave_id", m.getId());
            con.insert("tbl_leave_request", m.getId() + "!=" + "leave_id", cv);
            cv.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Stores message, title, date, id and student in "Magnet". Status, remark and student name are
     * left unset by this call.
     */
    public void insertFromPushNotification(LeaveModel m) {
        try {
            open();
            ContentValues cv = new ContentValues();
            cv.put("leave_msg", m.getMessage());
            cv.put("leave_title", m.getTitle());
            cv.put("leave_date", m.getDate());
            cv.put("leave_id", m.getId());
            cv.put("leave_student", m.getStudent());
            con.insert("tbl_leave_request", m.getId() + "!=" + "leave_id", cv);
            cv.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Updates the status, and the remark when one is given, of the row with this leave_id in the
     * named database. The db field is untouched, so other methods still use "Magnet". If no row
     * has this id, nothing changes.
     */
    public void updateFromPushNotification(LeaveModel m, String name) {
        try {
            con = new DBConnection(context, name).getWritableDatabase();
            ContentValues cv = new ContentValues();
            // Puts back the same id used in the WHERE clause, so the key of the matched row stays
            // the same.
            cv.put("leave_id", m.getId());
            cv.put("leave_status", m.getStatus());
            // A null remark leaves the column out, so the stored remark is kept.
            if (m.getRemark() != null)
                cv.put("leave_remark", m.getRemark());
            con.update("tbl_leave_request", cv, "leave_id=?", new String[] { String.valueOf(m.getId()) });
            cv.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Returns all leave requests in the order SQLite returns them; an empty table or a failure
     * gives an empty list.
     */
    public ArrayList<LeaveModel> getAllLeaves() {
        ArrayList<LeaveModel> array = new ArrayList<>();
        try {
            open();
            LeaveModel m;
            Cursor c = con.rawQuery("select * from tbl_leave_request", null);
            if (c.moveToFirst()) {
                do {
                    m = new LeaveModel();
                    // Reads columns by position: id, title, message, date, status, student,
                    // remark. Column 7 is skipped and the student name comes from column 8, so
                    // this relies on the table's column order.
                    m.setId(c.getInt(0));
                    m.setTitle(c.getString(1));
                    m.setMessage(c.getString(2));
                    m.setDate(c.getString(3));
                    m.setStatus(c.getInt(4));
                    m.setStudent(c.getString(5));
                    m.setRemark(c.getString(6));
                    m.setStudentName(c.getString(8));
                    array.add(m);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }

        return array;
    }

    /**
     * Counts distinct leave dates, so two requests on one date and one on another give 2. SQL's
     * count(distinct) leaves NULL dates out.
     */
    public int getLeaveDatesCount() {
        int count = 0;
        try {
            open();
            Cursor c = con.rawQuery("select count(distinct leave_date) from tbl_leave_request", null);
            if (c.moveToFirst()) {
                count = c.getInt(0);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return count;
    }

    /**
     * Counts rows whose leave_status is 0; updateReadStatus and updateFromPushNotification are the
     * methods that change that status.
     */
    public int getUnreadCount() {
        int count = 0;
        try {
            open();
            Cursor c = con.rawQuery("select count(*) from tbl_leave_request where leave_status=0", null);
            if (c.moveToFirst()) {
                count = c.getInt(0);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return count;
    }

    /**
     * Sets the status of every row with this leave_id. A null remark leaves the stored remark as
     * it is. If no row matches, nothing changes.
     */
    public void updateReadStatus(int tbl_id, int status, String remark) {
        try {
            open();
            ContentValues cv = new ContentValues();
            cv.put("leave_status", status);
            if (remark != null)
                cv.put("leave_remark", remark);
            con.update("tbl_leave_request", cv, "leave_id=" + tbl_id, null);
            cv.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Removes the rows with this leave_id; nothing happens if no row has it.
     */
    public void delete(int id) {
        try {
            open();
            String strFilter = "leave_id=" + id;
            con.delete("tbl_leave_request", strFilter, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Removes all leave requests; the table itself remains.
     */
    public void deletTable() {
        try {
            open();
            con.delete("tbl_leave_request", null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
    }
}
