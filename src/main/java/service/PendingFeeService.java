/*
 * Keeps pending fee rows in tbl_pending_fee and returns them either as one list or grouped by
 * term. Each public method opens a writable handle, does its work and closes the handle in
 * finally. Errors are printed, and the default or partial result is returned. Both readers sort by
 * pf_due_date ascending and take columns by position.
 */
package service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dbConnection.DBConnection;

import java.util.ArrayList;
import java.util.HashMap;

import model.PendingFeeModel;

public class PendingFeeService {
	SQLiteDatabase con;
	DBConnection db;

	public PendingFeeService(Context context) {
		db = new DBConnection(context, "Magnet");
	}

	private void open() {
		con = db.getWritableDatabase();
	}

	private void close() {
		con.close();
	}

	/**
	 * Writes a single row. The value returned by insert is not checked, so a rejected row gives
	 * the caller no sign.
	 */
	public void insert(PendingFeeModel model) {
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("pf_id", model.getId());
			cv.put("pf_term", model.getTerm());
			cv.put("pf_due_date", model.getDueDate());
			cv.put("pf_particulars", model.getParticulars());
			cv.put("pf_amount", model.getAmount());
			con.insert("tbl_pending_fee", null, cv);
			cv.clear();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	public ArrayList<PendingFeeModel> getAllPendingFees() {
		ArrayList<PendingFeeModel> array = new ArrayList<PendingFeeModel>();
		try {
			open();
			Cursor c = con
					.rawQuery(
							"select * from tbl_pending_fee ORDER BY pf_due_date ASC",
							null);
			if (c.moveToFirst()) {
				do {
					PendingFeeModel model = new PendingFeeModel();
					// The positions assume the column order id, term, particulars, due date,
					// amount, which is not the order the values are put in insert.
					model.setId(c.getInt(0));
					model.setTerm(c.getString(1));
					model.setParticulars(c.getString(2));
					model.setDueDate(c.getString(3));
					model.setAmount(c.getString(4));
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
	 * Groups rows by term, except that any row whose particulars contain "Vehicle Fee" goes under
	 * the key "Vehicle". For example, a row with term "T1" and particulars "Bus Vehicle Fee" is
	 * filed under "Vehicle", not "T1". HashMap returns its keys in no set order, but each list
	 * keeps the ascending due-date order of the query.
	 */
	public HashMap<String, ArrayList<PendingFeeModel>> getAllPendingFeesMap() {
		HashMap<String, ArrayList<PendingFeeModel>> result = new HashMap<>();
		try {
			open();
			Cursor c = con
					.rawQuery(
							"select * from tbl_pending_fee ORDER BY pf_due_date ASC",
							null);
			if (c.moveToFirst()) {
				do {
					PendingFeeModel model = new PendingFeeModel();
					model.setId(c.getInt(0));
					model.setTerm(c.getString(1));
					model.setParticulars(c.getString(2));
					model.setDueDate(c.getString(3));
					model.setAmount(c.getString(4));
					// vehicle fees are grouped under their own key instead of the term
					String term;
					if (model.getParticulars() != null
							&& model.getParticulars().contains("Vehicle Fee")) {
						term = "Vehicle";
					} else {
						term = model.getTerm();
					}
					// The first row for a key creates its list, and later rows append to it. A
					// null term becomes a null key, which HashMap accepts.
					if (result.containsKey(term)) {
						result.get(term).add(model);
					} else {
						ArrayList<PendingFeeModel> array = new ArrayList<PendingFeeModel>();
						array.add(model);
						result.put(term, array);
					}
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return result;
	}

	public int getCount() {
		int count = 0;
		try {
			open();
			Cursor c = con.rawQuery("select count(*) from tbl_pending_fee",
					null);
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

	public void delete(int id) {
		try {
			open();
			// The id is joined into the where clause. If no row has that id, nothing is deleted.
			con.delete("tbl_pending_fee", "pf_id=" + id, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	/**
	 * A null where clause empties the whole table.
	 */
	public void deletTable() {
		try {
			open();
			con.delete("tbl_pending_fee", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

}
