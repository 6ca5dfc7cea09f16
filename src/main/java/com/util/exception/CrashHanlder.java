/*
 * Catches exceptions that no thread handled, writes the crash time and stack trace to a
 * timestamped text file, and then passes the exception on to the handler that was the default
 * before. init must run once so the single instance takes over the default slot. That call also
 * stores the earlier handler in mDefaultHandler, which uncaughtException reads. getException turns
 * a Throwable into text for saveException and for any other caller.
 */
package com.util.exception;

import android.content.Context;

import com.util.utiltools.UtilDate;
import com.util.utiltools.UtilFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * 全局异常处理：把崩溃时间和堆栈写到UtilFile.CACH_EXCEPTION下的文件，再交给之前的处理器
 */
public class CrashHanlder implements Thread.UncaughtExceptionHandler {

	/**
	 * 唯一实例
	 */
	private static CrashHanlder INSTANCE = new CrashHanlder();
	/**
	 * 注册前系统默认的异常处理器
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHanlder() {
	}

	public static CrashHanlder newInstance() {
		return INSTANCE;
	}

	/**
	 * 设为默认的异常处理器，保留之前的处理器（再次注册时不把自己当作之前的处理器）
	 */
	public void init(Context context) {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		if (handler != this) {
			mDefaultHandler = handler;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Saving comes first so the record is on disk before the earlier handler runs.
		saveException(ex);
		// 交给之前的处理器（系统默认会结束进程）
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 把时间和堆栈写入文件 crash-yyyyMMdd-HHmmss.txt
	 */
	private void saveException(Throwable ex) {
		Date now = new Date();
		String text = UtilDate.toDateTimeStr(now) + "\n" + getException(ex);
		// The name has one-second resolution. Two crashes within the same second map to the same
		// path, and FileOutputStream truncates, so the later report replaces the earlier one.
		File file = new File(UtilFile.CACH_EXCEPTION + "crash-"
				+ UtilDate.toDateStr(now, "yyyyMMdd-HHmmss") + ".txt");
		try {
			UtilFile.checkIsExit(file);
			FileOutputStream out = new FileOutputStream(file);
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取异常的堆栈信息
	 * 
	 * @param ex
	 * @return 堆栈文本
	 */
	public static String getException(Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		printWriter.close();
		return writer.toString();
	}
}
