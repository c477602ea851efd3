/*
 * Stores school profile text in tbl_school. Writes add a full row, and reads rebuild a SchoolModel
 * from the first row by column position. Each method opens its own handle, closes it in finally,
 * and prints and swallows errors.
 */
package service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dbConnection.DBConnection;

import model.SchoolModel;

public class SchoolService {
	SQLiteDatabase con;
	DBConnection db;

	public SchoolService(Context context) {
		db = new DBConnection(context, "Magnet");
	}

	private void open() {
		con = db.getWritableDatabase();
	}

	private void close() {
		con.close();
	}

	public void insert(SchoolModel model) {
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("sch_name", model.getName());
			cv.put("sch_descr", model.getDescription());
			cv.put("sch_address", model.getAddress());
			cv.put("sch_cont_num1", model.getContactNum1());
			cv.put("sch_cont_num2", model.getContactNum2());
			cv.put("sch_website", model.getWebsite());
			cv.put("sch_email", model.getEmail());
			cv.put("sch_courses", model.getCourses());
			cv.put("sch_fb", model.getFacebookLink());
			cv.put("sch_twitter", model.getTwitterLink());
			cv.put("sch_img", model.getImageUrl());
			con.insert("tbl_school", null, cv);
			cv.clear();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	/**
	 * Only the first row the query returns is used. With an empty table, or on an error before the
	 * model is built, the result is null.
	 */
	public SchoolModel getSchoolDetails() {
		SchoolModel model = null;
		try {
			open();
			Cursor c = con.rawQuery("select * from tbl_school", null);
			if (c.moveToFirst()) {
				model = new SchoolModel();
				// Read positions 0 to 10 must match the table's column order, and they follow the
				// same sequence as the puts in insert.
				model.setName(c.getString(0));
				model.setDescription(c.getString(1));
				model.setAddress(c.getString(2));
				model.setContactNum1(c.getString(3));
				model.setContactNum2(c.getString(4));
				model.setWebsite(c.getString(5));
				model.setEmail(c.getString(6));
				model.setCourses(c.getString(7));
				model.setFacebookLink(c.getString(8));
				model.setTwitterLink(c.getString(9));
				model.setImageUrl(c.getString(10));
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return model;
	}

	public int getCount() {
		int count = 0;
		try {
			open();
			Cursor c = con.rawQuery("select count(*) from tbl_school", null);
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

	public void deletTable() {
		try {
			open();
			// Removes every row, so getSchoolDetails returns null until the next insert.
			con.delete("tbl_school", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

}
