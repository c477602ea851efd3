/*
 * Caches gallery images in the tbl_gallery table of the "Magnet" SQLite database. Each row holds
 * an image blob, a name, a parent name, an image URL and a table id. Each public method opens a
 * writable connection and closes it in finally. getDistinctItems picks one representative row per
 * parent name, getDetailsByName lists the rows for one parent, and updateImage replaces a row's
 * blob by its id. Errors are printed and swallowed, so callers see an empty list, zero or no
 * change.
 */
package service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dbConnection.DBConnection;

import java.util.ArrayList;

import model.GalleryModel;

public class GalleryService {

    DBConnection db;
    /**
     * Only valid between open() and close() inside a single public call.
     */
    SQLiteDatabase con;

    public GalleryService(Context c){
        db=new DBConnection(c,"Magnet");
    }

    private void open(){
        con=db.getWritableDatabase();
    }

    private void close(){
        con.close();
    }

    /**
     * Inserts each model as its own row, with no duplicate check and no transaction. If one insert
     * throws, the rows already written stay and the rest of the list is skipped.
     */
    public void insert(ArrayList<GalleryModel> array){

        try {
            open();
            for (int i=0;i<array.size();i++) {
                ContentValues cv=new ContentValues();
                cv.put("ga_blob",array.get(i).getBlob());
                cv.put("gallery_name",array.get(i).getName());
                cv.put("ga_parent_name",array.get(i).getParent_name());
                cv.put("ga_img_url",array.get(i).getImg_url());
                cv.put("ga_tbl_id",array.get(i).getTbl_id());
                con.insert("tbl_gallery",null,cv);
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

    /**
     * Changes only the blob. Every row whose ga_tbl_id equals the model's id is updated, and
     * nothing happens if no row has that id.
     */
    public void updateImage(GalleryModel m){
        try {
            open();
            ContentValues cv=new ContentValues();
            cv.put("ga_blob",m.getBlob());
            con.update("tbl_gallery",cv,"ga_tbl_id=" +m.getTbl_id(),null);
            cv.clear();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        finally {
            close();
        }
    }

    public ArrayList<GalleryModel> getDetails(){
        ArrayList<GalleryModel> array =new ArrayList<>();
        try {
            open();
            // Reads columns by position in this order: blob, name, parent name, image URL, id.
            // This relies on the table's column order.
            Cursor c= con.rawQuery("select * from tbl_gallery", null);
            if (c.moveToFirst()) {
                do {
                    GalleryModel m=new GalleryModel();
                    m.setBlob(c.getBlob(0));
                    m.setName(c.getString(1));
                    m.setParent_name(c.getString(2));
                    m.setImg_url(c.getString(3));
                    m.setTbl_id(c.getInt(4));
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
     * Returns one model per distinct parent name, built from the first row the inner query returns
     * for that name. For example, rows A1 and A2 under "A" and B1 under "B" give two models, for
     * A1 and B1 if SQLite returns them in that order.
     */
    public ArrayList<GalleryModel> getDistinctItems(){
        ArrayList<GalleryModel> array =new ArrayList<>();
        try {
            open();
            Cursor c1= con.rawQuery("select distinct ga_parent_name from tbl_gallery", null);
            if (c1.moveToFirst()) {
                do {
                    // Opens a second cursor for each parent name while c1 is still open. It is
                    // closed on every pass, so at most two cursors are live at once.
                    Cursor c= con.rawQuery("select * from tbl_gallery where ga_parent_name=?", new String[]{String.valueOf(c1.getString(0))});
                    if (c.moveToFirst()) {
                        GalleryModel m=new GalleryModel();
                        m.setBlob(c.getBlob(0));
                        m.setName(c.getString(1));
                        m.setParent_name(c.getString(2));
                        m.setImg_url(c.getString(3));
                        m.setTbl_id(c.getInt(4));
                        array.add(m);
                    }

                    c.close();
                } while (c1.moveToNext());
            }

            c1.close();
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
     * Returns the rows for one parent name. The image URL column is not copied, so these models
     * carry no URL from the table.
     */
    public ArrayList<GalleryModel> getDetailsByName(String parent_name){
        ArrayList<GalleryModel> array =new ArrayList<>();
        try {
            open();
            Cursor c = con.rawQuery("select * from tbl_gallery where ga_parent_name=?", new String[]{String.valueOf(parent_name)});
            if (c.moveToFirst()) {
                do {
                    GalleryModel m = new GalleryModel();
                    m.setBlob(c.getBlob(0));
                    m.setName(c.getString(1));
                    m.setParent_name(c.getString(2));
                    m.setTbl_id(c.getInt(4));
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
     * Reads the ga_tbl_id of the last row in query order, not the largest id. With ids 3, 9 and 5
     * stored in that order it returns 5. An empty table or a failure gives 0.
     */
    public int getLastID(){
        int r=0;
        try {
            open();
            String sql = "select ga_tbl_id from tbl_gallery";
            Cursor c= con.rawQuery(sql, null);
            if (c.moveToLast())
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

    /**
     * Returns the number of stored images, or 0 for an empty table or a failure.
     */
    public int getRowCount(){
        int r=0;
        try {
            open();
            String sql = "select count(*) from tbl_gallery";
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

    /**
     * Removes all gallery rows; the table itself remains.
     */
    public void deletTable(){
        try {
            open();
            con.delete("tbl_gallery",null,null);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            close();
        }
    }
}
