/*
 * Stores and queries two local SQLite tables, parent attendance entries in tbl_parent_attendance
 * and holidays in tbl_holiday, in the database DBConnection opens as "Magnet". Every public method
 * runs the same cycle: open() puts a writable handle in con, the query or write runs, and close()
 * in a finally block releases it, so no handle stays open between calls. Exceptions are printed
 * and swallowed, so a failed call returns what it had built so far, such as an empty or partial
 * list, a count, or false. Reads take columns by position, so they depend on each table's column
 * order.
 */
package service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dbConnection.DBConnection;

import java.util.ArrayList;

import model.HolidayModel;
import model.ParentAttendanceModel;

public class ParentAttendanceService {
	SQLiteDatabase con;
	DBConnection db;

	public ParentAttendanceService(Context context) {
		db = new DBConnection(context, "Magnet");
	}

	private void open() {
		con = db.getWritableDatabase();
	}

	private void close() {
		con.close();
	}

	/**
	 * Writes one row per list element with no surrounding transaction, so rows written before a
	 * failure stay in the table. An empty list opens and closes the database without writing.
	 */
	public void insert(ArrayList<ParentAttendanceModel> array) {
		try {
			open();
			for (int i = 0; i < array.size(); i++) {
				ContentValues cv = new ContentValues();
				cv.put("pa_day", array.get(i).getDay());
				cv.put("pa_id", array.get(i).getId());
				// SQLiteDatabase.insert reports a rejected row by returning -1 instead of
				// throwing, and the result is not checked, so the loop goes on to the next
				// element.
				con.insert("tbl_parent_attendance", null, cv);
				cv.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	public void insertHoliday(ArrayList<HolidayModel> array) {
		try {
			open();
			for (int i = 0; i < array.size(); i++) {
				ContentValues cv = new ContentValues();
				cv.put("hol_date", array.get(i).getDate());
				cv.put("hol_name", array.get(i).getTitle());
				con.insert("tbl_holiday", null, cv);
				cv.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	public ArrayList<ParentAttendanceModel> getDetails() {
		ArrayList<ParentAttendanceModel> array = new ArrayList<ParentAttendanceModel>();
		try {
			open();
			Cursor c = con.rawQuery("select * from tbl_parent_attendance", null);
			if (c.moveToFirst()) {
				do {
					ParentAttendanceModel model = new ParentAttendanceModel();
					model.setDay(c.getString(0));
					model.setId(c.getInt(1));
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
	 * Counts rows whose pa_day, cut at the first ':' and trimmed, equals the trimmed argument. A
	 * stored "A : B" counts for the argument "A", and a value without ':' is compared whole. A
	 * null pa_day or a null argument throws, and the catch then returns the count reached so far.
	 */
	public int absentCount(String day) {
		int absent = 0;
		try {
			open();
			Cursor c = con.rawQuery(
					"select pa_day from tbl_parent_attendance", null);
			if (c.moveToFirst()) {
				do {
					// only the part before ':' is compared with the given day
					if (c.getString(0).split(":")[0].trim().equals(day.trim()))
						absent++;
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return absent;
	}

	/**
	 * Unlike absentCount, this matches pa_day exactly, so a stored "A : B" is not found for "A".
	 * It returns true when at least one row matches.
	 */
	public boolean isAbsent(String day) {
		boolean absent = false;
		try {
			open();
			Cursor c = con.rawQuery(
					"select count(*) from tbl_parent_attendance where pa_day=?",
					new String[] { day });
			if (c.moveToFirst()) {
				if (c.getInt(0) > 0)
					absent = true;
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return absent;
	}
	
	/**
	 * takes month number
	 * @param month
	 * @return number of holidays in that month
	 */
	public int holidayCount (String month) {
		int count = 0;
		try {
			open();
			// The pattern "*-" + month + "-*" matches any hol_date that has the month between two
			// dashes anywhere in the string. Month "07" looks for "-07-", while "7" looks for
			// "-7-" and misses it, so the padding must match the stored dates.
			Cursor c = con.rawQuery("select count(*) from tbl_holiday where hol_date GLOB ?",
					new String[] { "*-" + month + "-*" });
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
	 * takes month number (i.e. 07 or 08)
	 * @param month
	 * @return holidays for that month of year
	 */
	public ArrayList<HolidayModel> getAllHolidaysForMonth (String month) {
		ArrayList<HolidayModel> array = new ArrayList<HolidayModel>();
		try {
			open();
			// Uses the same GLOB pattern as holidayCount, so both agree on which rows belong to a
			// month. Column 0 becomes the date and column 1 the title.
			Cursor c = con.rawQuery("select * from tbl_holiday where hol_date GLOB ?",
					new String[] { "*-" + month + "-*" });
			if (c.moveToFirst()) {
				do {
					HolidayModel model = new HolidayModel();
					model.setDate(c.getString(0));
					model.setTitle(c.getString(1));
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
	
	public ArrayList<HolidayModel> getAllHolidays() {
		ArrayList<HolidayModel> array = new ArrayList<HolidayModel>();
		try {
			open();
			Cursor c = con.rawQuery("select * from tbl_holiday", null);
			if (c.moveToFirst()) {
				do {
					HolidayModel model = new HolidayModel();
					model.setDate(c.getString(0));
					model.setTitle(c.getString(1));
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
	 * Matches hol_date as an exact string, so the argument must use the stored date format.
	 */
	public boolean isHoliday(String day) {
		boolean absent = false;
		try {
			open();
			Cursor c = con.rawQuery(
					"select count(*) from tbl_holiday where hol_date=?",
					new String[] { day });
			if (c.moveToFirst()) {
				if (c.getInt(0) > 0)
					absent = true;
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return absent;
	}

	/**
	 * A null where clause removes every attendance row and leaves the holidays untouched.
	 */
	public void deletAbsent() {
		try {
			open();
			con.delete("tbl_parent_attendance", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}
	
	public void deleteHoliday() {
		try {
			open();
			con.delete("tbl_holiday", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

}
