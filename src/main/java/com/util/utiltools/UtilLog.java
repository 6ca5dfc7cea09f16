/*
 * Writes debug messages to logcat. The three-argument form also appends them as timestamped lines
 * to a text file under UtilFile.CACH_BASE_PATH.
 */
package com.util.utiltools;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UtilLog {
	private static final String KEY = "key";
	private static File FILE_Log;

	public static void initLog(String LogName) {
		FILE_Log = new File(UtilFile.CACH_BASE_PATH + LogName);
	}

	public static void log(String message) {
		log(KEY, message);
	}

	public static void log(String strMessageKey, String strMessage) {

		Log.d(strMessageKey, strMessage);

	}

	/**
	 * A null LogTxt skips both the file and logcat. Each entry is a newline, the time, two spaces,
	 * then key:message, and LogTxt "imgException" appends to imgException.txt. Logcat gets the
	 * line only after the file write succeeds.
	 */
	public static void log(String strMessageKey, String strMessage, String LogTxt) {
		if (LogTxt == null) {
			return;
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append("\n");
		buffer.append(UtilDate.getNowDate());
		buffer.append("  ");
		buffer.append(strMessageKey);
		buffer.append(":");
		if (strMessage == null) {
			strMessage = "null";
		}
		buffer.append(strMessage);

		try {
			File logFile = new File(UtilFile.CACH_BASE_PATH + LogTxt + ".txt");
			OutputStream os = new FileOutputStream(logFile, true);
			byte[] data = (buffer.toString()).getBytes();
			try {
				os.write(data);
			} finally {
				os.close();
			}
			log(strMessageKey, strMessage);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
