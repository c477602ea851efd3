/*
 * Holds paid-fee records in tbl_paid_fee of the "Magnet" database. insert stores one record using
 * the id supplied by the model, and getAllPaidFees lists the records ordered by paid_date.
 * getCount, delete and deletTable report or remove rows. Every method opens a handle, runs one
 * statement, closes the handle in finally and prints any exception.
 */
package service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dbConnection.DBConnection;

import java.util.ArrayList;

import model.PaidFeeModel;

public class PaidFeeService {

	SQLiteDatabase con;DBConnection db;
	
	public PaidFeeService(Context context) {
		db=new DBConnection(context, "Magnet");
	}//end of constructor

	private void open()
	{
		con=db.getWritableDatabase();
	}
	
	private void close() {
		con.close();
	}
	
	public void insert(PaidFeeModel model )
	{
		try{
			open();
			ContentValues cv= new ContentValues();
			cv.put("paid_id",model.getId());
			cv.put("paid_date", model.getDate());
			cv.put("paid_bill_no", model.getBillNum());
			cv.put("paid_particulars", model.getParticulars());
			cv.put("paid_amount", model.getAmount());

			con.insert("tbl_paid_fee", null, cv);
			cv.clear();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			close();
		}
	}
	
	public ArrayList<PaidFeeModel> getAllPaidFees(){
		PaidFeeModel model;
		ArrayList<PaidFeeModel> array=new ArrayList<PaidFeeModel>();
		try{
			open();
			// The order follows SQLite's comparison of the stored paid_date values; for text
			// values that is character order, so "10" sorts before "9".
			Cursor c = con.rawQuery("select * from tbl_paid_fee ORDER BY paid_date ASC", null);
			if(c.moveToFirst()){
				do {
					model=new PaidFeeModel();
					model.setId(c.getInt(0));
					model.setDate(c.getString(1));
					model.setBillNum(c.getString(2));
					model.setParticulars(c.getString(3));
					// The amount is read as a string and passed on unchanged; no number conversion
					// happens here.
					model.setAmount(c.getString(4));
					array.add(model);
				} while (c.moveToNext());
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
	
	public int getCount(){
		// Stays 0 for an empty table and when the query throws.
		int count = 0;
		try{
			open();
			Cursor c = con.rawQuery("select count(*) from tbl_paid_fee", null);
			if(c.moveToFirst()){
				count  = c.getInt(0);
			}
			c.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		finally{close();}
		return count;
	}
	
	public void delete(int id){
		try{
			open();
			// Deletes only the rows whose paid_id matches. deletTable passes a null where clause
			// and empties the table.
			String strFilter = "paid_id="+id;
			con.delete("tbl_paid_fee", strFilter, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			close();}
	}
	
	public void deletTable(){
		try{
			open();
			con.delete("tbl_paid_fee", null, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			close();}
	}
}
