/*
 * Saves download entries to tbl_download and lists them back, opening and closing a writable
 * connection around each call and printing any exception instead of throwing it. Readers take
 * columns by position as id, link, name and description.
 */
package service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dbConnection.DBConnection;

import java.util.ArrayList;

import model.DownloadModel;

public class DownloadService {

	SQLiteDatabase con;
	DBConnection db;

	public DownloadService(Context context) {
		db = new DBConnection(context, "Magnet");
	}

	private void open() {
		con = db.getWritableDatabase();
	}

	private void close() {
		con.close();
	}

	public void insert(DownloadModel model) {
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("down_desc", model.getDescription());
			cv.put("down_id", model.getId());
			cv.put("down_link", model.getLink());
			cv.put("down_name", model.getName());
			con.insert("tbl_download", null, cv);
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
	 * Walks the cursor from the last row to the first, so rows read in the order X, Y, Z come back
	 * as [Z, Y, X]; an empty table gives an empty list.
	 */
	public ArrayList<DownloadModel> getDetails() {
		ArrayList<DownloadModel> array = new ArrayList<DownloadModel>();
		try {
			open();
			Cursor c = con.rawQuery("select * from tbl_download", null);
			// newest entries first
			if (c.moveToLast()) {
				do {
					DownloadModel model = new DownloadModel();
					model.setId(c.getInt(0));
					model.setLink(c.getString(1));
					model.setName(c.getString(2));
					model.setDescription(c.getString(3));
					array.add(model);
				} while (c.moveToPrevious());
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
	 * Removes every download row.
	 */
	public void deletTable() {
		try {
			open();
			con.delete("tbl_download", null, null);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			close();
		}
	}

}
