/*
 * Converts between Date values and strings in the yyyy-MM-dd and HH:mm:ss patterns using the
 * default locale, and builds a date picker preset to today.
 */
package com.util.utiltools;

import android.app.DatePickerDialog;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UtilDate {

	private final static String DEFUALT_FORMAT_DATE = "yyyy-MM-dd";
	private final static String DEFUALT_FORMAT_TIME = "HH:mm:ss";

	public static String toDateStr(Date date) {
		return toDateStr(date, DEFUALT_FORMAT_DATE);
	}

	/**
	 * A new SimpleDateFormat is built on each call, so no formatter instance is shared between
	 * threads.
	 */
	public static String toDateStr(Date date, String formate) {
		SimpleDateFormat format = new SimpleDateFormat(formate,
				Locale.getDefault());
		return format.format(date);
	}

	public static String toTimeStr(Date date) {
		return toTimeStr(date, DEFUALT_FORMAT_TIME);
	}

	public static String toTimeStr(Date date, String formate) {
		return toDateStr(date, formate);
	}

	/**
	 * Uses the combined pattern yyyy-MM-dd HH:mm:ss, which getNowDate and the log file lines rely
	 * on.
	 */
	public static String toDateTimeStr(Date date) {
		return toDateStr(date, String.format("%s %s", DEFUALT_FORMAT_DATE,
				DEFUALT_FORMAT_TIME));
	}

	public static String getNowDate() {
		return toDateTimeStr(new Date());
	}

	/**
	 * Returns the dialog without showing it. Calendar.MONTH is zero-based, which is what
	 * DatePickerDialog expects.
	 */
	public static DatePickerDialog openDatePicker(Context context,
			DatePickerDialog.OnDateSetListener onDateSetListener) {
		Calendar c = Calendar.getInstance();
		return new DatePickerDialog(context, onDateSetListener,
				c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 将yyyy-MM-dd格式的字符串重新格式化，解析失败返回null
	 * 
	 * @param strDate
	 * @return
	 */
	public static String strDateToDate(String strDate) {
		// Parsing is lenient by default, so parsing then formatting normalises the input: a
		// one-digit month comes back zero-padded, and month 13 rolls into the next year.
		String time = null;
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					DEFUALT_FORMAT_DATE, Locale.getDefault());
			Date date = simpleDateFormat.parse(strDate);
			time = simpleDateFormat.format(date);
		} catch (ParseException e) {
		}
		return time;
	}
	
	 /**
	  * beginDate holds whole seconds since the epoch and is multiplied by 1000 for Date. Text that
	  * is not a long is caught, and null is returned.
	  */
	 public static String getTimes(String beginDate) {  
	        String times = null;  
	        try {  
	            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	            times = sdf.format(new Date(Long.parseLong(beginDate) * 1000));  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  
	        return times;  
	 }  

}
