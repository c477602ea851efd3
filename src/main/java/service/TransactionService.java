/*
 * Records payment transactions (pending ids, order id, transaction id, payment id) in a local
 * table and lists, counts and deletes them. Each method opens a writable handle to "Magnet" into
 * con and closes it in finally, printing and swallowing errors so callers get an empty list or 0.
 */
package service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dbConnection.DBConnection;

import java.util.ArrayList;

import model.TransactionModel;

public class TransactionService {

	DBConnection db;
	SQLiteDatabase con;
	
	public TransactionService(Context c) {
		db = new DBConnection(c, "Magnet");
	}
	private void open() {
		con = db.getWritableDatabase();
	}
	private void close() {
		con.close();
	}
	
	//insert into local db
	public void insert(TransactionModel transModel){
		try{
			open();
			ContentValues cv = new ContentValues();
			// tr_id is left to the database.
			cv.put(db.TR_PEND_IDS,transModel.getPendIds());
			cv.put(db.TR_ORDER_ID,transModel.getOrderId());
			cv.put(db.TR_TRANS_ID,transModel.getTransactionId());
			cv.put(db.TR_PAY_ID, transModel.getPaymentId());
			con.insert(db.TBL_TRANSACTION, null, cv);
			cv.clear();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			close();
		}
	}
	
	public ArrayList<TransactionModel> getAllTransactions(){
		ArrayList<TransactionModel> array = new ArrayList<TransactionModel>();
		try
		{
			open();
			Cursor c = con.rawQuery("select * from "+db.TBL_TRANSACTION, null);
			if(c.moveToFirst()){
				do{
					TransactionModel tr_model = new TransactionModel();
					// Read by position: the stored id first, then pending ids, order, transaction
					// and payment ids.
					tr_model.setId(c.getInt(0));
					tr_model.setPendIds(c.getString(1));
					tr_model.setOrderId(c.getString(2));
					tr_model.setTransactionId(c.getString(3));
					tr_model.setPaymentId(c.getString(4));
					array.add(tr_model);
				}while(c.moveToNext());
			}
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			close();
		}
		return array;
	}
	
	public int getCount(){
		int count = 0;
		try
		{
			open();
			// count(*) always yields one row, so 0 means an empty table or a failed query.
			Cursor c = con.rawQuery("select count(*) from "+db.TBL_TRANSACTION, null);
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
	
	public void delete(int trans_id){
		try{
			open();
			// Removes only the row with this id; an unknown id deletes nothing.
			String strFilter = db.TR_ID + "=" + trans_id;
			con.delete(db.TBL_TRANSACTION, strFilter, null);		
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
			// A null where clause removes every row while keeping the table.
			con.delete(db.TBL_TRANSACTION, null, null);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			close();
		}
	}
}
