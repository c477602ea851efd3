/*
 * Keeps assignments in the tbl_assignemnt table: insert and insertFromPushNot write rows with
 * replace, getDetails and getAssignmentById read them back, and the ass_read flag drives
 * getUnreadCount and updateReadStatus. Each method opens a writable connection into the shared con
 * field and closes it in finally, so con is only meaningful during one call. insertFromPushNot
 * instead opens its own DBConnection on a caller-given database name and stores it in con, and the
 * same finally close shuts it. Failures are printed and turned into an empty list, null, zero or
 * no write.
 */
package service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dbConnection.DBConnection;

import java.util.ArrayList;

import model.AssignmentModel;

public class AssignemntService {

  SQLiteDatabase con;
  DBConnection db;
  /**
   * Kept so insertFromPushNot can build a DBConnection on another database name.
   */
  private Context context;

  public AssignemntService(Context context) {
    this.context = context;
    db = new DBConnection(context, "Magnet");

  }

  private void open() {
    con = db.getWritableDatabase();
  }

  private void close() {
    con.close();
  }

  public void insert(AssignmentModel assignment) {

    try {
      open();
      ContentValues values = new ContentValues();
      values.put("ass_tbl_id", assignment.getTbl_id());
      values.put("ass_body", assignment.getBody());
      values.put("as_title", assignment.getTitle());
      values.put("ass_subject", assignment.getSubject());
      values.put("ass_last_date", assignment.getLast_date());
      values.put("ass_class", assignment.getStd_class());
      values.put("ass_division", assignment.getDivision());
      values.put("ass_read", assignment.getRead());
      values.put("ass_thumb", assignment.getThumbUrl());
      values.put("ass_url", assignment.getLink());
      // replace inserts the row, or on a unique constraint conflict deletes the old row and
      // inserts this one.
      con.replace("tbl_assignemnt", null, values);
      values.clear();

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      close();
    }
  }

  /**
   * Writes to the database named dbName for this call only; later calls on this instance keep
   * using "Magnet". Like insert, a row with the same ass_tbl_id is replaced.
   */
  public void insertFromPushNot(AssignmentModel assignment, String dbName) {
    try {
      // open() is not used here; con is overwritten for this call only, and the close in finally
      // shuts this connection rather than one on "Magnet".
      con = new DBConnection(context, dbName).getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put("ass_body", assignment.getBody());
      values.put("as_title", assignment.getTitle());
      values.put("ass_subject", assignment.getSubject());
      values.put("ass_last_date", assignment.getLast_date());
      values.put("ass_class", assignment.getStd_class());
      values.put("ass_division", assignment.getDivision());
      values.put("ass_tbl_id", assignment.getTbl_id());
      values.put("ass_read", assignment.getRead());
      values.put("ass_thumb", assignment.getThumbUrl());
      values.put("ass_url", assignment.getLink());
      con.replace("tbl_assignemnt", null, values);
      values.clear();

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      close();
    }
  }

  /**
   * Returns all assignments, highest ass_tbl_id first; the list is empty when the table is empty
   * or the query fails.
   */
  public ArrayList<AssignmentModel> getDetails() {

    ArrayList<AssignmentModel> assignmentArray = new ArrayList<>();
    try {
      open();
      Cursor c = con.rawQuery("select * from tbl_assignemnt order by ass_tbl_id desc", null);
      if (c.moveToFirst()) {
        do {

          AssignmentModel assignment = new AssignmentModel();
          // Position 0 is read as the last date and position 7 as the id, so these indexes follow
          // the table's column order, not the order of the puts in insert; a changed schema would
          // shift every field.
          assignment.setLast_date(c.getString(0));
          assignment.setBody(c.getString(1));
          assignment.setTitle(c.getString(2));
          assignment.setSubject(c.getString(3));
          assignment.setStd_class(c.getString(4));
          assignment.setDivision(c.getString(5));
          assignment.setRead(c.getInt(6));
          assignment.setTbl_id(c.getInt(7));
          assignment.setThumbUrl(c.getString(8));
          assignment.setLink(c.getString(9));
          assignmentArray.add(assignment);

        } while (c.moveToNext());
      }
      c.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      close();
    }
    return assignmentArray;
  }

  /**
   * Returns null when no row has this id or the query fails.
   */
  public AssignmentModel getAssignmentById(int tbl_id) {
    AssignmentModel assignment = null;
    try {
      open();
      Cursor c = con.rawQuery("select * from tbl_assignemnt where ass_tbl_id=" + tbl_id, null);
      if (c.moveToFirst()) {

        assignment = new AssignmentModel();
        assignment.setLast_date(c.getString(0));
        assignment.setBody(c.getString(1));
        assignment.setTitle(c.getString(2));
        assignment.setSubject(c.getString(3));
        assignment.setStd_class(c.getString(4));
        assignment.setDivision(c.getString(5));
        assignment.setRead(c.getInt(6));
        assignment.setTbl_id(c.getInt(7));
        assignment.setThumbUrl(c.getString(8));
        assignment.setLink(c.getString(9));

      }
      c.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      close();
    }
    return assignment;
  }

  public int getUnreadCount() {

    int count = 0;
    try {
      open();
      // Counts rows whose ass_read is 0; updateReadStatus sets it to 1, which drops that row from
      // this count.
      Cursor c = con.rawQuery("select count(*) from tbl_assignemnt where ass_read= 0", null);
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

  public void updateReadStatus(int tbl_id) {
    try {
      open();
      ContentValues values = new ContentValues();
      values.put("ass_read", 1);
      con.update("tbl_assignemnt", values, "ass_tbl_id=" + tbl_id, null);
      values.clear();

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      close();
    }
  }

  /**
   * A null where clause deletes every row; the table itself stays.
   */
  public void deletTable() {
    try {
      open();
      con.delete("tbl_assignemnt", null, null);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      close();
    }
  }

}
