/*
 * Keeps a local table of teacher profiles (id, name, photo bytes, image URL, permission flag) and
 * serves lookups on it. Every public method opens a writable handle to "Magnet" into con, runs one
 * statement or query, and closes the handle in finally; exceptions are printed and swallowed, so
 * callers receive an empty list, null, an empty string, false or 0. Five query methods build
 * TeacherModel objects by reading columns 0 to 4 by position, so they all depend on one table
 * column order. Lookups differ when nothing matches: getDetailsById returns an empty list,
 * getDetailById null and getNameById an empty string.
 */
package service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import dbConnection.DBConnection;

import java.util.ArrayList;

import model.TeacherModel;

public class TeacherService {

	DBConnection db;
	SQLiteDatabase con;
	
	public TeacherService(Context c) {
		db = new DBConnection(c, "Magnet");
	}
	private void open() {
		con = db.getWritableDatabase();
	}
	private void close() {
		con.close();
	}
	//insert into local db
	public void insert(TeacherModel teacherModel){
		try{
			open();
			ContentValues cv = new ContentValues();
			cv.put(db.TEACHER_ID, teacherModel.getId());
			cv.put(db.TEACHER_NAME, teacherModel.getName());
			cv.put(db.TEACHER_PHOTO,teacherModel.getPhoto());
			cv.put(db.TEACHER_IMG_URL,teacherModel.getImg_url());
			cv.put(db.TEACHER_PERMISSION,teacherModel.getPermission());
			con.insert(db.TBL_TEACHER_PROFILE, null, cv);
			cv.clear();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			close();
		}
	}
	//get all details of teachers from local db
	public ArrayList<TeacherModel> getDetails(){
		ArrayList<TeacherModel> array = new ArrayList<TeacherModel>();
		try{
			open();
			Cursor c = con.rawQuery("select * from "+db.TBL_TEACHER_PROFILE, null);
			if(c.moveToFirst()){
				do{
					TeacherModel model = new TeacherModel();
					// Teacher ids are text and are read with getString.
					model.setId(c.getString(0));
					model.setName(c.getString(1));
					// The photo column holds raw image bytes.
					model.setPhoto(c.getBlob(2));
					model.setImg_url(c.getString(3));
					model.setPermission(c.getInt(4));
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
	
	//get all teachers from table excluding given teacher id, ordered by name
	public ArrayList<TeacherModel> getOtherTeachers(String teach_id){
		ArrayList<TeacherModel> array = new ArrayList<TeacherModel>();
		try{
			open();
			// collate nocase makes the exclusion ignore letter case, so passing "T1" also drops
			// "t1"; the rest sort by name.
			Cursor c = con.rawQuery("select * from "+db.TBL_TEACHER_PROFILE+" where "+db.TEACHER_ID+" != ? collate nocase order by "+db.TEACHER_NAME, new String[]{String.valueOf(teach_id)});
			if(c.moveToFirst()){
				do{
					TeacherModel model = new TeacherModel();
					model.setId(c.getString(0));
					model.setName(c.getString(1));
					model.setPhoto(c.getBlob(2));
					model.setImg_url(c.getString(3));
					model.setPermission(c.getInt(4));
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
	
	public ArrayList<TeacherModel> getDetailsForSearch(String name){
		ArrayList<TeacherModel> array = new ArrayList<TeacherModel>();
		try{
			open();
			// Loads every row and filters in Java rather than in SQL.
			Cursor c = con.rawQuery("select * from "+db.TBL_TEACHER_PROFILE, null);
			if(c.moveToFirst()){
				do{
					Log.d("name", name+" f");
					// Case-insensitive substring match after trimming both sides, e.g. " ann"
					// matches "Joanne"; an empty name matches every teacher.
					if((c.getString(1).toLowerCase().trim()).contains(name.toLowerCase().trim())){
					TeacherModel model = new TeacherModel();
					model.setId(c.getString(0));
					model.setName(c.getString(1));
					model.setPhoto(c.getBlob(2));
					model.setImg_url(c.getString(3));
					model.setPermission(c.getInt(4));
					array.add(model);
					}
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
	
	//get all details of a teacher from local db using teacher id
	public ArrayList<TeacherModel> getDetailsById(String teacher_id){
		ArrayList<TeacherModel> array = new ArrayList<TeacherModel>();
		try{
			open();
			// Every row with this id is returned; an unknown id gives an empty list.
			Cursor c = con.rawQuery("select * from "+db.TBL_TEACHER_PROFILE+" where "+db.TEACHER_ID+"=?", new String[]{String.valueOf(teacher_id)});
			if(c.moveToFirst()){
				do{
					TeacherModel model = new TeacherModel();
					model.setId(c.getString(0));
					model.setName(c.getString(1));
					model.setPhoto(c.getBlob(2));
					model.setImg_url(c.getString(3));
					model.setPermission(c.getInt(4));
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
	
	public TeacherModel getDetailById(String id) {
		// Stays null when no teacher has this id; only the first matching row is read.
		TeacherModel model=null;
		try{
			open();
			Cursor c=con.rawQuery("select * from "+db.TBL_TEACHER_PROFILE+" where "+db.TEACHER_ID+"=?", new String[]{String.valueOf(id)});
			if(c.moveToFirst()){
				model=new TeacherModel();
				model.setId(c.getString(0));
				model.setName(c.getString(1));
				model.setPhoto(c.getBlob(2));
				model.setImg_url(c.getString(3));
				model.setPermission(c.getInt(4));
			}
			c.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			close();
		}
		return model;
	}
	
	public String getNameById(String id){
		// An empty string, not null, comes back for an unknown id.
		String name="";
		try{
			open();
			Cursor c=con.rawQuery("select "+db.TEACHER_NAME+" from "+db.TBL_TEACHER_PROFILE+" where "+db.TEACHER_ID+"=?", new String[]{String.valueOf(id)});
			if(c.moveToFirst()){
				name=c.getString(0);
			}
			c.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			close();
		}
		return name;
	}
	
	public void updateImage(TeacherModel model){
		try{
		open();
		ContentValues cv=new ContentValues();
		// Only the photo column changes; rows are matched on the model's id, and nothing happens
		// if none match.
		cv.put(db.TEACHER_PHOTO, model.getPhoto());
		con.update(db.TBL_TEACHER_PROFILE, cv,db.TEACHER_ID+"=?", new String[]{String.valueOf(model.getId())});
		cv.clear();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally
		{
			close();
		}
	}
	public boolean isPermitted(){
		boolean flag=false;
		try{
			open();
			// With no where clause only the first row's permission is checked; 1 means permitted,
			// and any other value or an empty table gives false.
			Cursor c=con.rawQuery("select "+db.TEACHER_PERMISSION+" from "+db.TBL_TEACHER_PROFILE, null);
			if(c.moveToFirst()){
				if(c.getInt(0) == 1){
					flag=true;
				}
			}
			c.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally
		{
			close();
		}
		return flag;
	}
	
	public byte[] getImageById(String id){
		// Stays null when the id is unknown.
		byte[] img=null;
		try{
			open();
			Cursor c=con.rawQuery("select "+db.TEACHER_PHOTO+" from "+db.TBL_TEACHER_PROFILE+" where "+db.TEACHER_ID+"=?",new String[]{String.valueOf(id)});
			if(c.moveToFirst())
				img=c.getBlob(0);
			c.close();
		}catch (Exception e) {
			e.printStackTrace();
		}finally
		{
			close();
		}
		return img;
	}
	public int getRowCount(){
		int rows = 0;
		try
	    {		open();
	            // count(*) always yields one row, so rows stays 0 only for an empty table or a
	            // failed query.
	            Cursor c =  con.rawQuery("select count(*) from "+db.TBL_TEACHER_PROFILE ,null);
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
			// Removes all rows while keeping the table.
			con.delete(db.TBL_TEACHER_PROFILE, null, null);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			close();
		}
	}

}
