/*
 * Keeps management entries in tbl_management of the "Magnet" database: an image URL, a name, a
 * position and an image blob. insert stores the text fields, and getDetails reads every row
 * including the blob. updateImage later fills mgmt_blob for the one row found by mgmt_tbl_id and
 * returns how many rows changed. Each call opens and closes its own handle and prints any
 * exception.
 */
package service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dbConnection.DBConnection;

import java.util.ArrayList;

import model.ManagementModel;

public class ManagemnetService 
{
    SQLiteDatabase con;DBConnection db;
	
	public ManagemnetService(Context context) 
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
	
	public void insert(ManagementModel model)
	{
		try
		{
			open();	
			ContentValues cv = new ContentValues();
			// Neither mgmt_blob nor mgmt_tbl_id is set here; the blob is filled in later by
			// updateImage.
			cv.put("mgmt_img_url", model.getImg_url());
			cv.put("mgmt_name", model.getName());
			cv.put("mgmt_position", model.getPosition());
			con.insert("tbl_management",null,cv);
			cv.clear();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally{close();}
	}
	
	public ArrayList<ManagementModel> getDetails()
	{
		ManagementModel managementModel;
		ArrayList<ManagementModel> array = new ArrayList<ManagementModel>();
		try{
			open();
			Cursor c = con.rawQuery("select * from tbl_management", null);
			if(c.moveToFirst())
			{
				do {
					managementModel = new ManagementModel();
					// Columns are read by position: blob 0, URL 1, name 2, position 3, id 4.
					managementModel.setBlob(c.getBlob(0));
					managementModel.setImg_url(c.getString(1));
					managementModel.setName(c.getString(2));
					managementModel.setPosition(c.getString(3));
					managementModel.setTbl_id(c.getInt(4));
					array.add(managementModel);
					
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
	
	public int updateImage(ManagementModel model)
	{
		// Returns the count from update: 1 when one row matches the model's tbl_id, and 0 when
		// none matches or an exception is thrown.
		int up = 0;
		try
		{
			open();	
			ContentValues cv = new ContentValues();
			cv.put("mgmt_blob", model.getBlob());
			
			up = con.update("tbl_management", cv, "mgmt_tbl_id="+model.getTbl_id(), null);
			cv.clear();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally{close();}
		
		return up;
	}
	
	public void deletTable()
	{
		try{
			open();
			con.delete("tbl_management", null, null);
			
		   }catch (Exception e) {
			  e.printStackTrace();
		   }finally{
			  close();
		   }
	}
}
