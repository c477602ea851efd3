/*
 * Keeps diary entries in the tbl_diary table, keyed by diary_tbl_id, with a read flag that feeds
 * the unread count. Each call opens a writable connection through DBConnection, runs one statement
 * and closes it in finally; exceptions are printed and swallowed. Readers map columns by position
 * as message, student list, id, title, type, read flag and date, so that order must match the
 * table.
 */
package service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dbConnection.DBConnection;

import java.util.ArrayList;

import model.DiaryModel;

public class DiaryService {

	SQLiteDatabase con;
	DBConnection db;
	/**
	 * Kept so that insertFromPushNotification can build a connection to another database.
	 */
	private Context context;

	public DiaryService(Context context) {
		this.context = context;
		db = new DBConnection(context, "Magnet");
	}

	private void open() {
		con = db.getWritableDatabase();
	}

	private void close() {
		con.close();
	}

	public void insert(DiaryModel model) {
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("diary_tbl_id", model.getTbl_id());
			cv.put("diary_msg", model.getMessage());
			cv.put("diary_stud_list", model.getStud_list());
			cv.put("diary_title", model.getTitle());
			cv.put("diary_type", model.getType());
			// The read flag comes from the model as given, unlike chats, which both chat insert
			// methods store as unread.
			cv.put("diary_read", model.getRead());
			cv.put("diary_date", model.getDate());
			con.insert("tbl_diary", null, cv);
			cv.clear();
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			close();
		}

	}

	/**
	 * Overwrites every field except the id on rows whose diary_tbl_id equals the model's id; if no
	 * row matches, nothing is added.
	 */
	public void update(DiaryModel model) {
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("diary_msg", model.getMessage());
			cv.put("diary_stud_list", model.getStud_list());
			cv.put("diary_title", model.getTitle());
			cv.put("diary_type", model.getType());
			cv.put("diary_read", model.getRead());
			cv.put("diary_date", model.getDate());
			con.update("tbl_diary", cv,
					"diary_tbl_id=" + model.getTbl_id(), null);
			cv.clear();
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			close();
		}

	}

	/**
	 * Writes the entry to the database named dbName. The db field is replaced, so every later call
	 * on this instance also uses that database.
	 */
	public void insertFromPushNotification(DiaryModel model, String dbName) {
		try {
			db = new DBConnection(context, dbName);
			open();
			ContentValues cv = new ContentValues();
			cv.put("diary_msg", model.getMessage());
			cv.put("diary_stud_list", model.getStud_list());
			cv.put("diary_title", model.getTitle());
			cv.put("diary_type", model.getType());
			cv.put("diary_read", model.getRead());
			cv.put("diary_date", model.getDate());
			cv.put("diary_tbl_id", model.getTbl_id());
			con.insert("tbl_diary", model.getTbl_id()
					+ "!=diary_tbl_id", cv);
			cv.clear();
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			close();
		}

	}

	/**
	 * The highest diary_tbl_id comes first, so ids 3, 7, 5 are returned as 7, 5, 3.
	 */
	public ArrayList<DiaryModel> getDetails() {
		ArrayList<DiaryModel> array = new ArrayList<DiaryModel>();
		try {
			open();
			Cursor c = con.rawQuery("select * from tbl_diary order by diary_tbl_id desc", null);
			if (c.moveToFirst()) {
				do {
					DiaryModel model = new DiaryModel();
					model.setMessage(c.getString(0));
					model.setStud_list(c.getString(1));
					model.setTbl_id(c.getInt(2));
					model.setTitle(c.getString(3));
					model.setType(c.getInt(4));
					model.setRead(c.getInt(5));
					model.setDate(c.getString(6));
					array.add(model);
				} while (c.moveToNext());
			}
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			close();
		}
		return array;
	}

	/**
	 * Returns null rather than an empty model when no entry has this id or the query fails.
	 */
	public DiaryModel getDiaryById(int id) {
		DiaryModel model = null;
		try {
			open();
			Cursor c = con.rawQuery("select * from tbl_diary where diary_tbl_id = "
					+ id, null);
			if (c.moveToFirst()) {
				model = new DiaryModel();
				model.setMessage(c.getString(0));
				model.setStud_list(c.getString(1));
				model.setTbl_id(c.getInt(2));
				model.setTitle(c.getString(3));
				model.setType(c.getInt(4));
				model.setRead(c.getInt(5));
				model.setDate(c.getString(6));
			}
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			close();
		}
		return model;
	}

	/**
	 * Counts entries whose read flag is 0 across the whole table.
	 */
	public int getUnreadCount() {
		int count = 0;
		try {
			open();
			Cursor c = con.rawQuery("select count(*) from tbl_diary where diary_read=0", null);

			if (c.moveToFirst()) {
				count = c.getInt(0);
			}
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			close();
		}
		return count;
	}

	/**
	 * Sets the read flag to 1, which takes the entry out of getUnreadCount.
	 */
	public void updateReadStatus(int id) {
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("diary_read", 1);
			con.update("tbl_diary", cv, "diary_tbl_id=" + id, null);
			cv.clear();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			close();
		}
	}

	/**
	 * Deletes the rows with this diary_tbl_id; nothing happens if none exist.
	 */
	public void delete(int id) {
		try {
			open();
			con.delete("tbl_diary", "diary_tbl_id=" + id, null);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			close();
		}

	}

	/**
	 * Deletes every diary entry but keeps the table.
	 */
	public void deletTable() {
		try {
			open();
			con.delete("tbl_diary", null, null);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			close();
		}
	}
}
