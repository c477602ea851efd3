/*
 * Holds principal and school profile data, including two image blobs, in tbl_principal. insert
 * writes every field except the school image, which updateSchoolImage sets afterwards. Both image
 * updates pass no where clause, so every stored row receives the same blob. Each method opens and
 * closes its own handle and prints and swallows errors.
 */
package service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dbConnection.DBConnection;

import java.util.ArrayList;

import model.PrincipalModel;

public class PrincipalService {
	SQLiteDatabase con;
	DBConnection db;

	public PrincipalService(Context context) {
		db = new DBConnection(context, "Magnet");
	}

	private void open() {
		con = db.getWritableDatabase();
	}

	private void close() {
		con.close();
	}

	public void insert(PrincipalModel model) {
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("pr_blob", model.getBlob());
			cv.put("pr_content", model.getContent());
			cv.put("pr_email", model.getEmail());
			cv.put("pr_id", model.getId());
			cv.put("pr_img_url", model.getImg_url());
			cv.put("pr_name", model.getName());
			cv.put("pr_phone", model.getPhone());
			cv.put("pr_sc_add", model.getSchool_addr());
			cv.put("pr_school_name", model.getSchool_name());
			cv.put("pr_school_phone", model.getSchool_phone());
			cv.put("pr_school_url", model.getSchool_url());
			con.insert("tbl_principal", null, cv);
			cv.clear();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	/**
	 * Reads twelve columns by position, with the profile blob first, the school blob last, and the
	 * id and text fields between them in table order.
	 */
	public ArrayList<PrincipalModel> getDetails() {
		ArrayList<PrincipalModel> array = new ArrayList<PrincipalModel>();
		try {
			open();
			Cursor c = con.rawQuery("select * from tbl_principal", null);
			if (c.moveToFirst()) {
				do {
					PrincipalModel model = new PrincipalModel();
					model.setBlob(c.getBlob(0));
					model.setContent(c.getString(1));
					model.setEmail(c.getString(2));
					model.setId(c.getInt(3));
					model.setImg_url(c.getString(4));
					model.setName(c.getString(5));
					model.setPhone(c.getString(6));
					model.setSchool_addr(c.getString(7));
					model.setSchool_name(c.getString(8));
					model.setSchool_phone(c.getString(9));
					model.setSchool_url(c.getString(10));
					model.setSchool_blob(c.getBlob(11));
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

	public void updateImage(PrincipalModel model) {
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("pr_blob", model.getBlob());
			// A null where clause updates every row of the table.
			con.update("tbl_principal", cv, null, null);
			cv.clear();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	public void updateSchoolImage(PrincipalModel model) {
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("pr_school_blob", model.getSchool_blob());
			con.update("tbl_principal", cv, null, null);
			cv.clear();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	/**
	 * insert adds a new row on each call, so this count shows how many profiles are stored.
	 */
	public int getRowCount() {
		int rows = 0;
		try {
			open();
			Cursor cur = con.rawQuery("select count(*) from tbl_principal",
					null);
			if (cur.moveToFirst())
				rows = cur.getInt(0);
			cur.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			close();
		}
		return rows;
	}

	/**
	 * Removes all rows, together with both image blobs.
	 */
	public void deletTable() {
		try {
			open();
			con.delete("tbl_principal", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

}
