/*
 * Keeps an exam timetable in the tbl_exam_tt table of the "Magnet" SQLite database and reads it
 * back as ExamTTModel objects. Each public method opens a writable connection, does its work and
 * closes the connection in finally, so calls never share an open connection. Rows are grouped by
 * their exm_tile value: getDistinctTitles lists the groups and getDetailsByTitle returns the rows
 * of one group. Errors are printed and swallowed, which leaves an empty list or zero.
 */
package service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dbConnection.DBConnection;

import java.util.ArrayList;

import model.ExamTTModel;

public class ExamTTService {

    DBConnection db;
    /**
     * Set by open() and closed by close(); it is only valid within a single public call.
     */
    SQLiteDatabase con;

    public ExamTTService(Context c){
        db=new DBConnection(c,"Magnet");
    }

    private void open(){
        con=db.getWritableDatabase();
    }

    private void close(){
        con.close();
    }

    /**
     * Inserts each model as its own row, with no duplicate check and no transaction. A failure
     * midway keeps the rows already written and skips the rest. An empty list writes nothing.
     */
    public void insert(ArrayList<ExamTTModel> array){

        try {
            open();

            for (int i=0;i<array.size();i++) {
                ContentValues cv=new ContentValues();
                cv.put("exm_class",array.get(i).getStud_class());
                cv.put("exm_date",array.get(i).getDate());
                cv.put("exm_sub",array.get(i).getSubject());
                cv.put("exm_time",array.get(i).getTime());
                cv.put("exm_tile",array.get(i).getTitle());
                con.insert("tbl_exam_tt",null,cv);
                cv.clear();
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        finally {
            close();
        }
    }

    public ArrayList<ExamTTModel> getDetails(){
        ArrayList<ExamTTModel> array =new ArrayList<>();
        try {
            open();
            // Reads columns by position in this order: class, date, subject, time, title. This
            // relies on the table's column order.
            Cursor c= con.rawQuery("select * from tbl_exam_tt", null);
            if (c.moveToFirst()) {
                do {
                    ExamTTModel m=new ExamTTModel();
                    m.setStud_class(c.getString(0));
                    m.setDate(c.getString(1));
                    m.setSubject(c.getString(2));
                    m.setTime(c.getString(3));
                    m.setTitle(c.getString(4));
                    array.add(m);
                } while (c.moveToNext());
            }
            c.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            close();
        }
        return array;
    }

    public ArrayList<ExamTTModel> getDetailsByTitle(String title){
        ArrayList<ExamTTModel> array =new ArrayList<>();
        try {
            open();
            // The title is bound as an argument, so it is never parsed as SQL. String.valueOf
            // turns a null title into the text "null", which matches only rows that hold that
            // text.
            Cursor c = con.rawQuery("select * from tbl_exam_tt where exm_tile=?", new String[]{String.valueOf(title)});
            if (c.moveToFirst()) {
                do {
                    ExamTTModel m = new ExamTTModel();
                    m.setStud_class(c.getString(0));
                    m.setDate(c.getString(1));
                    m.setSubject(c.getString(2));
                    m.setTime(c.getString(3));
                    m.setTitle(c.getString(4));

                    array.add(m);
                } while (c.moveToNext());
            }
            c.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            close();
        }
        return array;
    }

    /**
     * Returns one model per distinct title, with only the title set. For example, titles
     * "Midterm", "Midterm" and "Final" give two models.
     */
    public ArrayList<ExamTTModel> getDistinctTitles(){
        ArrayList<ExamTTModel> array =new ArrayList<>();
        try {
            open();
            Cursor c= con.rawQuery("select distinct exm_tile from tbl_exam_tt", null);
            if (c.moveToFirst()) {
                do {
                    ExamTTModel m=new ExamTTModel();
                    m.setTitle(c.getString(0));
                    array.add(m);
                } while (c.moveToNext());
            }
            c.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            close();
        }
        return array;
    }

    /**
     * Removes all timetable rows; the table itself remains.
     */
    public void deletTable(){
        try {
            open();
            con.delete("tbl_exam_tt",null,null);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            close();
        }
    }

    /**
     * Returns the number of stored rows, or 0 for an empty table or a failure.
     */
    public int getRowCount(){
        int r=0;
        try {
            open();
            String sql = "select count(*) from tbl_exam_tt";
            Cursor c= con.rawQuery(sql, null);
            if (c.moveToFirst())
                r=c.getInt(0);
            c.close();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        finally {
            close();}
        return r;
    }
}
