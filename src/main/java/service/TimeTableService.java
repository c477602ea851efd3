/*
 * Keeps a local timetable of one row per day with eight slot texts. insert writes a whole list
 * under one open handle, getDetails reads everything back in reverse row order, and deletTable and
 * getRowCount clear and count the table. Each method opens a writable handle to "Magnet" and
 * closes it in finally, printing and swallowing errors.
 */
package service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dbConnection.DBConnection;

import java.util.ArrayList;

import model.TimetableModel;

public class TimeTableService {

	DBConnection db;
	SQLiteDatabase con;
	
	public TimeTableService(Context c) {
		db = new DBConnection(c, "Magnet");
	}
	private void open() {
		con = db.getWritableDatabase();
	}
	private void close() {
		con.close();
	}
	public void insert(ArrayList<TimetableModel> timetableModel){
		try{
			// One open covers the whole loop; if an insert throws, the loop stops and rows written
			// before it stay in the table.
			open();
			for(int i=0;i<timetableModel.size();i++)
			{
			    // A fresh ContentValues is built for each model.
			    ContentValues cv = new ContentValues();
				cv.put(db.TT_T1, timetableModel.get(i).getTt1());
				cv.put(db.TT_T2, timetableModel.get(i).getTt2());
				cv.put(db.TT_T3,timetableModel.get(i).getTt3());
				cv.put(db.TT_T4,timetableModel.get(i).getTt4());
				cv.put(db.TT_T5,timetableModel.get(i).getTt5());
				cv.put(db.TT_T6,timetableModel.get(i).getTt6());
				cv.put(db.TT_T7,timetableModel.get(i).getTt7());
				cv.put(db.TT_T8,timetableModel.get(i).getTt8());
				cv.put(db.TT_DAY,timetableModel.get(i).getDay());
				con.insert(db.TBL_TIMETABLE, null, cv);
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
	//get all timetable rows from local db, last row first
	public ArrayList<TimetableModel> getDetails(){
		ArrayList<TimetableModel> array = new ArrayList<TimetableModel>();
		try{
			open();
			Cursor c = con.rawQuery("select * from "+db.TBL_TIMETABLE, null);
			// Starts at the last row and steps back, so rows returned as Mon, Tue, Wed come out as
			// Wed, Tue, Mon.
			if(c.moveToLast()){
				do{
					TimetableModel model = new TimetableModel();
					// Read by position: column 0 is the day, columns 1 to 8 the slots.
					model.setDay(c.getString(0));
					model.setTt1(c.getString(1));
					model.setTt2(c.getString(2));
					model.setTt3(c.getString(3));
					model.setTt4(c.getString(4));
					model.setTt5(c.getString(5));
					model.setTt6(c.getString(6));
					model.setTt7(c.getString(7));
					model.setTt8(c.getString(8));
					array.add(model);
				}while(c.moveToPrevious());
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
	//delete all records from table 
	public void deletTable(){
		try{
			open();
			con.delete(db.TBL_TIMETABLE, null, null);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			close();
		}
	}
	public int getRowCount(){
		int rows = 0;
		try
	    {		open();
	            // count(*) always yields one row, so rows is 0 only for an empty table or a failed
	            // query.
	            Cursor c =  con.rawQuery("select count(*) from "+db.TBL_TIMETABLE ,null);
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

}
