/*
 * Manages the login record in tbl_login of the "Magnet" database, and the logout path that wipes
 * the local data. Most methods share one pattern: open a writable handle, run one query or update,
 * close in finally, print any exception and return a default. logout resets db_last_login in
 * tbl_dbnames and then calls clearAllTables, which builds one service per table and empties each
 * table. getAllClass opens every database listed in tbl_dbnames and collects one class record from
 * each whose login type is not "T".
 */
package service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dbConnection.DBConnection;

import java.util.ArrayList;

import model.LoginModel;
import model.StudentModel;

public class LoginService 
{
	/**
	 * context is kept so that logout, getAllClass and clearAllTables can open further connections
	 * and build other services after construction.
	 */
	SQLiteDatabase con;DBConnection db;private Context context;
	
	public LoginService(Context context) 
	{
	 db = new DBConnection(context,"Magnet");
	 this.context = context;
	}
	
	private void open()
	{
			con = db.getWritableDatabase();
	}

	
	private void close()
	{
		con.close();
	}
	
	public void insert(LoginModel model)
	{
		try
		{
			open();
			ContentValues cv = new ContentValues();
			cv.put("login_name",model.getName());
			cv.put("login_pswd", model.getPassword());
			cv.put("login_type", model.getType());
			cv.put("server_url", model.getServer_url());

			con.insert("tbl_login",null,cv);
			cv.clear();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally{close();}
	}
	
	public ArrayList<String> getDetails(){
		// Returns a flat list with three strings per row: name, password and type, taken by column
		// position. Row n's name is at index 3n, so two rows give six entries.
		ArrayList<String>  arry = new ArrayList<String>();
		try{
		open();
		Cursor c = con.rawQuery("select * from tbl_login",null);
			if(c.moveToFirst()){
				do {
					arry.add(c.getString(0));//1 login name
					arry.add(c.getString(1));//2 login password
					arry.add(c.getString(2));
				} while (c.moveToNext());
			}
			c.close();
		}catch(Exception e){
			e.printStackTrace();
		}finally{close();}
	return arry;	
	}
	
	public String getUserName()
	{
		// Holds the first row's login_name; it stays at this initial value when the table is empty
		// or the query throws.
		String name = "";
		try
		{
			open();
			Cursor c = con.rawQuery("select login_name from tbl_login", null);
			if (c.moveToFirst()) {
				name = c.getString(0);
			}
			c.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		finally {	close();}
		return name;
	}
	
	public void updateType(String type){
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("login_type", type);
			// A null where clause changes every row of tbl_login, not just one login.
			con.update("tbl_login", cv, null, null);
			cv.clear();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}

	}
	
	public int getRowCount(){
		// Stays 0 both for an empty table and when the query throws.
		int rows = 0;
		try{
			open();
			
			Cursor c = con.rawQuery("select count(*) from tbl_login", null);
			if(c.moveToFirst()){
				rows = c.getInt(0);
			}
			c.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		finally{close();}
		return rows;
	}

	public void logout(){//clear last login and all tables
		try{
			
			// Opens its own connection into con instead of calling open(); the finally block still
			// closes it through close().
			DBConnection db = new DBConnection(context, "Magnet");
			con = db.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("db_last_login", 0);
		// Sets db_last_login to 0 on every tbl_dbnames row before any table is cleared.
		con.update("tbl_dbnames",cv, null, null);
		
		clearAllTables();
		cv.clear();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			close();}
	}
	
	public void updateVerify(){
		try{
			open();
			ContentValues cv = new ContentValues();
			cv.put("verify", "1");
			// With no where clause, every login row gets verify set to "1".
			con.update("tbl_login", cv, null,null);
			cv.clear();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{close();}
	
	}
	
	public String getServerUrl(){
		String url = null;
		try{
			open();
			
			Cursor c = con.rawQuery("select server_url from tbl_login", null);
			// Takes server_url from the last row. url stays null when there are no rows or the
			// query fails.
			if(c.moveToLast()){
				url = c.getString(0);
			}
			c.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		finally{close();}
		return url;
	}
	
	/**
	 * Builds one StudentModel for each database named in tbl_dbnames whose first login_type is not
	 * "T".
	 */
	public ArrayList<StudentModel> getAllClass(){
		StudentModel model;
		ArrayList<StudentModel> array = new ArrayList<StudentModel>();
		try{
			DBConnection db = new DBConnection(context,"Magnet");
			con = db.getWritableDatabase();
			Cursor c = con.rawQuery("select dbname from tbl_dbnames" , null);
				if(c.moveToFirst()){
					do {
						// Opens the database named in this row and points con at it. c keeps
						// reading the "Magnet" list because the cursor belongs to the database it
						// came from.
						db = new DBConnection(context,c.getString(0));
						con = db.getWritableDatabase();
						Cursor c1 = con.rawQuery("select login_type from tbl_login" , null);
						c1.moveToFirst();
						if(!c1.getString(0).equals("T"))
						{
							Cursor c2 = con.rawQuery("select * from tbl_student" , null);
							c2.moveToFirst();
							model = new StudentModel();
							// Takes columns 2, 13 and 7 of the first tbl_student row, by position,
							// as stud_class, division and reg_no.
							model.setStud_class(c2.getString(2));
							model.setDivision(c2.getString(13));
							model.setReg_no(c2.getString(7));
							array.add(model);
							c2.close();
						}
						c1.close();
						
					}while(c.moveToNext());
				}
			
			c.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		finally{close();}
		return array;		
	}
	
	public void deletTable(){
		try{
		open();
		con.delete("tbl_login", null, null);
		
		}catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			close();
		}
	}
	
	public void clearAllTables(){
		
		// Each call builds a fresh service from the stored context, and that service runs its own
		// delete on its table. ParentAttendanceService is called twice, once to clear absences and
		// once to clear holidays.
		LoginService ls = new LoginService(context);ls.deletTable();
		StudentService ss = new StudentService(context);ss.deletTable();
		NoteService ns = new NoteService(context);ns.deletTable();
		EventService es = new EventService(context);es.deletTable();
		ContactService cs = new ContactService(context);cs.deletTable();
		ChatService chs = new ChatService(context);chs.deletTable();
		AssignemntService as = new AssignemntService(context);as.deletTable();
		SubjectService sbs = new SubjectService(context);sbs.deletTable();
		TeacherService ts = new TeacherService(context);ts.deletTable();
		DiaryService ds = new DiaryService(context);ds.deletTable();
		TimeTableService tts = new TimeTableService(context);tts.deletTable();
		ExamTTService ets = new ExamTTService(context);ets.deletTable();
		ParentAttendanceService pas = new ParentAttendanceService(context);pas.deletAbsent();
		 pas = new ParentAttendanceService(context);pas.deleteHoliday();
		GalleryService gs = new GalleryService(context);gs.deletTable();
		PrincipalService ps = new PrincipalService(context); ps.deletTable();
		gs = new GalleryService(context);gs.deletTable();
		ManagemnetService ms = new ManagemnetService(context); ms.deletTable();
		LeaveService ls1= new LeaveService(context);ls1.deletTable();
		AdminMsgService ams = new AdminMsgService(context); ams.deleteTable();
		PendingFeeService pfs = new PendingFeeService(context); pfs.deletTable();
		PaidFeeService pfs2 = new PaidFeeService(context); pfs2.deletTable();
		TransactionService trs = new TransactionService(context); trs.deletTable();
		NotificationService nos = new NotificationService(context); nos.deleteTable();
		SpecialMsgService sms = new SpecialMsgService(context); sms.deleteTable();
		TeacherLeaveService tls = new TeacherLeaveService(context); tls.deletTable();
	}
	
	
}
