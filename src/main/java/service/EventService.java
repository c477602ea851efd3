/*
 * Stores and reads event rows in the tbl_event table of a local SQLite database, normally the one
 * named "Magnet". Every public method opens a writable connection through the shared db helper,
 * does one job, and closes it in a finally block, so no connection stays open between calls. Reads
 * build EventModel lists from positional cursor columns. Filters on event_type split the rows into
 * the 'E', 'N' and 'NO' kinds. Exceptions are printed and swallowed, so callers get an empty list,
 * zero or no change instead of an error.
 */
package service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dbConnection.DBConnection;

import java.util.ArrayList;

import model.EventModel;

public class EventService {
    /**
     * Kept so insertFromPushNot can build a helper for a database with a different name.
     */
    private Context context;
    /**
     * Helper shared by all methods; open() takes its writable database into con. insertFromPushNot
     * replaces it with a helper for another database name.
     */
    DBConnection db;
    /**
     * Current connection, set by open() and closed by close(); it is only usable inside a single
     * public method call.
     */
    SQLiteDatabase con;

    public EventService(Context context) {
        this.context = context;
        db = new DBConnection(this.context, "Magnet");
    }

    /**
     * Each method must call this before any query, because the previous call closed con in its
     * finally block.
     */
    private void open() {
        con = db.getWritableDatabase();
    }

    private void close() {
        con.close();
    }

