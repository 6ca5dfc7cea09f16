/*
 * Multipart entity that reports upload progress: writeTo wraps the output stream in a counting
 * stream, which tells the listener the running byte total after each write.
 */
package com.util.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

public  class ProgressOutHttpEntity extends MultipartEntity {
	private HttpKitListener listener;

	/**
	 * 写出上传数据
	 */
	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// A stream that is already counting is not wrapped again, so each byte is counted once.
		super.writeTo(outstream instanceof CountingOutputStream ? outstream
				: new CountingOutputStream(outstream, listener));
	}

	/**
	 * 上传进度处理事件
	 * 
	 * @param listener
	 *            进度监听对象
	 */
	public ProgressOutHttpEntity(HttpKitListener listener) {
		// The listener must be non-null, since every write calls it.
		this.listener = listener;
	}

	/**
	 * 上传字节计算对象
	 */
	public class CountingOutputStream extends FilterOutputStream {
		private HttpKitListener mListener;
		/**
		 * Running byte total for this stream, starting at zero.
		 */
		private long mLongProgress;

		/**
		 * 构造函数
		 * 
		 * @param out
		 *            文件流
		 * @param listener
		 *            进度监听对象
		 */
		CountingOutputStream(final OutputStream out,
				final HttpKitListener listener) {
			super(out);
			this.mListener = listener;
			mLongProgress = 0;
		}

		@Override
		public void write(byte[] buffer, int offset, int len)
				throws IOException {
			out.write(buffer, offset, len);
			mLongProgress += len;
			// The listener gets the cumulative count, not the chunk size: chunks of 4096 and 1000
			// bytes report 4096, then 5096.
			mListener.onProgress(mLongProgress);
		}

		@Override
		public void write(int oneByte) throws IOException {
			out.write(oneByte);
			mLongProgress++;
			mListener.onProgress(mLongProgress);
		}
	}

	/**
	 * 判断上传进度
	 */
	public interface HttpKitListener {

		/**
		 * 传回该次数据请求的数据长度
		 * @param longData 数据总长度
		 */
		public void dataLength(long longData);
		/**
		 *  返回该次数据传送的进度，数据以当前字节总数为准
		 * @param progress 当前字节总数
		 */
		public void onProgress(long progress);
	}
}
