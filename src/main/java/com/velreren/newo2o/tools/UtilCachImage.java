/*
 * Loads images into ImageViews from a bitmap cache, from local files under external storage, or
 * from a server, using one background worker thread. loadImgaview shows a cached bitmap at once,
 * or appends a request to mListWaitDownLoad and then starts or wakes the worker. run takes
 * requests in FIFO order and pauses when the queue is empty. downLoadImageView resolves each
 * request and posts it to mHandler, which displays it only if the view's tag still equals the
 * request's url. The queue's lock guards the queue and the pause decision, while this object's
 * monitor is used to wait and notify.
 */
package com.velreren.newo2o.tools;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.util.utiltools.UtilCach;
import com.util.utiltools.UtilFile;
import com.util.utiltools.UtilImage;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;

public class UtilCachImage implements Runnable {
	/** 服务器下载地址 */
	private String mStrServiceUrl;
	/**
	 * resolveLocalFile appends a request's url to this root after a slash and rejects any result
	 * that canonicalizes outside it.
	 */
	public static String servicePath = Environment
			.getExternalStorageDirectory().getPath();
	/** 单例静态句柄 */
	private static UtilCachImage UTILE_IMAGE_CACH;
	/** 等待下载队列 */
	private LinkedList<DownLoadImageViewModel> mListWaitDownLoad;
	/** 下载线程对象 */
	private Thread mThreadDownLoad;
	/** 下载成功 */
	private final int DOWNLOAD_SUCCESS = 0;
	/** 下载失败 */
	private final int DOWNLOAD_FAIL = 1;
	/** 图片数据缓存以及生命周期 */
	private UtilCach<Bitmap> mCachBitmap;
	/** 线程是否开始 */
	private boolean mBlnThreadIsBegin = false;
	/** 线程是否暂停 */
	private boolean mBlnThreadIsPause = false;

