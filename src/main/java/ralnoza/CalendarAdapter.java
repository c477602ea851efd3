package ralnoza;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellatix.safaschoolapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import service.ParentAttendanceService;

/**
 * The parent's month grid, seven cells a row from Sunday, with blank cells before day 1. A day the
 * child was absent is shown on red, a holiday on green. It takes a Context rather than an
 * Activity, because AttendanceParent passes its application context when the month changes.
 */
public class CalendarAdapter extends BaseAdapter {

	private static LayoutInflater inflater = null;
	Context context;
	/**
	 * The caller's calendar, set to day 1 of the shown month.
	 */
	Calendar month;
	ArrayList<String> items;
	/**
	 * Cell texts: "" for the blank cells before day 1, then "1" to the last day of the month.
	 */
	String[] days;
	ParentAttendanceService service;

	public CalendarAdapter(Context context, Calendar monthCalendar) {
		this.context = context;
		month = monthCalendar;
		month.set(Calendar.DAY_OF_MONTH, 1);
		items = new ArrayList<String>();
		service = new ParentAttendanceService(context);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		refreshDays();
	}

	/**
	 * The items are kept as given. Days are marked from the stored attendance and holidays, not
	 * from these items.
	 */
	public void setItems(ArrayList<String> items) {
		this.items = items;
	}

	public int getCount() {
		return days.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;
		ViewHolder holder;

		if (v == null) {
			v = inflater.inflate(R.layout.layout_calendar_day, parent, false);
			holder = new ViewHolder();
			holder.txtDay = (TextView) v.findViewById(R.id.txtDay);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		holder.txtDay.setText(days[position]);

		int bgColor = Color.WHITE;
		int textColor = Color.BLACK;
		if (!days[position].equals("")) {
			int m = month.get(Calendar.MONTH) + 1;
			String day = days[position];
			// Built as InternetService.loadParentAttendance stores pa_day: the month and day as the
			// server sends them, quoted strings, unpadded (as AttendanceParent's absentCount key).
			if (service.isAbsent("\"" + m + "\":\"" + day + "\"")) {
				bgColor = context.getResources().getColor(R.color.red);
				textColor = Color.WHITE;
			} else if (service.isHoliday(String.format(Locale.US, "%d-%02d-%02d",
					month.get(Calendar.YEAR), m, Integer.parseInt(day)))) {
				// hol_date is the server's zero-padded yyyy-MM-dd.
				bgColor = context.getResources().getColor(R.color.green);
				textColor = Color.WHITE;
			}
		}
		holder.txtDay.setBackgroundColor(bgColor);
		holder.txtDay.setTextColor(textColor);

		return v;
	}

	/**
	 * Rebuilds the cells for the month the calendar now holds.
	 */
	public void refreshDays() {
		int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Sunday is 1, so a month starting on a Sunday has no blank cell.
		int blanks = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;

		days = new String[blanks + lastDay];
		for (int i = 0; i < blanks; i++) {
			days[i] = "";
		}
		for (int d = 1; d <= lastDay; d++) {
			days[blanks + d - 1] = String.valueOf(d);
		}
	}

	public class ViewHolder {
		TextView txtDay;
	}
}
