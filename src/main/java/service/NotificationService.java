/*
 * Keeps notifications in tbl_notification of the "Magnet" database, each with a read flag. insert
 * adds a row, and getDetails lists every row with the newest id first. getUnreadCount counts rows
 * whose flag is 0, while updateReadStatus and setAllAsRead set the flag to 1, so the count drops
 * as notifications are marked read. Each method opens its own handle, closes it in finally and
 * prints any exception.
 */
package service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dbConnection.DBConnection;

import java.util.ArrayList;

import model.NotificationModel;

public class NotificationService {

	SQLiteDatabase con;DBConnection db;


	public NotificationService(Context context) 
	{
		db=new DBConnection(context,"Magnet");

	}//end of constructor

	private void open()
	{
		con=db.getWritableDatabase();
	}

	private void close()
	{	con.close();}

	public void insert(NotificationModel model)
	{
		try{
			open();
			ContentValues initialValues=new ContentValues();
			// notif_id is left to SQLite; update, getMsgById, updateReadStatus and delete look rows
			// up by it.
			initialValues.put("notif_title",model.getTitle());
			initialValues.put("notif_msg",model.getMsg());
			initialValues.put("notif_read",model.getRead());

			con.insert("tbl_notification",null,initialValues);
			initialValues.clear();
		}catch(Exception e)
		{
			e.printStackTrace();
		}finally{close();}

	}//end of insert

	public void update(NotificationModel model)
	{
		try{
			open();
			ContentValues initialValues=new ContentValues();
			initialValues.put("notif_title",model.getTitle());
			initialValues.put("notif_msg",model.getMsg());
			initialValues.put("notif_read",model.getRead());

			// Rewrites the title, message and read flag of the row whose notif_id equals the
			// model's id, so the model must carry an id read back from the table.
			con.update("tbl_notification",initialValues,"notif_id="+model.getId(),null);
			initialValues.clear();
		}catch(Exception e)
		{
			e.printStackTrace();
		}finally{close();}
	}

	public ArrayList<NotificationModel> getDetails()
	{
		ArrayList<NotificationModel> array=new ArrayList<NotificationModel>();
		try{
			open();
			// Sorting by notif_id descending puts higher ids first: rows 1, 2, 3 come back as [3,
			// 2, 1].
			Cursor c= con.rawQuery("select * from tbl_notification order by notif_id desc",null);
			if(c.moveToFirst())
			{
				do{
					NotificationModel model=new NotificationModel();
					// Columns are read by position: id 0, title 1, message 2, read flag 3.
					model.setId(c.getInt(0));
					model.setTitle(c.getString(1));
					model.setMsg(c.getString(2));
					model.setRead(c.getInt(3));					
					array.add(model);					
				}while(c.moveToNext());				 
			}
			c.close();
		}catch(Exception e)
		{e.printStackTrace();
		}finally{close();}
		return array;
	}

	public NotificationModel getMsgById(int id)
	{
		// Stays null when no row has this id or the query throws.
		NotificationModel model=null;
		try{
			open();
			Cursor c= con.rawQuery("select * from tbl_notification where notif_id = "+id,null);
			if(c.moveToFirst())
			{
				model=new NotificationModel();
				model.setId(c.getInt(0));
				model.setTitle(c.getString(1));
				model.setMsg(c.getString(2));
				model.setRead(c.getInt(3));
			}
			c.close();
		}catch(Exception e)
		{e.printStackTrace();
		}finally{close();}
		return model;
	}

	public int getUnreadCount()
	{
		int count = 0;
		try{
			open();
			// Only rows with notif_read exactly 0 are counted. Flags 0, 1, 0 give 2; an empty
			// table or a failed query gives 0.
			Cursor c = con.rawQuery("select count(*) from tbl_notification where notif_read=0", null);
			if(c.moveToFirst()){
				count = c.getInt(0);
			}
			c.close();
		}catch(Exception e){
			e.printStackTrace();
		}finally{close();
		}
		return count;
	}

	public void updateReadStatus(int id)
	{
		try{
			open();
			ContentValues initvalue = new ContentValues();
			initvalue.put("notif_read", 1);
			// Marks just the one notification with this id as read, which lowers getUnreadCount by
			// one if it was unread.
			con.update("tbl_notification", initvalue, "notif_id="+id, null);
			initvalue.clear();
		}catch(Exception e){
			e.printStackTrace();
		}finally{close();
		}
	}
	public void setAllAsRead()
	{
		try{
			open();
			ContentValues initvalue = new ContentValues();
			initvalue.put("notif_read", 1);
			// The null where clause marks every notification as read, so getUnreadCount then
			// returns 0.
			con.update("tbl_notification", initvalue, null, null);
			initvalue.clear();
		}catch(Exception e){
			e.printStackTrace();
		}finally{	close();}
	}

	public void delete(int id)
	{
		try{
			open();
			con.delete("tbl_notification","notif_id="+id,null);
		}catch(Exception e)
		{e.printStackTrace();
		}finally{close();}
	}

	public void deleteTable()
	{
		try{
			open();
			con.delete("tbl_notification", null, null);
		}catch(Exception e){
			e.printStackTrace();
		}finally{close();
		}
	}


}//end of class