	// 在主线程中显示下载完成的图片
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DownLoadImageViewModel message = (DownLoadImageViewModel) msg.obj;
			// The no-argument Handler binds to the looper of the thread that built this instance,
			// so this runs there; only DOWNLOAD_SUCCESS reaches showImge, and a failed request
			// leaves the view unchanged.
			switch (msg.what) {
			case DOWNLOAD_SUCCESS:
				message.showImge();
				break;
			}
		}
	};

	/**
	 * 创建单例
	 * 
	 * @param serverUrl
	 *            服务器的根路径
	 * @return
	 */
	public static UtilCachImage newInstance(String serverUrl) {
		// Only the first call's serverUrl is used; later calls return the existing instance
		// whatever they pass.
		if (UTILE_IMAGE_CACH == null) {
			UTILE_IMAGE_CACH = new UtilCachImage(serverUrl);
		}
		return UTILE_IMAGE_CACH;
	}

	/**
	 * 构造函数
	 * 
	 * @param serviceUrl
	 *            服务器的根路径
	 */
	private UtilCachImage(String serviceUrl) {
		// The url is later inserted with String.format, e.g. serviceUrl "R" stores "R%s", and
		// loadUrl "a/b.png" gives "Ra/b.png".
		this.mStrServiceUrl = serviceUrl + "%s";
		this.mListWaitDownLoad = new LinkedList<DownLoadImageViewModel>();
		this.mCachBitmap = new UtilCach<Bitmap>();
	}

	@Override
	public void run() {
		// Each pass handles at most one request, then blocks on this object's monitor while
		// paused; threadManagerPause(false) clears the flag and notifies to resume.
		while (mBlnThreadIsBegin) {
			DownLoadImageViewModel next = null;
			// Checked under the queue's lock, so a request queued meanwhile sees the pause flag
			// and wakes the thread.
			synchronized (mListWaitDownLoad) {
				if (mListWaitDownLoad.size() == 0) {
					this.mBlnThreadIsPause = true;
				} else {
					next = mListWaitDownLoad.removeFirst();
				}
			}
			if (next != null) {
				downLoadImageView(next);
			}

			// The flag is rechecked after every wake, so a spurious wakeup or an interrupt just
			// waits again.
			synchronized (this) {
				while (mBlnThreadIsPause) {
					try {
						wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 终极ImageView外部调用方法
	 * 
	 * @param url
	 *            图片参数
	 * @param imageView
	 *            显示图片ImageView
	 * @param isUsCach
	 *            是否使用缓存
	 */
	public void loadImgaview(String url, ImageView imageView, boolean isUsCach) {

		Bitmap cach = this.mCachBitmap.getCach(url);
		String tag = (String) imageView.getTag();
		// A hit is shown on the caller's thread without the tag check that showImge does; with
		// isUsCach false the request is always queued, even when a bitmap is cached.
		if (isUsCach && cach != null) {
			UtilImage.measureView(imageView);
			imageView.setImageBitmap(cach);
		} else {
			// 添加一个等待图片
			synchronized (mListWaitDownLoad) {
				// Adding and waking happen under the same lock as run's empty check, so the worker
				// cannot pause between the add and the wake-up.
				this.mListWaitDownLoad.addLast(new DownLoadImageViewModel(url,
						imageView, isUsCach, false));
				// 判断任务队列中是否有图片下载，如果没有启动相关下载线程。
				threadManagerStart(true);
			}
		}
	}

	/**
	 * As above: a cache hit is shown at once, and a queued item keeps isCicle on its model.
	 */
	public void loadImgaview(String url, ImageView imageView, boolean isUsCach,
			boolean isCicle) {

		Bitmap cach = this.mCachBitmap.getCach(url);
		if (isUsCach && cach != null) {
			UtilImage.measureView(imageView);
			imageView.setImageBitmap(cach);
		} else {
			// 添加一个等待图片
			synchronized (mListWaitDownLoad) {
				this.mListWaitDownLoad.addLast(new DownLoadImageViewModel(url,
						imageView, isUsCach, isCicle));
				// 判断任务队列中是否有图片下载，如果没有启动相关下载线程。
				threadManagerStart(true);
			}
		}
	}

	/**
	 * 终极ImageView外部调用方法重载
	 * 
	 * @param url
	 *            图片参数
	 * @param imageView
	 *            显示图片ImageView
	 */
	public void loadImgaview(String url, ImageView imageView) {
		// Uses the cache by default.
		this.loadImgaview(url, imageView, true);
	}

	/**
	 * 具体图片下载过程
	 * 
	 * @param mDownLoadNow
	 *            下载图片实体
	 */
	private void downLoadImageView(DownLoadImageViewModel mDownLoadNow) {
		// Checked again because an earlier request for the same url may have filled the cache
		// after this one was queued.
		Bitmap cach = this.mCachBitmap.getCach(mDownLoadNow.loadUrl);
		Message obtainMessage = mHandler.obtainMessage();
		// 获取显示图片ImageView
		ImageView showImg = mDownLoadNow.showImg;
		UtilImage.measureView(showImg);
		// Starts as failure; only the branches that get a bitmap switch it to success.
		obtainMessage.what = DOWNLOAD_FAIL;

		File file = resolveLocalFile(mDownLoadNow.loadUrl);
		// Sources are tried in order: cache, rejected path, existing local file, then a download
		// saved into that same file so a later request reads it locally.
		if (mDownLoadNow.isUsCach && cach != null) {
			mDownLoadNow.showBitMap = cach;
			obtainMessage.what = DOWNLOAD_SUCCESS;
		} else if (file == null) {
			mDownLoadNow.errorMessage = "图片路径错误:" + mDownLoadNow.loadUrl;
		} else if (file.exists()) {
			try {
				// A decode error is only printed; showBitMap stays null, the message still says
				// success, and showImge skips the null bitmap.
				mDownLoadNow.showBitMap = UtilImage.CompressionImage(file,
						showImg.getMeasuredWidth(), showImg.getMeasuredHeight());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mDownLoadNow.isUsCach) {
				mCachBitmap.putCach(mDownLoadNow.loadUrl, mDownLoadNow.showBitMap
						);
			}
			obtainMessage.what = DOWNLOAD_SUCCESS;
		}

		else {
			try {
				// 获取图片路径
				URL url = new URL(String.format(mStrServiceUrl,
						mDownLoadNow.loadUrl));
				// 获取图片流
				UtilFile.saveFile(
						url.openStream(),
						file.getPath());
				mDownLoadNow.showBitMap = UtilImage.CompressionImage(
						file.getPath(),
						showImg.getMeasuredWidth(), showImg.getMeasuredHeight()
						);

				if (mDownLoadNow.isUsCach) {
					mCachBitmap.putCach(mDownLoadNow.loadUrl, mDownLoadNow.showBitMap
							);
				}
				obtainMessage.what = DOWNLOAD_SUCCESS;
			} catch (MalformedURLException e) {
				mDownLoadNow.errorMessage = "图片路径错误:" + e.getMessage();
			} catch (Exception e) {
				mDownLoadNow.errorMessage = "未知错误:" + e.getMessage();
			}
		}
		// 发送界面更新通知
		obtainMessage.obj = mDownLoadNow;
		mHandler.sendMessage(obtainMessage);
	}

	/**
	 * 获取图片在本地存储目录中的文件，超出存储目录时返回null
	 * 
	 * @param name
	 *            图片参数
	 * @return
	 */
	private static File resolveLocalFile(String name) {
		try {
			// Both paths are canonicalized, and a separator is appended to the base so "/a/bc/x"
			// does not pass as inside "/a/b".
			File base = new File(servicePath + "/").getCanonicalFile();
			File target = new File(servicePath + "/" + name).getCanonicalFile();
			String basePath = base.getPath();
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			// E.g. name "../x" canonicalizes to the root's parent, fails this prefix test, and
			// yields null.
			if (!target.getPath().startsWith(basePath)) {
				return null;
			}
			return target;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 线程挂起，用于等待和唤醒使用
	 * 
	 * @param isPause
	 *            是否挂起
	 */
	private void threadManagerPause(boolean isPause) {
		this.mBlnThreadIsPause = isPause;
		if (!this.mBlnThreadIsPause) {
			synchronized (this) {
				notify();
			}
		}
	}

	/**
	 * 启动或停止线程
	 * 
	 * @param isStart
	 *            是否启动或者停止
	 */
	private void threadManagerStart(boolean isStart) {
		// A first call starts the thread; a call while it is paused wakes it; otherwise the flag
		// is just set.
		if (isStart && !this.mBlnThreadIsBegin) {
			this.mBlnThreadIsBegin = true;
			mThreadDownLoad = new Thread(this);
			mThreadDownLoad.start();
		} else if (isStart && this.mBlnThreadIsBegin && this.mBlnThreadIsPause) {
			threadManagerPause(false);
		} else {
			// With isStart true this is reached only when the thread runs unpaused, so the flag
			// stays true.
			this.mBlnThreadIsBegin = isStart;
		}
	}

	/**
	 * 下载图片实体
	 * 
	 */
	class DownLoadImageViewModel {
		/**
		 * 构造函数
		 * 
		 * @param loadUrl
		 *            图片下载地址
		 * @param showImg
		 *            图片显示控件
		 * @param isUsCach
		 *            是否使用缓存
		 * @param isCicle
		 *            是否是圆角
		 */
		public DownLoadImageViewModel(String loadUrl, ImageView showImg,
				boolean isUsCach, boolean isCicle) {
			// The remaining fields are written by the worker thread and read on the handler's
			// thread through the message.
			this.loadUrl = loadUrl;
			this.showImg = showImg;
			this.isUsCach = isUsCach;
			this.isCicle = isCicle;
		}

		/** 加载图片地址 */
		String loadUrl;
		/** 显示控件ImageView */
		ImageView showImg;
		/** 是否使用缓存 */
		boolean isUsCach = true;
		/** 是否是圆角 */
		boolean isCicle = false;
		/** 显示图片 */
		Bitmap showBitMap;
		/** 错误信息 */
		String errorMessage;

		public void showImge() {
			// The tag is cast to String and must equal loadUrl, so callers set the view's tag to
			// the url before loading.
			String imageUrlTag = (String) showImg.getTag();
			// 只有控件仍对应该地址时才显示，避免复用控件显示错图
			if (showBitMap != null && loadUrl.equals(imageUrlTag)) {
				showImg.setImageBitmap(showBitMap);
			}
		}
	}

}
