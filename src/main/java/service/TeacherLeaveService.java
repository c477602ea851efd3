/*
 * Stores leave requests in a local table and reads, counts, updates and deletes them. Each public
 * method opens a writable handle to "Magnet" in con, works, and closes it in finally, printing
 * exceptions and returning the default. updateFromPushNotification instead opens the database
 * named by its caller into con, and the shared close() then closes that handle. Status 0 is
 * treated as unread, and both update methods change the status and, only when one is given, the
 * remark.
 */
package service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dbConnection.DBConnection;

import java.util.ArrayList;

import model.LeaveModel;

public class TeacherLeaveService {

	DBConnection db;
	SQLiteDatabase con;
	/**
	 * Kept so updateFromPushNotification can open a database other than "Magnet".
	 */
	private Context context;
	public TeacherLeaveService(Context c) {
		context = c;
		db = new DBConnection(context, "Magnet");
	}
	private void open() {
		con = db.getWritableDatabase();
	}
	private void close() {
		con.close();
	}
	//insert into local db
	public void insert(LeaveModel leaveModel){
		try{
			open();
			ContentValues cv = new ContentValues();
			// Column constants and model getters are named differently: the teacher column takes
			// getStudent() and the teacher-name column takes getStudentName().
			cv.put(db.T_LEAVE_ID, leaveModel.getId());
			cv.put(db.TLEAVE_MSG, leaveModel.getMessage());
			cv.put(db.TLEAVE_TITLE,leaveModel.getTitle());
			cv.put(db.T_LEAVE_DATE,leaveModel.getDate());
			cv.put(db.T_LEAVE_STATUS, leaveModel.getStatus());
			cv.put(db.TLEAVE_TEACHER,leaveModel.getStudent());
			cv.put(db.T_LEAVE_REMARK,leaveModel.getRemark());
			cv.put(db.TLEAVE_TEACH_NAME,leaveModel.getStudentName());
			con.insert(db.TBL_T_LEAVE, null, cv);
			cv.clear();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			close();
		}
	}
	
	public int getLastInsertedLeaveId(){
		int id = 0;
		try{
			open();
			// Gives the highest stored id, not necessarily the most recently added row; stays 0 if
			// the query fails.
			Cursor c = con.rawQuery("select MAX("+db.T_LEAVE_ID+") from "+db.TBL_T_LEAVE,null);
			if(c.moveToFirst()){
				id = c.getInt(0);
			}
			c.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			close();
		}
		return id;
	}
	//store leave status and remark from a push notification in the given database
	public void updateFromPushNotification(LeaveModel model,String dbName){
		try{
			// Opens the database named by dbName for this call only; db stays on "Magnet".
			con = new DBConnection(this.context, dbName).getWritableDatabase();
			ContentValues cv = new ContentValues();
			// The id column is set to its own current value, since rows are matched on that same
			// id.
			cv.put(db.T_LEAVE_ID, model.getId());
			cv.put(db.T_LEAVE_STATUS, model.getStatus());
			// With no remark the stored remark is kept instead of being written as null.
			if(model.getRemark()!=null)
				cv.put(db.T_LEAVE_REMARK,model.getRemark());
			// Nothing changes if no row has this id.
			con.update(db.TBL_T_LEAVE, cv, db.T_LEAVE_ID+"=?", new String[]{String.valueOf(model.getId())});
			cv.clear();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			close();
		}
	}
	
	public ArrayList<LeaveModel> getAllLeaves(){
		ArrayList<LeaveModel> array = new ArrayList<LeaveModel>();
		try{
			open();
			// Dates are compared as stored values, so newest-first holds only if the stored format
			// sorts that way.
			Cursor c = con.rawQuery("select * from "+db.TBL_T_LEAVE+" ORDER BY "+db.T_LEAVE_DATE+" DESC", null);
			if(c.moveToFirst()){
				do{
					LeaveModel model = new LeaveModel();
					// Read by position: id, title, message, date, status, teacher, remark, teacher
					// name.
					model.setId(c.getInt(0));
					model.setTitle(c.getString(1));
					model.setMessage(c.getString(2));
					model.setDate(c.getString(3));
					model.setStatus(c.getInt(4));
					model.setStudent(c.getString(5));
					model.setRemark(c.getString(6));
					model.setStudentName(c.getString(7));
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
	
	//get count of dates
	public int getLeaveDatesCount(){
		int count = 0;
		try{
			open();
			// Counts distinct dates, so two leaves on one date count once.
			Cursor c = con.rawQuery("select count(distinct "+db.T_LEAVE_DATE+") from "+db.TBL_T_LEAVE,null);
			if(c.moveToFirst())
				count = c.getInt(0);
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			close();
		}
		return count;
	}
	
	public int getUnreadCount(){
		int count = 0;
		try{
			open();
			// Status 0 marks a leave not yet read.
			Cursor c = con.rawQuery("select count(*) from "+db.TBL_T_LEAVE+" where "+db.T_LEAVE_STATUS+"=0",null);
			if(c.moveToFirst())
				count = c.getInt(0);
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			close();
		}
		return count;
	}
	
	//update read status - update status of leave
	public void updateReadStatus(int leaveId,int leaveStatus,String remark){
		try{
			open();
			ContentValues cv = new ContentValues();
			cv.put(db.T_LEAVE_STATUS, leaveStatus);
			if(remark != null)
				cv.put(db.T_LEAVE_REMARK, remark);
			// The id is joined into the where text; an id that does not exist updates nothing.
			con.update(db.TBL_T_LEAVE, cv, db.T_LEAVE_ID+"="+leaveId,null);
			cv.clear();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			close();
		}
	}
	
	public void delete(int leave_id){
		try{
			open();
			// Deletes only the row with this id; nothing happens if none exists.
			String strFilter = db.T_LEAVE_ID + "=" + leave_id;
			con.delete(db.TBL_T_LEAVE, strFilter, null);		
		} catch(Exception e){
			e.printStackTrace();
		} finally{
			close();
		}
	}
	
	//delete all records from table 
	public void deletTable(){
		try{
			open();
			con.delete(db.TBL_T_LEAVE, null, null);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			close();
		}
	}
	
}
