/*
 * Stores notes in tbl_notes of the "Magnet" database and reads, changes or removes them by
 * not_tbl_id. Every method opens a writable handle, runs one statement and closes the handle in
 * finally. A failure is printed and leaves an empty list, a null result or no change.
 */
package service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dbConnection.DBConnection;

import java.util.ArrayList;

import model.NoteModel;

public class NoteService 
{
	SQLiteDatabase con;DBConnection db;
	
	public NoteService(Context context) 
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
	
	public void insert(NoteModel model)
	{
		try
		{
			open();
			ContentValues cv = new ContentValues();
			// The id comes from the model; update, getNoteById and delete all find notes by it.
			cv.put("not_tbl_id", model.getTblId());
			cv.put("not_body",model.getBody());
			cv.put("not_title", model.getTitle());
			cv.put("not_date", model.getDate());
			cv.put("not_class", model.getCls());
			cv.put("not_div", model.getDivision());
			cv.put("not_sub", model.getSubject());
			
			con.insert("tbl_notes",null,cv);
			cv.clear();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally{close();}
	}
	
	public void update(NoteModel model)
	{
		try
		{
			open();
			ContentValues cv = new ContentValues();
			cv.put("not_body",model.getBody());
			cv.put("not_title", model.getTitle());
			cv.put("not_date", model.getDate());
			cv.put("not_class", model.getCls());
			cv.put("not_div", model.getDivision());
			cv.put("not_sub", model.getSubject());
			
			// Overwrites every stored field except the id for the note whose not_tbl_id matches
			// the model's. No row changes if none matches.
			con.update("tbl_notes",cv, "not_tbl_id = "+model.getTblId(),null);
			cv.clear();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally{close();}
	}
	
	public ArrayList<NoteModel> getDetails()
	{
		ArrayList<NoteModel> array = new ArrayList<NoteModel>();
		
		try{
			open();
			Cursor c = con.rawQuery("select * from tbl_notes", null);
			if(c.moveToFirst())
			{
				do {
					NoteModel note = new NoteModel();
					// Positions differ from the insert key order: body 0, title 1, id 2, then
					// date, class, division and subject. This relies on the table's declared
					// column order.
					note.setBody(c.getString(0));
					note.setTitle(c.getString(1));
					note.setTblId(c.getInt(2));
					note.setDate(c.getString(3));
					note.setCls(c.getString(4));
					note.setDivision(c.getString(5));
					note.setSubject(c.getString(6));
					array.add(note);
					
				} while (c.moveToNext());
			}
			c.close();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			close();
		}
		return array;
	}
	
	public NoteModel getNoteById(int id)
	{
		// Stays null when no note has this id or the query throws, so callers must check for null.
		NoteModel note=null;
		try
		{
			open();
			Cursor c = con.rawQuery("select * from tbl_notes where not_tbl_id = "+id,null);
			if(c.moveToFirst()){
					note = new NoteModel();
					note.setBody(c.getString(0));
					note.setTitle(c.getString(1));
					note.setTblId(c.getInt(2));
					note.setDate(c.getString(3));
					note.setCls(c.getString(4));
					note.setDivision(c.getString(5));
					note.setSubject(c.getString(6));
			}
			c.close();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			close();
		}
		return note;
	}
	
	public void delete(int id)
	{
		try{
			open();
			// Removes only the rows with this id. deletTable, by contrast, passes a null where
			// clause and clears every note.
			con.delete("tbl_notes", "not_tbl_id = "+id, null);
		   }catch (Exception e) {
			  e.printStackTrace();
		   }finally{	close();}
	}
	
	public void deletTable(){
		try{
			open();
			con.delete("tbl_notes", null, null);
		   }catch (Exception e) {
			  e.printStackTrace();
		   }finally{	close();}
	}
}