    /**
     * Adds one row without checking for an existing row with the same tbl id, unlike
     * insertFromPushNot.
     */
    public void insert(EventModel model) {
        try {
            open();
            ContentValues cv = new ContentValues();
            cv.put("event_body", model.getBody());
            cv.put("event_title", model.getTitle());
            cv.put("event_date", model.getDate());
            cv.put("event_blob", model.getImage());
            cv.put("event_type", model.getType());
            cv.put("event_read", model.getRead());
            cv.put("event_tbl_id", model.getTblId());
            cv.put("event_img", model.getImageUrl());
            cv.put("event_thumb", model.getThumbUrl());
            con.insert("tbl_event", model.getTblId() + "!=" + "event_tbl_id", cv);
            cv.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Inserts the event into the database named name only if no row there has the same
     * event_tbl_id and event_type, so a repeated notification for the same item adds only one row.
     * For example, if tbl id 7 of type 'E' is already stored, the count is 1 and nothing is
     * written.
     */
    public void insertFromPushNot(EventModel model, String name) {
        try {
            // Overwrites the db field, so after this call open() in every other method of this
            // instance uses the database named name instead of "Magnet".
            db = new DBConnection(this.context, name);
            con = db.getWritableDatabase();
            // count(*) always yields exactly one row, so the check below comes down to whether the
            // count is zero.
            Cursor c = con.rawQuery("select count(*) from tbl_event where event_tbl_id=" + model.getTblId() + " and event_type=?", new String[]{String.valueOf(model.getType())});
            if (c.moveToFirst() && c.getInt(0) == 0) {
                ContentValues cv = new ContentValues();
                cv.put("event_body", model.getBody());
                cv.put("event_title", model.getTitle());
                cv.put("event_date", model.getDate());
                cv.put("event_blob", model.getImage());
                cv.put("event_type", model.getType());
                cv.put("event_read", model.getRead());
                cv.put("event_tbl_id", model.getTblId());
                cv.put("event_img", model.getImageUrl());
                cv.put("event_thumb", model.getThumbUrl());
                con.insert("tbl_event", null, cv);
                cv.clear();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Returns every row of every type in the order SQLite returns them; an empty table or a
     * failure gives an empty list.
     */
    public ArrayList<EventModel> getDetails() {
        ArrayList<EventModel> array = new ArrayList<>();
        try {
            open();
            EventModel model;
            Cursor c = con.rawQuery("select * from tbl_event", null);
            if (c.moveToFirst()) {
                do {
                    model = new EventModel();
                    // Columns are read by position, so this relies on tbl_event's column order:
                    // body, title, tbl id, date, blob, type, read, image URL, thumb URL. A change
                    // to the schema shifts every field.
                    model.setBody(c.getString(0));
                    model.setTitle(c.getString(1));
                    model.setTblId(c.getInt(2));
                    model.setDate(c.getString(3));
                    model.setImage(c.getBlob(4));
                    model.setType(c.getString(5));
                    model.setRead(c.getInt(6));
                    model.setImageUrl(c.getString(7));
                    model.setThumbUrl(c.getString(8));
                    array.add(model);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return array;
    }

    /**
     * Returns only type 'E' rows. The cursor is walked from last to first, so the list comes out
     * in the reverse of the order SQLite returned.
     */
    public ArrayList<EventModel> getEvent() {
        ArrayList<EventModel> array = new ArrayList<>();
        try {
            open();
            EventModel model;
            Cursor c = con.rawQuery("select * from tbl_event where event_type='E'", null);
            // moveToLast is false on an empty result, which leaves the list empty.
            if (c.moveToLast()) {
                do {
                    model = new EventModel();
                    model.setBody(c.getString(0));
                    model.setTitle(c.getString(1));
                    model.setTblId(c.getInt(2));
                    model.setDate(c.getString(3));
                    model.setImage(c.getBlob(4));
                    model.setType(c.getString(5));
                    model.setRead(c.getInt(6));
                    model.setImageUrl(c.getString(7));
                    model.setThumbUrl(c.getString(8));
                    array.add(model);
                } while (c.moveToPrevious());
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return array;
    }

    /**
     * Counts 'E' rows whose event_read is still 0; updateReadStatus sets that flag to 1. Returns 0
     * on failure.
     */
    public int getUnreadEventCount() {
        int count = 0;
        try {
            open();
            Cursor c = con.rawQuery("select count(*) from tbl_event where event_type='E' and event_read=0", null);
            if (c.moveToFirst()) {
                count = c.getInt(0);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return count;
    }

    /**
     * Same reverse walk as getEvent, for type 'N' rows.
     */
    public ArrayList<EventModel> getNews() {
        ArrayList<EventModel> array = new ArrayList<>();
        try {
            open();
            EventModel model;
            Cursor c = con.rawQuery("select * from tbl_event where event_type='N'", null);
            if (c.moveToLast()) {
                do {
                    model = new EventModel();
                    model.setBody(c.getString(0));
                    model.setTitle(c.getString(1));
                    model.setTblId(c.getInt(2));
                    model.setDate(c.getString(3));
                    model.setImage(c.getBlob(4));
                    model.setType(c.getString(5));
                    model.setRead(c.getInt(6));
                    model.setImageUrl(c.getString(7));
                    model.setThumbUrl(c.getString(8));
                    array.add(model);
                } while (c.moveToPrevious());
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return array;
    }

    /**
     * Same as getEvent but for type 'NO'. The match is exact, so 'N' rows are not included here
     * and 'NO' rows are not included in getNews.
     */
    public ArrayList<EventModel> getNotes() {
        ArrayList<EventModel> array = new ArrayList<>();
        try {
            open();
            EventModel model;
            Cursor c = con.rawQuery("select * from tbl_event where event_type='NO'", null);
            if (c.moveToLast()) {
                do {
                    model = new EventModel();
                    model.setBody(c.getString(0));
                    model.setTitle(c.getString(1));
                    model.setTblId(c.getInt(2));
                    model.setDate(c.getString(3));
                    model.setImage(c.getBlob(4));
                    model.setType(c.getString(5));
                    model.setRead(c.getInt(6));
                    model.setImageUrl(c.getString(7));
                    model.setThumbUrl(c.getString(8));
                    array.add(model);
                } while (c.moveToPrevious());
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return array;
    }

    /**
     * Removes all rows of every type; the table itself remains.
     */
    public void deletTable() {
        try {
            open();
            con.delete("tbl_event", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Removes only 'E' rows; 'N' and 'NO' rows stay.
     */
    public void deleteEvents() {
        try {
            open();
            con.delete("tbl_event", "event_type='E'", null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Marks as read every row with this event_tbl_id, whatever its type, so an 'E' row and an 'N'
     * row that share an id both change.
     */
    public void updateReadStatus(int tbl_id) {
        try {
            open();
            ContentValues cv = new ContentValues();
            cv.put("event_read", 1);
            con.update("tbl_event", cv, "event_tbl_id=" + tbl_id, null);
            cv.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }
}
