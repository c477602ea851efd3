/*
 * Keeps a local table of subjects (id, name, class id) and answers lookups on it, some of them
 * joined through the student table by class and division. Every public method follows one pattern:
 * open() stores a writable handle for the database "Magnet" in con, the work runs, and close() in
 * finally closes that handle, so no connection outlives a call. Errors are printed and swallowed,
 * so callers get the default value (empty list, nulls, 0) instead of an exception.
 */
package service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dbConnection.DBConnection;

import java.util.ArrayList;

import model.SubjectModel;

public class SubjectService {

	/**
	 * Helper that also supplies the table and column name constants used in every query here.
	 */
	DBConnection db;
	/**
	 * Reassigned by each open() and closed by close(), so it is only usable inside a single call.
	 */
	SQLiteDatabase con;
	
	public SubjectService(Context c) {
		db = new DBConnection(c, "Magnet");
	}
	private void open() {
		con = db.getWritableDatabase();
	}
	private void close() {
		con.close();
	}
	//insert into local db
	public void insert(SubjectModel subModel){
		try{
			open();
			ContentValues cv = new ContentValues();
			cv.put(db.SUB_ID, subModel.getId());
			cv.put(db.SUB_NAME, subModel.getName());
			cv.put(db.SUB_CLASS_ID,subModel.getClassId());
			con.insert(db.TBL_SUBJECT, null, cv);
			cv.clear();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			close();
		}
	}
	//get all subjects from local db
	public ArrayList<SubjectModel> getDetails(){
		ArrayList<SubjectModel> array = new ArrayList<SubjectModel>();
		try{
			open();
			Cursor c = con.rawQuery("select * from "+db.TBL_SUBJECT, null);
			if(c.moveToFirst()){
				do{
					SubjectModel model = new SubjectModel();
					// Columns are read by position, so this depends on the table order id, name,
					// class id.
					model.setId(c.getInt(0));
					model.setName(c.getString(1));
					model.setClassId(c.getInt(2));
					array.add(model);
				}while(c.moveToNext());
			}
			c.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			close();
		}
		return array;
	}
	//get name and id of the first subject of the given class and division
	public String[] getSubject(String stud_class,String division) {
		// Both entries stay null when no subject matches; entry 1 holds the id as text, e.g. id 7
		// becomes "7".
		String[] subject = new String[2];
		try{
			open();
			// The subquery collects the class ids of students in the given class and division, so
			// only subjects of those classes qualify; only the first result row is used.
			Cursor c = con.rawQuery("select "+db.SUB_NAME+","+db.SUB_ID+" from "+db.TBL_SUBJECT+" where "+db.SUB_CLASS_ID +" in (select "+db.STUDENT_CLASS_ID+" from "+db.TBL_STUDENT+" where "+
		    db.STUDENT_CLASS+"=? and "+ db.STUDENT_DIVISION+"=?)", new String[]{String.valueOf(stud_class), String.valueOf(division)});
			if(c.moveToFirst()){
				subject[0] = c.getString(0);
				subject[1] = c.getInt(1)+"";
			}
			c.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			close();
		}
		return subject;
	}
	//get all subject names of the given class and division from local db
	public String[] getAllSubjects(String stud_class,String division) {
		ArrayList<String> subjects = new ArrayList<String>();
		try{
			open();
			Cursor c = con.rawQuery("select "+db.SUB_NAME+" from "+db.TBL_SUBJECT+" where "+db.SUB_CLASS_ID +" in (select "+db.STUDENT_CLASS_ID+" from "+db.TBL_STUDENT+" where "+
		    db.STUDENT_CLASS+"=? and "+ db.STUDENT_DIVISION+"=?)", new String[]{String.valueOf(stud_class), String.valueOf(division)});
			if(c.moveToFirst()){
				do
				{
					subjects.add(c.getString(0));
				}while(c.moveToNext());
			}
			c.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			close();
		}
		// An empty array comes back when nothing matches.
		return subjects.toArray(new String[subjects.size()]);
	}
	public String getSubjectNameById(int subId){
		// Stays null when no subject has this id.
		String sub_name= null;
		try{
			open();
			Cursor c = con.rawQuery("select "+db.SUB_NAME+" from "+db.TBL_SUBJECT+" where sub_id="+subId, null);
			if(c.moveToFirst())
				sub_name = c.getString(0);
			c.close();
		}catch (Exception e) {
			e.printStackTrace();
		}finally
		{
			close();
		}
		return sub_name;
	}
	
	public int getSubjectIdByName(String sub_name,String stud_class,String division){
		// Returned as 0 when no subject of that name belongs to the class and division.
		int sub_id = 0;
		try{
			open();
			// Tables and columns are named literally here rather than through db's constants;
			// sub_name must match exactly.
			Cursor c = con.rawQuery("select sub_id from tbl_sub where sub_name= ? and sub_class_id in (select student_class_id from tbl_student where stud_class=? and student_division=?)",
					new String[]{String.valueOf(sub_name), String.valueOf(stud_class), String.valueOf(division)});
			if(c.moveToFirst())
				sub_id = c.getInt(0);
			c.close();
		}catch (Exception e) {
			e.printStackTrace();
		}finally
		{
			close();
		}
		return sub_id;
		
	}
	public int getRowCount(){
		int rows = 0;
		try
	    {		open();
	            // count(*) always yields one row, so rows stays 0 only for an empty table or a
	            // failed query.
	            Cursor c =  con.rawQuery("select count(*) from "+db.TBL_SUBJECT ,null);
	            if(c.moveToFirst())
	            rows = c.getInt(0);
	           c.close();
	     }
	    catch (Exception ex) {
			ex.printStackTrace();
		}
	    finally
	    {
	    	close();
	    }
	    return rows;
	}
	//delete all records from table 
	public void deletTable(){
		try{
			open();
			// A null where clause removes every row while keeping the table.
			con.delete(db.TBL_SUBJECT, null, null);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			close();
		}
	}
}
