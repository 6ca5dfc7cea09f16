/*
 * Shows a remote image in an ImageView, trying an in-memory bitmap cache first, then a copy saved
 * under UtilFile.CACH_IMG_PATH, and then a download from the server prefix given to newInstance. A
 * cache hit is drawn at once on the calling thread. On a miss, a new thread runs
 * downLoadImageView, which fills a DownLoadImageViewModel and posts it to mHandler. The handler
 * then draws the bitmap on its own looper thread. The single shared instance owns both the cache
 * and the handler, so every caller shares them.
 */
package com.util.utiltools;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 图片加载也就是从图片缓存，到本地SD卡中，到网络端加载图片
 **/
public class UtilCachImageTwo {

	final private int DOWNLOAD_SUCCESS = 0;
	final private int DOWNLOAD_FAIL = DOWNLOAD_SUCCESS + 1;

	private String mStrServiceUrl;

	private String mStrExceptionLogName = "imgException";

	private static UtilCachImageTwo UTILE_IMAGE_CACH;

	private UtilCach<Bitmap> mCachBitmap;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// obj is read back as the model posted by downLoadImageView. Only DOWNLOAD_SUCCESS
			// draws it, and a failure message is dropped.
			DownLoadImageViewModel message = (DownLoadImageViewModel) msg.obj;
			switch (msg.what) {
			case DOWNLOAD_SUCCESS:
				message.showImge();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * @param ServerUrl
	 *            图片服务器地址，不包含最后一个图片文件名称
	 */
	private UtilCachImageTwo(String ServerUrl) {
		// The trailing %s lets String.format append the image path: prefix "base/" with loadUrl
		// "a.png" gives "base/a.png".
		mStrServiceUrl = ServerUrl + "%s";
		mCachBitmap = new UtilCach<Bitmap>();
	}

	/**
	 * Only the first call's ServerUrl takes effect. mHandler is built with the instance, so it is
	 * tied to the looper of the thread making that first call, and that thread must be the UI
	 * thread for showImge to touch views.
	 */
	public static UtilCachImageTwo newInstance(String ServerUrl) {
		if (UTILE_IMAGE_CACH == null)
			UTILE_IMAGE_CACH = new UtilCachImageTwo(ServerUrl);
		return UTILE_IMAGE_CACH;
	}

	public void loadImgaview(final String loadUrl,final ImageView showImg, boolean isUsCach) {
		if (loadUrl == null || loadUrl.length() == 0)
			return;
		// The cache is keyed by loadUrl as passed, not by the full server URL. With isUsCach false
		// the memory cache is bypassed both for reading and storing, but the disk copy can still
		// be used.
		Bitmap cach = mCachBitmap.getCach(loadUrl);
		if (isUsCach && cach != null) {
			UtilImage.measureView(showImg);
			showImg.setImageBitmap(cach);
		} else {
			new Thread() {
				public void run() {
					downLoadImageView(new DownLoadImageViewModel(loadUrl, showImg, isUsCach,false));
				};
			}.start();
		}
	}
	/**
	 * With isCicle true the bitmap goes through UtilImage.toRoundBitmap just before display. The
	 * cache keeps the unrounded bitmap, so the rounding repeats on every hit.
	 */
	public void loadImgaview(final String loadUrl,final ImageView showImg, boolean isUsCach,final boolean isCicle) {
		if (loadUrl == null || loadUrl.length() == 0)
			return;
		Bitmap cach = mCachBitmap.getCach(loadUrl);
		if (isUsCach && cach != null) {
			UtilImage.measureView(showImg);
			if(isCicle){
				showImg.setImageBitmap(UtilImage.toRoundBitmap(cach));
			}else{
				showImg.setImageBitmap(cach);
			}
		} else {
			new Thread() {
				public void run() {
					downLoadImageView(new DownLoadImageViewModel(loadUrl, showImg, isUsCach,isCicle));
				};
			}.start();
		}
	}

	/**
	 * Always allows the memory cache.
	 */
	public void loadImgaview(final String loadUrl, final ImageView showImg) {
		if (loadUrl == null || loadUrl.length() == 0)
			return;
		loadImgaview(loadUrl, showImg, true);
	}

	/**
	 * Runs on the worker thread. It rechecks the memory cache, because another load of the same
	 * loadUrl may have filled it meanwhile. It then falls back to the disk file and finally the
	 * network, and posts one message at the end.
	 */
	private void downLoadImageView(DownLoadImageViewModel mDownLoadNow) {

		Bitmap cach = mCachBitmap.getCach(mDownLoadNow.loadUrl);
		Message obtainMessage = mHandler.obtainMessage();
		ImageView showImg = mDownLoadNow.showImg;
		// Measured before decoding, so the view's measured width and height serve as the target
		// size given to UtilImage.CompressionImage.
		UtilImage.measureView(showImg);
		// Starts as failure; only branches that finish set success.
		obtainMessage.what = DOWNLOAD_FAIL;
		if (cach != null && mDownLoadNow.isUsCach) {
			mDownLoadNow.showBitMap = cach;
			obtainMessage.what = DOWNLOAD_SUCCESS;
			
		}
		else{
			// Disk copies are named by the last path segment of loadUrl, so "x/a.png" and
			// "y/a.png" share one file.
			File file = new File(UtilFile.CACH_IMG_PATH
					+ UtilFile.getFileName(mDownLoadNow.loadUrl));
			if (file.exists()) // 如果本地以缓存到该文件
			{
				try {
					mDownLoadNow.showBitMap = UtilImage.CompressionImage(file, showImg.getMeasuredWidth(), showImg.getMeasuredHeight());
	
				} catch (Exception e) {
					UtilLog.log("CompressionImage", e == null ? "空指针异常" : e
							.getMessage(), mStrExceptionLogName);
				}
				if (mDownLoadNow.isUsCach && mDownLoadNow.showBitMap != null) {
					mCachBitmap.putCach(mDownLoadNow.loadUrl, mDownLoadNow.showBitMap);
				}
				// Set even if decoding threw; showImge then finds a null bitmap and draws nothing.
				obtainMessage.what = DOWNLOAD_SUCCESS;
	
			} else // 本地未缓存
			{
				try {
					// The stream is saved to disk first and decoded from that file, so the next
					// load of this loadUrl finds it locally. Failures are logged to
					// imgException.txt and recorded in errorMessage.
					URL url = new URL(String.format(mStrServiceUrl, mDownLoadNow.loadUrl));
					UtilFile.saveFile(url.openStream(), file); // 将URL请求到的图片流保存到SD卡
					// 压缩图片加载到ImageView
					mDownLoadNow.showBitMap = UtilImage.CompressionImage(file,
							showImg.getMeasuredWidth(), showImg
									.getMeasuredHeight());
					if (mDownLoadNow.isUsCach)
						mCachBitmap.putCach(mDownLoadNow.loadUrl, mDownLoadNow.showBitMap);
					obtainMessage.what = DOWNLOAD_SUCCESS;
				} catch (MalformedURLException e) {
					UtilLog.log("imageNetWork", e == null ? "空指针异常" : e
							.getMessage(), mStrExceptionLogName);
					mDownLoadNow.errorMessage = "图片路径错误:"+e.getMessage();
				}
				catch (Exception e) {
					UtilLog.log("imageNetWorkIO", e == null ? "空指针异常" : e
							.getMessage(), mStrExceptionLogName);
					mDownLoadNow.errorMessage = "未知错误:"+e.getMessage();
				}
	
			}
		}

		obtainMessage.obj = mDownLoadNow;
		mHandler.sendMessage(obtainMessage);
	}

	/**
	 * Carries one request from the caller to the worker and then to the handler. The worker fills
	 * in showBitMap and errorMessage.
	 */
	class DownLoadImageViewModel {
		Bitmap showBitMap;
		ImageView showImg;
		String loadUrl;
		boolean isUsCach = true;
		boolean isCicle = false;
		String errorMessage;

		public DownLoadImageViewModel(String loadUrl, ImageView showImg,
				boolean isUsCach,boolean isCicle) {
			this.loadUrl = loadUrl;
			this.showImg = showImg;
			this.isUsCach = isUsCach;
			this.isCicle = isCicle;
		}
		public void showImge(){
			if(showBitMap != null)
				if(isCicle){
					showImg.setImageBitmap(UtilImage.toRoundBitmap(showBitMap));
				}else{
					showImg.setImageBitmap(showBitMap);
				}
		}
	}
}
