/*
 * Stores calendar events in tbl_calendar and groups them by month name. getAllCalendarEntries
 * reads rows in ascending cal_date order, turns each date into a month name through getMonthName
 * and getMonthNameFromMonth, and appends the row to that month's list in a HashMap. Every database
 * method opens a writable connection into con and closes it in finally, printing any exception.
 */
package service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dbConnection.DBConnection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import model.CalendarModel;

public class CalendarService {
  SQLiteDatabase con;
  DBConnection db;

  public CalendarService(Context context) {
    db = new DBConnection(context, "Magnet");
  }

  private void open() {
    con = db.getWritableDatabase();
  }

  private void close() {
    con.close();
  }

  public void insert(CalendarModel calendarModel) {
    try {
      open();
      ContentValues values = new ContentValues();
      values.put("cal_id", calendarModel.getId());
      values.put("cal_title", calendarModel.getName());
      values.put("cal_date", calendarModel.getDate());
      con.insert("tbl_calendar", null, values);

      values.clear();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      close();
    }
  }

  /**
   * Each list keeps ascending date order because rows arrive sorted, but the map itself has no
   * order; events in the same month of different years share one key, and rows whose date fails to
   * parse are grouped under the empty string.
   */
  public HashMap<String, ArrayList<CalendarModel>> getAllCalendarEntries() {
    String monthName;
    HashMap<String, ArrayList<CalendarModel>> eventsMap = new HashMap<>();
    try {
      open();
      Cursor c = con.rawQuery("select * from tbl_calendar order by cal_date asc ", null);
      if (c.moveToFirst()) {
        do {
          CalendarModel calendarModel = new CalendarModel();
          calendarModel.setId(c.getInt(0));
          calendarModel.setName(c.getString(1));
          calendarModel.setDate(c.getString(2));
          monthName = getMonthName(calendarModel.getDate());

          if (eventsMap.containsKey(monthName)) {
            eventsMap.get(monthName).add(calendarModel);

          } else {
            ArrayList<CalendarModel> list = new ArrayList<>();
            list.add(calendarModel);
            eventsMap.put(monthName, list);
          }
        }
        while (c.moveToNext());
      }
      c.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      close();
    }

    return eventsMap;
  }

  /**
   * Expects yyyy-MM-dd text. For a date whose month field is 03, monthDigits is "03", parseInt
   * gives 3 and the result is "March"; text that fails to parse is caught and "" is returned.
   */
  public String getMonthName(String dateText) {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    String monthName = "";
    try {
      Date date = simpleDateFormat.parse(dateText);
      SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.CHINA);
      String monthDigits = monthFormat.format(date);
      int monthNumber = Integer.parseInt(monthDigits);
      monthName = getMonthNameFromMonth(monthNumber);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return monthName;
  }

  /**
   * Numbers outside 1 to 12 match no case and give "".
   */
  private String getMonthNameFromMonth(int monthNumber) {
    String monthName = "";

    switch (monthNumber) {
      case 1:
        monthName = "January";
        break;
      case 2:
        monthName = "February";
        break;
      case 3:
        monthName = "March";
        break;
      case 4:
        monthName = "April";
        break;
      case 5:
        monthName = "May";
        break;
      case 6:
        monthName = "June";
        break;
      case 7:
        monthName = "July";
        break;
      case 8:
        monthName = "August";
        break;
      case 9:
        monthName = "September";
        break;
      case 10:
        monthName = "October";
        break;
      case 11:
        monthName = "November";
        break;
      case 12:
        monthName = "December";
        break;

    }
    return monthName;
  }

  /**
   * A fixed list, not read from the table: ten months from June through March, leaving out April
   * and May.
   */
  public ArrayList<String> getAllMonths() {
    String[] months = {"June", "July", "August", "September", "October", "November", "December", "January", "February", "March"};
    return new ArrayList<String>(Arrays.asList(months));
  }

  public int getCount() {
    int count = 0;
    try {
      open();
      Cursor c = con.rawQuery("select count(*) from tbl_calendar", null);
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

  public void delete(int id) {
    try {
      open();
      String strFilter = "cal_id=" + id;
      con.delete("tbl_calendar", strFilter, null);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      close();
    }
  }

  /**
   * A null where clause removes every row without dropping the table.
   */
  public void deletTable() {
    try {
      open();
      con.delete("tbl_calendar", null, null);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      close();
    }
  }

}
