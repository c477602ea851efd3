/*
 * Stores and reads chat messages in the tbl_chat table of a local SQLite database, where chat_id
 * groups all messages of one conversation. Each query or update method opens a writable connection
 * through DBConnection, runs its statements and closes the connection in a finally block.
 * Exceptions inside the try are printed and swallowed, so a write that fails does nothing and a
 * read that fails returns what it gathered so far, often an empty list or zero. Readers map
 * columns by position as id, message, date, type, name, sync and read, so that order must match
 * the table.
 */
package service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dbConnection.DBConnection;

import java.util.ArrayList;

import model.ChatModel;

public class ChatService {

	/**
	 * Connection for the current call only; open() sets it and close() closes it.
	 */
	SQLiteDatabase con;
	/**
	 * Helper that opens the database; insertFromPushNot replaces it, so later calls on the same
	 * instance use the database named there.
	 */
	DBConnection db;
	private Context context;

	public ChatService(Context context) {
		this.context = context;
		db = new DBConnection(context, "Magnet");
	}

	/**
	 * Must run before any statement; each public method pairs it with close() in finally.
	 */
	private void open() {
		con = db.getWritableDatabase();
	}

	private void close() {
		con.close();
	}

	public void insert(ChatModel model) {
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("chat_id", model.getId());
			cv.put("chat_msg", model.getMessage());
			cv.put("chat_date", model.getDate());
			cv.put("chat_type", model.getType());
			cv.put("chat_name", model.getName());
			cv.put("chat_sync", model.getSync());
			cv.put("chat_read", 0); // new messages start as unread
			con.insert("tbl_chat", null, cv);
			cv.clear();
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			close();
		}

	}

	/**
	 * Writes the same row as insert(), but to the database named by dbName. Because the db field
	 * is reassigned, that database stays in use for every later call on this instance, not only
	 * for this one.
	 */
	public void insertFromPushNot(ChatModel model, String dbName) {
		try {
			db = new DBConnection(context, dbName);
			open();
			ContentValues cv = new ContentValues();
			cv.put("chat_id", model.getId());
			cv.put("chat_msg", model.getMessage());
			cv.put("chat_date", model.getDate());
			cv.put("chat_type", model.getType());
			cv.put("chat_name", model.getName());
			cv.put("chat_sync", model.getSync());
			cv.put("chat_read", 0); // new messages start as unread
			con.insert("tbl_chat", null, cv);
			cv.clear();
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			close();
		}

	}

	/**
	 * Marks every row with the given chat_id as synced, not a single message, since the filter is
	 * the conversation id.
	 */
	public void updateSync(String id) {
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("chat_sync", 1);
			con.update("tbl_chat", cv, "chat_id=?",
					new String[] { String.valueOf(id) });
			cv.clear();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			close();
		}
	}

	/**
	 * Marks every row of the conversation as read, which drops that conversation's 'R' rows out of
	 * the unread queries below.
	 */
	public void updateReadStatus(String id) {
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put("chat_read", 1);
			con.update("tbl_chat", cv, "chat_id=?",
					new String[] { String.valueOf(id) });
			cv.clear();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			close();
		}
	}

	/**
	 * Returns every row in cursor order, or an empty list if the table is empty or the query
	 * fails.
	 */
	public ArrayList<ChatModel> getDetails() {
		ArrayList<ChatModel> array = new ArrayList<ChatModel>();
		try {
			open();
			Cursor c = con.rawQuery("select * from tbl_chat", null);
			if (c.moveToFirst()) {
				do {
					ChatModel model = new ChatModel();
					model.setId(c.getString(0));
					model.setMessage(c.getString(1));
					model.setDate(c.getString(2));
					model.setType(c.getString(3));
					model.setName(c.getString(4));
					model.setSync(c.getInt(5));
					model.setRead(c.getInt(6));
					array.add(model);
				} while (c.moveToNext());
			}
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			close();
		}
		return array;
	}

	/**
	 * Rows with chat_sync 0 are those not yet passed to updateSync; insert copies sync from the
	 * model, so a message inserted with sync 1 never appears here.
	 */
	public ArrayList<ChatModel> getDetailsForSend() {
		ArrayList<ChatModel> array = new ArrayList<ChatModel>();
		try {
			open();
			Cursor c = con.rawQuery("select * from tbl_chat where chat_sync=0",
					null);
			if (c.moveToFirst()) {
				do {
					ChatModel model = new ChatModel();
					model.setId(c.getString(0));
					model.setMessage(c.getString(1));
					model.setDate(c.getString(2));
					model.setType(c.getString(3));
					model.setName(c.getString(4));
					model.setSync(c.getInt(5));
					model.setRead(c.getInt(6));
					array.add(model);
				} while (c.moveToNext());
			}
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			close();
		}
		return array;
	}

	public ArrayList<ChatModel> getMessagesByTblId(String tblId) {
		ArrayList<ChatModel> array = new ArrayList<ChatModel>();
		try {
			open();
			Cursor c = con
					.rawQuery("select * from tbl_chat where chat_id=?",
							new String[] { String.valueOf(tblId) });
			if (c.moveToFirst()) {
				do {
					ChatModel model = new ChatModel();
					model.setId(c.getString(0));
					model.setMessage(c.getString(1));
					model.setDate(c.getString(2));
					model.setType(c.getString(3));
					model.setName(c.getString(4));
					model.setSync(c.getInt(5));
					model.setRead(c.getInt(6));
					array.add(model);
				} while (c.moveToNext());
			}
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			close();
		}
		return array;
	}

	/**
	 * Only incoming messages count as unread here, meaning rows of type 'R' with chat_read 0; rows
	 * of other types are never returned, even though both insert methods also store them with
	 * chat_read 0.
	 */
	public ArrayList<ChatModel> getUnreadMessagesById(String id) {
		ArrayList<ChatModel> array = new ArrayList<ChatModel>();
		try {
			open();
			Cursor c = con
					.rawQuery("select * from tbl_chat where chat_type='R' and chat_read=0 and chat_id=?",
							new String[] { String.valueOf(id) });
			if (c.moveToFirst()) {
				do {
					ChatModel model = new ChatModel();
					model.setId(c.getString(0));
					model.setMessage(c.getString(1));
					model.setDate(c.getString(2));
					model.setType(c.getString(3));
					model.setName(c.getString(4));
					model.setSync(c.getInt(5));
					model.setRead(c.getInt(6));
					array.add(model);
				} while (c.moveToNext());
			}
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			close();
		}
		return array;
	}

	/**
	 * Same filter as getUnreadMessagesById but across all conversations; a count query yields one
	 * row, and 0 is returned if the query fails.
	 */
	public int getAllUnreadmsgCount() {
		int count = 0;
		try {
			open();
			Cursor c = con
					.rawQuery("select count(*) from tbl_chat where chat_type='R' and chat_read=0", null);
			if (c.moveToFirst()) {
				count = c.getInt(0);
			}
			c.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			close();
		}
		return count;
	}

	/**
	 * Builds one summary row per conversation: the last row the cursor returns for each distinct
	 * chat_id, ordered by where each id last appears in the table.
	 */
	public ArrayList<ChatModel> getChatList() {
		ArrayList<ChatModel> array = new ArrayList<ChatModel>();
		ArrayList<String> arrayId = new ArrayList<String>();
		try {
			// Reset after each row so that one match does not mark the following ids as
			// duplicates.
			boolean exisit=false;
			open();
			Cursor c1 = con.rawQuery("select chat_id from tbl_chat", null);
			// collect distinct chat ids, newest first
			if (c1.moveToLast()) {
				do {
					// Linear scan over the ids gathered so far, so this pass grows quadratically
					// with the number of distinct conversations. Example: ids in table order A, B,
					// A, C are visited as C, A, B, A and give [C, A, B]; the second A is skipped.
					for (int j = 0; j < arrayId.size(); j++) {
						if(c1.getString(0).equals(arrayId.get(j))){
							exisit=true;
							break;
						}
					}
					if(!exisit)
						arrayId.add(c1.getString(0));
					exisit=false;
				} while (c1.moveToPrevious());
			}
			c1.close();
			// latest message of each chat
			for (int i = 0; i < arrayId.size(); i++) {
				Cursor c = con.rawQuery("select * from tbl_chat where chat_id=?",
						new String[] { String.valueOf(arrayId.get(i)) });
				// moveToLast picks the final row of the conversation in cursor order; for ids [C,
				// A, B] the result holds C's, then A's, then B's last message.
				if (c.moveToLast()) {				
						ChatModel model = new ChatModel();
						model.setId(c.getString(0));
						model.setMessage(c.getString(1));
						model.setDate(c.getString(2));
						model.setType(c.getString(3));
						model.setName(c.getString(4));
						model.setSync(c.getInt(5));
						model.setRead(c.getInt(6));
						array.add(model);	
				}
				c.close();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			close();
		}
		return array;
	}

	/**
	 * Removes the whole conversation, meaning every row that shares this chat_id.
	 */
	public void deletChat(String id) {
		try {
			open();
			con.delete("tbl_chat", "chat_id=?",
					new String[] { String.valueOf(id) });
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			close();
		}
	}

	/**
	 * Empties tbl_chat but keeps the table itself.
	 */
	public void deletTable() {
		try {
			open();
			con.delete("tbl_chat", null, null);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			close();
		}
	}

}
