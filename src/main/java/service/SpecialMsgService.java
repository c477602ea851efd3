/*
 * Manages special messages in tbl_spc_msg, keyed by spc_id. Rows are inserted with their id,
 * changed or removed later by that id, and listed with the highest id first. Each method opens and
 * closes its own handle and prints and swallows errors.
 */
package service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dbConnection.DBConnection;

import java.util.ArrayList;

import model.SpecialMsgModel;

public class SpecialMsgService {
	SQLiteDatabase con;
	DBConnection db;

	public SpecialMsgService(Context context) {
		db = new DBConnection(context, "Magnet");
	}

	private void open() {
		con = db.getWritableDatabase();
	}

	private void close() {
		con.close();
	}

	public void insert(SpecialMsgModel model) {
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("spc_id", model.getId());
			cv.put("spc_title", model.getTitle());
			cv.put("spc_msg", model.getMsg());
			cv.put("spc_date", model.getDate());
			con.insert("tbl_spc_msg", null, cv);
			cv.clear();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	/**
	 * Rewrites the title, message and date of the row whose spc_id equals the model's id, leaving
	 * the id unchanged. If no row has that id, nothing is written, because no insert is done.
	 */
	public void update(SpecialMsgModel model) {
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("spc_title", model.getTitle());
			cv.put("spc_msg", model.getMsg());
			cv.put("spc_date", model.getDate());
			con.update("tbl_spc_msg", cv, "spc_id="
					+ model.getId(), null);
			cv.clear();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	public ArrayList<SpecialMsgModel> getDetails() {
		ArrayList<SpecialMsgModel> array = new ArrayList<SpecialMsgModel>();
		try {
			open();
			// Sorted by spc_id descending, so the highest id comes first. Columns are read by
			// position as id, title, message, date.
			Cursor c = con.rawQuery(
					"select * from tbl_spc_msg order by spc_id desc", null);
			if (c.moveToFirst()) {
				do {
					SpecialMsgModel model = new SpecialMsgModel();
					model.setId(c.getInt(0));
					model.setTitle(c.getString(1));
					model.setMsg(c.getString(2));
					model.setDate(c.getString(3));
					array.add(model);
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return array;
	}

	/**
	 * Returns null when no row has the id or the query fails. Otherwise it returns the first
	 * matching row.
	 */
	public SpecialMsgModel getMsgById(int id) {
		SpecialMsgModel model = null;
		try {
			open();
			Cursor c = con.rawQuery("select * from tbl_spc_msg where spc_id = "
					+ id, null);
			if (c.moveToFirst()) {
				model = new SpecialMsgModel();
				model.setId(c.getInt(0));
				model.setTitle(c.getString(1));
				model.setMsg(c.getString(2));
				model.setDate(c.getString(3));
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return model;
	}

	public void delete(int id) {
		try {
			open();
			con.delete("tbl_spc_msg", "spc_id=" + id, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	/**
	 * A null where clause clears all messages, unlike delete, which removes one id.
	 */
	public void deleteTable() {
		try {
			open();
			con.delete("tbl_spc_msg", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

}
