/*
 * Stores and reads library entries in tbl_library of the database opened through DBConnection
 * under the name "Magnet". Each public method opens a writable handle, runs one statement and
 * closes the handle in finally, so no handle outlives a call. Any exception is printed and the
 * method returns its default, which is nothing or an empty list.
 */
package service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dbConnection.DBConnection;

import java.util.ArrayList;

import model.LibraryModel;

public class LibraryService 
{
    SQLiteDatabase con;DBConnection db;
	
	public LibraryService(Context context) 
	{
		 db = new DBConnection(context,"Magnet");
	}
	
	private void open()
	{
			con = db.getWritableDatabase();
	}

	
	private void close()
	{
		con.close();
	}
	
	public void insert(LibraryModel model)
	{
		try
		{
			open();
			ContentValues cv = new ContentValues();
			cv.put("lib_id", model.getId());
			cv.put("lib_link", model.getLink());
			cv.put("lib_name", model.getName());
			cv.put("lib_class", model.getClass_no());
			cv.put("lib_div", model.getDivision());
			cv.put("lib_thumb", model.getThumb_url());
	
			con.insert("tbl_library",null,cv);
			cv.clear();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally{close();}
	}
	
	public ArrayList<LibraryModel> getDetails()
	{
		ArrayList<LibraryModel> array = new ArrayList<LibraryModel>();
		try{
		open();
		Cursor c = con.rawQuery("select * from tbl_library" , null);
		// Walks the cursor from the last row back to the first, so the list is the reverse of the
		// query's row order: rows A, B, C come back as [C, B, A].
		if(c.moveToLast()){
			do {
				LibraryModel libraryModel = new LibraryModel();
				// Columns are read by position, so this relies on tbl_library's columns being
				// declared in the order id, link, name, class, division, thumb.
				libraryModel.setId(c.getInt(0));
				libraryModel.setLink(c.getString(1));
				libraryModel.setName(c.getString(2));
				libraryModel.setClass_no(c.getString(3));
				libraryModel.setDivision(c.getString(4));
				libraryModel.setThumb_url(c.getString(5));
				array.add(libraryModel);
			} while (c.moveToPrevious());
		}
		c.close();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			close();
		}
		return array;
	}
	
	public void deletTable(){
		try{
			open();
			con.delete("tbl_library", null, null);
		}catch (Exception e) {
			e.printStackTrace();
		}finally{	close();}
	}
}
