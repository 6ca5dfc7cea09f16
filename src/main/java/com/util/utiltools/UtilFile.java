/*
 * Writes streams, byte arrays and bitmaps to files under a cache tree on external storage, shrinks
 * images over an upload size limit, and sets up WebViews for showing images. Every write first
 * calls checkIsExit so the parent folder exists. The getFile methods compare against UP_LOAD_MAX,
 * which setMaxUpLoad changes for all later calls.
 */
package com.util.utiltools;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.util.widget.RoundProgress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UtilFile {

	/**
	 * Defaults to 1 MiB (1048576 bytes).
	 */
	private static long UP_LOAD_MAX = 1024 * 1024; // 单位 字节 默认限定为单个最多上传１兆 
	
	/**
	 * Resolved once when the class loads; every other cache path is a subfolder of this one.
	 */
	public static String CACH_BASE_PATH = Environment
			.getExternalStorageDirectory().getPath()
			+ "/androidCach/";
	public static String CACH_IMG_PATH = CACH_BASE_PATH + "img/";
	public static String CACH_AAC_PATH = CACH_BASE_PATH + "aac/";
	public static String CACH_EXCEPTION = CACH_BASE_PATH + "exception/";

	public static void saveFile(InputStream inputStream, String savePath) throws Exception {
		saveFile(inputStream, new File(savePath));
	}

	/**
	 * Parent directories are created first, then the data is copied in 4 KB chunks. The input
	 * stream is closed here as well, whether or not the copy succeeds.
	 */
	public static void saveFile( InputStream inputStream, File file) throws Exception {
		checkIsExit(file);
		try (InputStream in = inputStream; FileOutputStream fileOutputStream = new FileOutputStream(file)) {
			byte[] b = new byte[1024 * 4];
			int length = 0;
			while ((length = in.read(b)) != -1) {
				fileOutputStream.write(b, 0, length);
			}
		} catch (FileNotFoundException e) {
			// Both exception kinds are rethrown as a plain Exception with a short message, and the
			// original exception is not attached.
			throw new Exception("文件未找到");
		} catch (IOException e) {
			throw new Exception("文件读写异常");
		}
	}
	/**
	 * 将图片以JPEG格式保存到图片缓存目录
	 */
	public static File saveFile(Bitmap bitmap) {
		// Named by the current time in milliseconds, so two saves in the same millisecond target
		// the same file. Quality 100 keeps the most JPEG detail. An IOException is only printed,
		// and the file is still returned.
		File file = new File(String.format("%s%s.jpg",CACH_IMG_PATH,System.currentTimeMillis()));
		checkIsExit(file);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	public static void saveFile(byte[] input,String savePath) throws Exception {
		saveFile(input,new File(savePath));
	}
	public static void saveFile(byte[] input,File savePath) throws Exception {
		checkIsExit(savePath);
		try (FileOutputStream outputStream = new FileOutputStream(savePath)) {
			outputStream.write(input);
		} catch (FileNotFoundException e) {
			throw new Exception("文件未找到");
		} catch (IOException e) {
			throw new Exception("文件读写异常");
		}
	}

	/**
	 * Reports the running byte total to progressShow after each 4 KB chunk. An IOException other
	 * than FileNotFoundException passes out unchanged.
	 */
	public static void saveFile(InputStream inputStream, File file,
			RoundProgress progressShow) throws Exception {
		checkIsExit(file);
		try (InputStream in = inputStream; FileOutputStream fileOutputStream = new FileOutputStream(file)) {
			byte[] b = new byte[1024 * 4];
			int length = 0;
			int count = 0;
			while ((length = in.read(b)) != -1) {
				fileOutputStream.write(b, 0, length);
				// count is the total written so far, not the chunk size, so the bar's maximum must
				// be in bytes too.
				count += length;
				progressShow.setNowProgress(count);
			}
		} catch (FileNotFoundException e) {
			throw new Exception("文件未找到");
		} 
	}

	/**
	 * Takes the path from the MediaStore DATA column of the first row for uri, then applies the
	 * same size check as getFile(File).
	 */
	public static File getFile(Uri uri, ContentResolver cr) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = cr.query(uri, proj, null, null, null);
		String path;
		try {
			cursor.moveToFirst();
			path = cursor.getString(0);
		} finally {
			cursor.close();
		}
		File file = new File(path);
		if (file.length() > UP_LOAD_MAX) { // 如果文件大小超过设定的值则进行压缩
			// The scale is the whole number of limits in the file plus one: 2.5 MiB with a 1 MiB
			// limit gives 2 + 1 = 3. The result is written as a new JPEG in CACH_IMG_PATH and
			// returned, leaving the original as it is. On IOException the original is returned.
			int scal = (int) (file.length() / UP_LOAD_MAX) + 1;
			try {
				FileInputStream in = new FileInputStream(file);
				Bitmap bitmap = UtilImage.compressImg(in, scal);
				in.close();
				file = UtilFile.saveFile(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	public static File getFile(File file) {
		// Files at or under the limit are returned unchanged.
		if (file.length() > UP_LOAD_MAX) { // 如果文件大小超过设定的值则进行压缩
			int scal = (int) (file.length() / UP_LOAD_MAX) + 1;
			try {
				FileInputStream in = new FileInputStream(file);
				Bitmap bitmap = UtilImage.compressImg(in, scal);
				in.close();
				file = UtilFile.saveFile(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	public static void setMaxUpLoad(long MaxUpLoad) {
		UP_LOAD_MAX = MaxUpLoad;
	}

	/**
	 * 如果文件所在目录不存在则创建目录
	 * 
	 * @param file
	 * @return 目录是否存在或创建成功
	 */
	public static boolean checkIsExit(File file) {
		// Returns false only when the parent was missing and mkdirs could not create it; callers
		// shown here ignore the result.
		File fileParent = file.getParentFile();
		if (!fileParent.exists()) {
			return fileParent.mkdirs();
		}
		return true;
	}

	/**
	 * Returns the last path segment: "a/b/c.png" gives "c.png".
	 */
	public static String getFileName(String path) {
		File file = new File(path);
		return file.getName();
	}
	
	public static WebView getWebView(Activity activity, int id) {
		WebView webView = (WebView) activity.findViewById(id);
		WebSettings settings = webView.getSettings();
		// The scale is in percent, so the page starts at 20%.
		webView.setInitialScale(20);

		// 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
		settings.setJavaScriptEnabled(true);

		// 设置自适应屏幕，两者合用
		settings.setSupportZoom(true); // 支持缩放
		settings.setBuiltInZoomControls(true); // 设置出现缩放工具
		settings.setUseWideViewPort(true); // 扩大比例的缩放
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		settings.setLoadWithOverviewMode(true);
		return webView;
	}

	public static void webViewLoadImg(WebView webView, File imgFile) {
		String gifFilePath = "file://" + imgFile.getPath();
		String data = "<HTML><Div align=\"center\"  margin=\"0px\"><IMG src=\"" + gifFilePath + "\" margin=\"0px\"/></Div>";
		webView.loadDataWithBaseURL(gifFilePath, data, "text/html", "utf-8",null);
	}
}
