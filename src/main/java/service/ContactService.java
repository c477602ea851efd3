/*
 * Reads and writes contacts in the tbl_contact table of the local database "Magnet", opening a
 * writable connection for each call and closing it in finally. Exceptions are printed and
 * swallowed, so a failed read returns an empty or partial list, or null. Readers map columns by
 * position as blob, image string, name and then the integer table id.
 */
package service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dbConnection.DBConnection;

import java.util.ArrayList;

import model.ContactModel;

public class ContactService {

	SQLiteDatabase con;
	DBConnection db;

	public ContactService(Context context) {
		db = new DBConnection(context, "Magnet");
	}

	private void open() {
		con = db.getWritableDatabase();
	}

	private void close() {
		con.close();
	}

	/**
	 * Stores only the image string and the name; the blob and contact_tbl_id columns are left to
	 * the table's defaults.
	 */
	public void insert(ContactModel model) {
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("contact_img", model.getImage());
			cv.put("contact_name", model.getName());
			con.insert("tbl_contact", null, cv);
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
	 * Inserts ten rows named "Name 0" through "Name 9" with no image, all over one connection.
	 */
	public void sampleInsert() {
		try {
			open();
			for (int i = 0; i < 10; i++) {
				ContentValues cv = new ContentValues();
				cv.put("contact_name", "Name " + i);
				con.insert("tbl_contact", null, cv);
				cv.clear();
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			close();
		}

	}

	public ArrayList<ContactModel> getDetails() {
		ArrayList<ContactModel> array = new ArrayList<ContactModel>();
		try {
			open();
			Cursor c = con.rawQuery("select * from tbl_contact", null);
			if (c.moveToFirst()) {
				do {
					ContactModel model = new ContactModel();
					model.setBlob(c.getBlob(0));
					model.setImage(c.getString(1));
					model.setName(c.getString(2));
					model.setTbl_id(c.getInt(3));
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
	 * Filters in Java rather than SQL: both the stored name and the search text are lowercased and
	 * trimmed, then a substring test decides. Example: "  ann" matches "Joanna", and an empty
	 * search string matches every row. A row whose name is null throws, which ends the loop and
	 * returns the matches found before it.
	 */
	public ArrayList<ContactModel> getDetailsForSearch(String name) {
		ArrayList<ContactModel> array = new ArrayList<ContactModel>();
		try {
			open();
			Cursor c = con.rawQuery("select * from tbl_contact", null);
			if (c.moveToFirst()) {
				do {
					if (c
							.getString(2)
							.toLowerCase()
							.trim()
							.contains(name.toLowerCase().trim())) {
						ContactModel model = new ContactModel();
						model.setBlob(c.getBlob(0));
						model.setImage(c.getString(1));
						model.setName(c.getString(2));
						model.setTbl_id(c.getInt(3));
						array.add(model);
					}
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
	 * Returns a list even when one row is expected; an unknown id gives an empty list.
	 */
	public ArrayList<ContactModel> getDetailsByTblId(int tblId) {
		ArrayList<ContactModel> array = new ArrayList<ContactModel>();
		try {
			open();
			Cursor c = con.rawQuery("select * from tbl_contact where contact_tbl_id="
					+ tblId, null);
			if (c.moveToFirst()) {
				do {
					ContactModel model = new ContactModel();
					model.setBlob(c.getBlob(0));
					model.setImage(c.getString(1));
					model.setName(c.getString(2));
					model.setTbl_id(c.getInt(3));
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
	 * Names come back in cursor order, with duplicates kept.
	 */
	public ArrayList<String> getAllNames() {
		ArrayList<String> array = new ArrayList<String>();
		try {
			open();
			Cursor c = con.rawQuery("select contact_name from tbl_contact", null);
			if (c.moveToFirst()) {
				do {
					array.add(c.getString(0));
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
	 * Returns the name of the first matching row, or null when no row matches or the query fails.
	 */
	public String getNameById(int tblId) {
		String name = null;
		try {
			open();
			Cursor c = con.rawQuery("select contact_name from tbl_contact where contact_tbl_id="
					+ tblId, null);
			if (c.moveToFirst()) {
				name = c.getString(0);
			}
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			close();
		}
		return name;
	}

	/**
	 * Deletes every contact row; the table itself remains.
	 */
	public void deletTable() {
		try {
			open();
			con.delete("tbl_contact", null, null);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			close();
		}
	}

}
