/*
 * Keeps a local SQLite table of students (tbl_student) and offers inserts, attendance updates,
 * sync flags, lookups and distinct class and division lists over it. Every public method follows
 * the same pattern: open() puts a writable handle in the shared con field, the work runs, and
 * close() in a finally block releases it, so no handle survives between calls. Errors are printed
 * and swallowed, so callers get an empty list, null or 0 instead of an exception. Lookups read
 * columns by position, so the indices used must match the table's column order. The sync flag set
 * by insert and clearAbsent is later raised by updateSync and read back per date by getSync.
 */
package service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import dbConnection.DBConnection;

import java.util.ArrayList;

import model.StudentModel;

public class StudentService {
	/**
	 * Database helper created once per service, named "Magnet", and asked for a handle on every
	 * call.
	 */
	DBConnection db;
	/**
	 * Handle for the current call only; open() reassigns it and close() closes it, so it must not
	 * be used outside an open/close pair.
	 */
	SQLiteDatabase con;

	/**
	 * The context is passed only to the helper.
	 */
	public StudentService(Context con) {
		db = new DBConnection(con, "Magnet");
	}

	private void open() {
		con = db.getWritableDatabase();
	}

	private void close() {
		con.close();
	}

	/**
	 * Writes all model fields as one new row, mapping each to its column by name rather than by
	 * position.
	 */
	public void insert(StudentModel stud) {
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("student_id", stud.getId());
			cv.put("student_name", stud.getName());
			cv.put("stud_class", stud.getStud_class());
			cv.put("stud_contact", stud.getContact());
			cv.put("stud_dob", stud.getDob());
			cv.put("stud_father", stud.getFather());
			cv.put("stud_mother", stud.getMother());
			cv.put("stud_reg_no", stud.getReg_no());
			cv.put("stud_transport", stud.getTarnsport());
			cv.put("stud_img_url", stud.getImg_url());
			cv.put("student_class_id", stud.getClass_id());
			cv.put("student_division", stud.getDivision());
			cv.put("student_status", stud.getStatus());
			// New rows start unsynced (0); updateSync later sets this to 1 for active students.
			cv.put("stud_sync", 0);
			cv.put("stud_blob",stud.getBlobImg());
			con.insert("tbl_student", null, cv);
			cv.clear();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	/**
	 * Writes only the date and absent flag for the one row whose student_id matches; other columns
	 * keep their values.
	 */
	public void updateAbsent(StudentModel stud) {
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("stud_date", stud.getDate());
			cv.put("student_absent", stud.getAbsent());
			// String.valueOf turns a null id into the text "null", so that case matches no real id
			// rather than throwing.
			con.update("tbl_student", cv, "student_id=?",
					new String[] { String.valueOf(stud.getId()) });
			cv.clear();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	/**
	 * Filters in Java, not SQL: every row is read and kept when its name, lowercased and trimmed,
	 * contains the lowercased, trimmed search text.
	 */
	public ArrayList<StudentModel> getDetailsForSearch(String searchval) {
		ArrayList<StudentModel> arry = new ArrayList<StudentModel>();
		Cursor c = null;
		try {
			open();
			c = con.rawQuery("select * from tbl_student", null);
			if (c.moveToFirst()) {
				do {
					// Example: a search of " AN " becomes "an" and matches "Anita" and "Joan". An
					// empty search matches every row, and a null search throws on the first row,
					// which the catch turns into an empty list.
					if (c.getString(1).toLowerCase().trim()
							.contains(searchval.toLowerCase().trim())) {
						StudentModel stud = new StudentModel();
						stud.setName(c.getString(1));
						stud.setId(c.getString(0));
						stud.setStud_class(c.getString(2));
						stud.setContact(c.getString(3));
						stud.setDob(c.getString(4));
						stud.setFather(c.getString(5));
						stud.setMother(c.getString(6));
						stud.setReg_no(c.getString(7));
						stud.setTarnsport(c.getString(8));
						// Positions used here: 0 id, 1 name, 2 class, 3 contact, 4 dob, 5 father,
						// 6 mother, 7 reg no, 8 transport, 9 image blob, 10 image url, 11 status,
						// 12 class id, 13 division, 14 absent, 15 date.
						stud.setStatus(c.getInt(11));
						stud.setClass_id(c.getInt(12));
						stud.setDivision(c.getString(13));
						stud.setAbsent(c.getInt(14));
						stud.setDate(c.getString(15));
						stud.setBlobImg(c.getBlob(9));
						
						stud.setImg_url(c.getString(10));
						arry.add(stud);
					}
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is declared outside the try so it can be closed here even when the loop
			// throws partway.
			if (c != null)
				c.close();
			close();
		}
		return arry;
	}

	/**
	 * Resets attendance for the whole table at once, for example before marking a new day.
	 */
	public void clearAbsent(StudentModel stud) {
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("stud_date", stud.getDate());
			cv.put("student_absent", stud.getAbsent());
			// A new date is not yet sent.
			cv.put("stud_sync", 0);
			// With no where clause, this writes the given date, absent flag and sync flag to every
			// row, not just the given student.
			con.update("tbl_student", cv, null, null);
			cv.clear();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	// Entries are formatted as "<classId>--<class> <division>"
	public ArrayList<String> getDistinctClass() {
		// One label per distinct class id, built by running a second query for each id and using
		// whichever row that query returns first.
		ArrayList<String> arry = new ArrayList<String>();
		try {
			open();
			Cursor c1 = con
					.rawQuery(
							"select distinct student_class_id from tbl_student",
							null);

			if (c1.moveToFirst()) {
				do {
					Cursor c = con
							.rawQuery(
									"select stud_class,student_division from tbl_student where student_class_id="
											+ c1.getInt(0), null);
					// The id comes from this same table, so the inner query always has at least
					// one row to read.
					c.moveToFirst();

					// Example: class id 3 with class "V" and division "A" gives "3--V A".
					arry.add(c1.getInt(0) + "--" + c.getString(0) + " "
							+ c.getString(1));
					c.close();
				} while (c1.moveToNext());
			}
			c1.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return arry;
	}

	/**
	 * Reads the distinct values of the stud_class column as integers; getStudClass reads the same
	 * column as strings.
	 */
	public ArrayList<Integer> getDistinctClassId() {
		ArrayList<Integer> arry = new ArrayList<Integer>();
		try {
			open();
			Cursor c1 = con.rawQuery(
					"select distinct stud_class from tbl_student", null);

			if (c1.moveToFirst()) {
				do {
					arry.add(c1.getInt(0));
				} while (c1.moveToNext());
			}
			c1.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return arry;
	}

	/**
	 * Marks every active student (status 1) as synced; inactive rows keep their flag.
	 */
	public void updateSync() {
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("stud_sync", 1);
			con.update("tbl_student", cv, "student_status=1", null);
			cv.clear();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	/**
	 * Returns the flag of the first active row carrying the given date, or 0 when no such row
	 * exists, so an unknown date reads as unsynced.
	 */
	public int getSync(String date) {
		int sync = 0;
		try {
			open();
			Cursor c = con
					.rawQuery(
							"select stud_sync from tbl_student where student_status=1 and stud_date=?",
							new String[] { String.valueOf(date) });
			if (c.moveToFirst()) {
				sync = c.getInt(0);
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return sync;
	}

	/**
	 * Same column mapping as the search, limited to active students (status 1).
	 */
	public ArrayList<StudentModel> getMyStudent() {
		ArrayList<StudentModel> arry = new ArrayList<StudentModel>();
		try {
			open();
			Cursor c = con.rawQuery(
					"select * from tbl_student where student_status=1", null);
			if (c.moveToFirst()) {
				do {
					StudentModel stud = new StudentModel();
					stud.setName(c.getString(1));
					stud.setId(c.getString(0));
					stud.setStud_class(c.getString(2));
					stud.setContact(c.getString(3));
					stud.setDob(c.getString(4));
					stud.setFather(c.getString(5));
					stud.setMother(c.getString(6));
					stud.setReg_no(c.getString(7));
					stud.setBlobImg(c.getBlob(9));
					
					stud.setTarnsport(c.getString(8));
					stud.setStatus(c.getInt(11));
					stud.setClass_id(c.getInt(12));
					stud.setDivision(c.getString(13));
					stud.setAbsent(c.getInt(14));
					stud.setDate(c.getString(15));
					stud.setImg_url(c.getString(10));
					arry.add(stud);
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return arry;
	}
	/**
	 * Returns a list, so more than one row sharing the id gives more than one entry; no match
	 * gives an empty list.
	 */
	public ArrayList<StudentModel> getMyStudentById(String id) {
		ArrayList<StudentModel> arry = new ArrayList<StudentModel>();
		try {
			open();
			Cursor c = con.rawQuery(
					"select * from tbl_student where student_id=?",
					new String[] { String.valueOf(id) });
			if (c.moveToFirst()) {
				do {
					StudentModel stud = new StudentModel();
					stud.setName(c.getString(1));
					stud.setId(c.getString(0));
					stud.setStud_class(c.getString(2));
					stud.setContact(c.getString(3));
					stud.setDob(c.getString(4));
					stud.setFather(c.getString(5));
					stud.setMother(c.getString(6));
					stud.setReg_no(c.getString(7));
					stud.setBlobImg(c.getBlob(9));
					
					stud.setTarnsport(c.getString(8));
					stud.setStatus(c.getInt(11));
					stud.setClass_id(c.getInt(12));
					stud.setDivision(c.getString(13));
					stud.setAbsent(c.getInt(14));
					stud.setDate(c.getString(15));
					stud.setImg_url(c.getString(10));
					arry.add(stud);
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return arry;
	}
	/**
	 * The int id is joined straight into the SQL; only rows whose class id equals it are read.
	 */
	public ArrayList<StudentModel> getStudentByClass(int cid) {
		ArrayList<StudentModel> arry = new ArrayList<StudentModel>();
		try {
			open();
			Cursor c = con.rawQuery(
					"select * from tbl_student where student_class_id="
							+ cid, null);
			if (c.moveToFirst()) {
				do {
					StudentModel stud = new StudentModel();
					stud.setName(c.getString(1));
					stud.setId(c.getString(0));
					stud.setStud_class(c.getString(2));
					stud.setContact(c.getString(3));
					stud.setDob(c.getString(4));
					stud.setFather(c.getString(5));
					stud.setMother(c.getString(6));
					stud.setReg_no(c.getString(7));
					stud.setBlobImg(c.getBlob(9));
					
					
					stud.setTarnsport(c.getString(8));
					stud.setStatus(c.getInt(11));
					stud.setClass_id(c.getInt(12));
					stud.setDivision(c.getString(13));
					stud.setAbsent(c.getInt(14));
					stud.setDate(c.getString(15));
					stud.setImg_url(c.getString(10));
					arry.add(stud);
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return arry;
	}
	/**
	 * Looks up by registration number and returns only the first matching row, or null when none
	 * matches or the query fails.
	 */
	public StudentModel getStudentByAdmissionNum(String rn) {
		StudentModel stud = null;
		try {
			open();
			Cursor c = con.rawQuery(
					"select * from tbl_student where stud_reg_no=?",
					new String[] { String.valueOf(rn) });
			if (c.moveToFirst()) {
					stud = new StudentModel();
					stud.setName(c.getString(1));
					stud.setId(c.getString(0));
					stud.setStud_class(c.getString(2));
					stud.setContact(c.getString(3));
					stud.setDob(c.getString(4));
					stud.setFather(c.getString(5));
					stud.setMother(c.getString(6));
					stud.setReg_no(c.getString(7));
					stud.setBlobImg(c.getBlob(9));
					
					stud.setTarnsport(c.getString(8));
					stud.setStatus(c.getInt(11));
					stud.setClass_id(c.getInt(12));
					stud.setDivision(c.getString(13));
					stud.setAbsent(c.getInt(14));
					stud.setDate(c.getString(15));
					stud.setImg_url(c.getString(10));
					// Logs the name at error level each time a row is found.
					Log.e("name:  ",stud.getName());
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return stud;
	}
	/**
	 * Like the lookup by registration number, but matches on student_id and returns the first row
	 * or null.
	 */
	public StudentModel getStudentById(int id) {
		StudentModel stud = null;
		try {
			open();
			Cursor c = con.rawQuery(
					"select * from tbl_student where student_id="
							+ id, null);
			if (c.moveToFirst()) {
					stud = new StudentModel();
					stud.setName(c.getString(1));
					stud.setId(c.getString(0));
					stud.setStud_class(c.getString(2));
					stud.setContact(c.getString(3));
					stud.setDob(c.getString(4));
					stud.setFather(c.getString(5));
					stud.setMother(c.getString(6));
					stud.setReg_no(c.getString(7));
					stud.setBlobImg(c.getBlob(9));
					
					stud.setTarnsport(c.getString(8));
					stud.setStatus(c.getInt(11));
					stud.setClass_id(c.getInt(12));
					stud.setDivision(c.getString(13));
					stud.setAbsent(c.getInt(14));
					stud.setDate(c.getString(15));
					stud.setImg_url(c.getString(10));
					Log.e("name:  ",stud.getName());
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return stud;
	}
	

	/**
	 * Every row regardless of status, with all sixteen mapped columns filled.
	 */
	public ArrayList<StudentModel> getAllStudent() {
		ArrayList<StudentModel> arry = new ArrayList<StudentModel>();
		try {
			open();
			Cursor c = con.rawQuery("select * from tbl_student", null);
			if (c.moveToFirst()) {
				do {
					StudentModel stud = new StudentModel();
					stud.setName(c.getString(1));
					stud.setId(c.getString(0));
					stud.setStud_class(c.getString(2));
					stud.setContact(c.getString(3));
					stud.setDob(c.getString(4));
					stud.setFather(c.getString(5));
					stud.setMother(c.getString(6));
					stud.setReg_no(c.getString(7));
					stud.setBlobImg(c.getBlob(9));
					
					stud.setTarnsport(c.getString(8));
					stud.setStatus(c.getInt(11));
					stud.setClass_id(c.getInt(12));
					stud.setDivision(c.getString(13));
					stud.setAbsent(c.getInt(14));
					stud.setDate(c.getString(15));
					stud.setImg_url(c.getString(10));
					arry.add(stud);
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return arry;
	}

	/**
	 * Both flags must be 1: active students currently marked absent.
	 */
	public ArrayList<StudentModel> getAbsentStudent() {
		ArrayList<StudentModel> arry = new ArrayList<StudentModel>();
		try {
			open();
			Cursor c = con
					.rawQuery(
							"select * from tbl_student where student_status=1 and student_absent=1",
							null);
			if (c.moveToFirst()) {
				do {
					StudentModel stud = new StudentModel();
					stud.setName(c.getString(1));
					stud.setId(c.getString(0));
					stud.setStud_class(c.getString(2));
					stud.setContact(c.getString(3));
					stud.setDob(c.getString(4));
					stud.setFather(c.getString(5));
					stud.setMother(c.getString(6));
					stud.setReg_no(c.getString(7));
					stud.setBlobImg(c.getBlob(9));
					
					stud.setTarnsport(c.getString(8));
					stud.setImg_url(c.getString(10));
					stud.setStatus(c.getInt(11));
					stud.setClass_id(c.getInt(12));
					stud.setDivision(c.getString(13));
					stud.setAbsent(c.getInt(14));
					stud.setDate(c.getString(15));
					arry.add(stud);
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return arry;
	}

	/**
	 * Distinct class names as stored; a null class would appear as a null entry.
	 */
	public ArrayList<String> getStudClass() {
		ArrayList<String> arry = new ArrayList<String>();
		try {
			open();
			Cursor c = con.rawQuery(
					"select distinct stud_class from tbl_student", null);
			if (c.moveToFirst()) {
				do {
					String details = c.getString(0);
					arry.add(details);
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return arry;
	}

	/**
	 * Distinct divisions across all classes; getDivisionForClass narrows this to one class.
	 */
	public ArrayList<String> getDivision() {
		ArrayList<String> arry = new ArrayList<String>();
		try {
			open();
			Cursor c = con.rawQuery(
					"select distinct student_division from tbl_student", null);
			if (c.moveToFirst()) {
				do {
					String details = c.getString(0);
					arry.add(details);
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return arry;
	}

	/**
	 * The class name is bound as a parameter and compared for exact equality, so case and spacing
	 * must match the stored text.
	 */
	public ArrayList<String> getDivisionForClass(String clsName) {
		ArrayList<String> arry = new ArrayList<String>();
		try {
			open();
			Cursor c = con
					.rawQuery(
							"select distinct student_division from tbl_student where stud_class = ?",
							new String[] { String.valueOf(clsName) });
			if (c.moveToFirst()) {
				do {
					String details = c.getString(0);
					arry.add(details);
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return arry;
	}

	/**
	 * Reads only the image blob, avoiding the other columns; null when no row matches.
	 */
	public byte[] getImageById(String sid) {
		byte[] img = null;
		try {
			open();
			Cursor c = con
					.rawQuery(
							"select stud_blob from tbl_student where student_id=?",
							new String[] { String.valueOf(sid) });
			if (c.moveToFirst()) {
				img = c.getBlob(0);
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return img;

	}

	/**
	 * Returns the date of whichever row the query yields first, or null for an empty table; after
	 * clearAbsent every row holds the same date.
	 */
	public String getDate() {
		String date = null;
		try {
			open();
			Cursor c = con.rawQuery("select stud_date from tbl_student", null);
			if (c.moveToFirst()) {
				date = c.getString(0);
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return date;
	}

	/**
	 * Returns the class id of whichever row comes first, or 0 when the table is empty or the query
	 * fails.
	 */
	public int getClassID() {
		int id = 0;
		try {
			open();
			Cursor c = con.rawQuery(
					"select student_class_id from tbl_student", null);
			if (c.moveToFirst()) {
				id = c.getInt(0);
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return id;
	}

	/**
	 * One entry per row, not per distinct pair, with only class and division set; other fields
	 * keep their defaults.
	 */
	public ArrayList<StudentModel> getClassAndDivision() {
		ArrayList<StudentModel> arry = new ArrayList<StudentModel>();
		try {
			open();
			Cursor c = con.rawQuery("select * from tbl_student", null);
			if (c.moveToFirst()) {
				do {
					StudentModel stud = new StudentModel();
					stud.setStud_class(c.getString(2));
					stud.setDivision(c.getString(13));
					arry.add(stud);
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return arry;
	}
	/**
	 * Replaces just the image blob of the row matching the student's id.
	 */
	public void updateImage(StudentModel student){
		try {
			open();
			ContentValues cv=new ContentValues();
			cv.put("stud_blob", student.getBlobImg());
			con.update("tbl_student", cv, "student_id=?", new String[] { String.valueOf(student.getId()) });
			cv.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			close();
		}
	}

	/**
	 * A count(*) query always returns exactly one row, so the cursor is read without checking
	 * moveToFirst.
	 */
	public int getRowCount(){
		int count=0;
		try {
			open();
			Cursor c=con.rawQuery("select count(*) from tbl_student",null);
			c.moveToFirst();
			count=c.getInt(0);
			
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			close();
		}
		return count;
	}
	/**
	 * Deletes every row but keeps the table, so later inserts work without recreating it.
	 */
	public void deletTable(){
		try {
			open();
			con.delete("tbl_student", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			close();
		}
	}
}
