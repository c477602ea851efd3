/*
 * Stores and reads admin messages in the tbl_adm_msg table of the "Magnet" database through
 * SQLiteDatabase. Each public method opens a writable connection into the shared con field, runs
 * one statement and closes it in a finally block, so no connection is held between calls. Errors
 * are caught and printed, and the method then returns an empty list, null or zero, or makes no
 * change. Messages are filtered by a numeric type, and a read flag of 0 or 1 drives the unread
 * count and is set by updateReadStatus.
 */
package service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dbConnection.DBConnection;

import java.util.ArrayList;

import model.AdminMsgModel;

/**
 * This is the admin message services that have different CRUD operations
 */
public class AdminMsgService {
  /**
   * Replaced on every open call, so it is only meaningful between an open and the matching close
   * inside one method.
   */
  SQLiteDatabase con;
  DBConnection db;

  public AdminMsgService(Context context) {
    db = new DBConnection(context, "Magnet");
  }

  private void open() {
    con = db.getWritableDatabase();
  }

  private void close() {
    con.close();
  }

  /**
   * Writes every field, including the id. SQLiteDatabase.insert reports a constraint failure by
   * returning -1 instead of throwing, so such a row is not added and no stack trace is printed.
   */
  public void insert(AdminMsgModel msg) {
    try {
      open();
      ContentValues values = new ContentValues();
      values.put("adm_id", msg.getId());
      values.put("adm_title", msg.getTitle());
      values.put("adm_msg", msg.getMsg());
      values.put("adm_type", msg.getType());
      values.put("adm_read", msg.getRead());
      values.put("adm_date", msg.getDate());
      values.put("adm_tlist", msg.getTeacherList());
      values.put("adm_clist", msg.getClasses());
      con.insert("tbl_adm_msg", null, values);
      values.clear();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      close();
    }
  }

  public void update(AdminMsgModel msg) {
    try {
      open();
      ContentValues values = new ContentValues();
      values.put("adm_title", msg.getTitle());
      values.put("adm_msg", msg.getMsg());
      values.put("adm_type", msg.getType());
      values.put("adm_read", msg.getRead());
      values.put("adm_date", msg.getDate());
      values.put("adm_tlist", msg.getTeacherList());
      values.put("adm_clist", msg.getClasses());
      // The id is appended to the where clause as text; if no row has that id, zero rows change
      // and nothing is reported.
      con.update("tbl_adm_msg", values, "adm_id=" + msg.getId(), null);
      values.clear();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      close();
    }
  }

  /**
   * Returns the messages of one type, highest id first, or an empty list if none match or the
   * query fails.
   */
  public ArrayList<AdminMsgModel> getDetails(int type) {

    ArrayList<AdminMsgModel> admList = new ArrayList<AdminMsgModel>();
    try {
      open();
      Cursor c = con.rawQuery("select * from tbl_adm_msg where adm_type = " + type
          + " order by adm_id desc", null);
      if (c.moveToFirst()) {
        do {
          AdminMsgModel adm = new AdminMsgModel();
          // Columns are read by position, so this mapping follows the column order of tbl_adm_msg,
          // not the order of the puts in insert.
          adm.setId(c.getInt(0));
          adm.setTitle(c.getString(1));
          adm.setMsg(c.getString(2));
          adm.setType(c.getInt(3));
          adm.setDate(c.getString(4));
          adm.setRead(c.getInt(5));
          adm.setTeacherList(c.getString(6));
          adm.setClasses(c.getString(7));
          admList.add(adm);

        } while (c.moveToNext());

      }
      c.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      close();
    }

    return admList;
  }

  /**
   * Returns null when no row has this id or the query fails, so callers must check for null.
   */
  public AdminMsgModel getMsgById(int id) {
    AdminMsgModel adm = null;
    try {
      open();
      Cursor c = con.rawQuery("select * from tbl_adm_msg where adm_id = " + id, null);
      if (c.moveToFirst()) {

        adm = new AdminMsgModel();

        adm.setId(c.getInt(0));
        adm.setTitle(c.getString(1));
        adm.setMsg(c.getString(2));
        adm.setType(c.getInt(3));
        adm.setDate(c.getString(4));
        adm.setRead(c.getInt(5));
        adm.setTeacherList(c.getString(6));
        adm.setClasses(c.getString(7));

      }
      c.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      close();
    }

    return adm;
  }

  public int getUnreadCount(int type) {
    int count = 0;

    try {
      open();
      // Unread means adm_read is 0; a row set to 1 by updateReadStatus no longer counts.
      Cursor c = con.rawQuery("select count(*) from tbl_adm_msg where adm_type = " + type
          + " and adm_read=0", null);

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

  public void updateReadStatus(int id) {

    try {
      open();

      ContentValues values = new ContentValues();

      values.put("adm_read", 1);

      con.update("tbl_adm_msg", values, "adm_id=" + id, null);
      values.clear();

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      close();
    }
  }

  //deleting the message from database
  public void delete(int id) {
    try {
      open();
      String strFilter = "adm_id=" + id;
      con.delete("tbl_adm_msg", strFilter, null);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      close();
    }
  }

  /**
   * A null where clause removes every row but leaves the table in place.
   */
  public void deleteTable() {
    try {
      open();
      con.delete("tbl_adm_msg", null, null);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      close();
    }
  }
}
