/*
 * Builds and sends one HTTP request through Apache HttpClient and returns the response body as a
 * string. A caller picks a mode with get or post, adds parameters with putParmater, can set a
 * progress listener or call selfRequest, and then calls requestService. putParmater stores
 * parameters in one of three holders chosen by the mode: path segments for non-POST requests, form
 * pairs for plain POST, or a multipart entity for file POST. requestService and createUrl then
 * read whichever holder is filled. Each send makes its own client, and every failure is logged and
 * rethrown as a generic Exception.
 */
package com.util.http;

import com.util.exception.CrashHanlder;
import com.util.utiltools.UtilDate;
import com.util.utiltools.UtilLog;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.LinkedList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * httpclient 获取数据通信
 */
@SuppressWarnings("deprecation")
public class HttpKitNew {
	/**
	 * 请求超时异常
	 */
	private static final String HTTP_ERROR_TIME_OUT = "请求超时";
	/**
	 * 无网络异常
	 */
	private static final String HTTP_ERROR_UN_NETWORK = "网络未相应,请保持网络连接\n或服务器异常";
	/**
	 * 参数绑定异常信息
	 */
	private static final String HTTP_ERROR_PARAMETER = "参数绑定异常";
	/**
	 * 获取服务器返回数据异常
	 */
	private static final String HTTP_ERROR_GET_DATA = "获取服务器返回数据异常";
	/**
	 * 请求超时连接时间
	 */
	private final static int TIME_OUT = 16000;
	/**
	 * 请求地址路径
	 */
	public static String SERVER_URL ;
	/**
	 * 是否使用自己的url
	 */
	private boolean mBlnIsSelf = false;
	/**
	 * 异常名称
	 */
	private String mStrExceptionName = "httpException"
			+ UtilDate.toDateStr(new Date(), "yy-MM-dd");
	/**
	 * 提交请求的方法名
	 */
	private String mStrMethod;
	/**
	 * 提交的请求参数
	 */
	private LinkedList<NameValuePair> mListRequestParamter;
	/**
	 * Path suffix for non-POST requests, built as /name/value segments; createUrl appends it after
	 * the method name.
	 */
	private StringBuffer mStrGetParameter;
	/**
	 * 表单提交（主要用于提交图片）
	 */
	private MultipartEntity mEntityParamter;
	/**
	 * 上传进度
	 */
	private ProgressOutHttpEntity.HttpKitListener mListener;

	/**
	 * 是否需要上传文件
	 */
	private boolean mBlnIsFile=false;
	/**
	 * 是否post提交
	 */
	private boolean mBlnIsPost;

	/**
	 * 创建一个Get请求（参数拼接在地址路径中）
	 * 
	 * @param strMethod
	 *            请求方法名
	 * @return
	 */
	public static HttpKitNew get(String strMethod) {
		return new HttpKitNew(strMethod, false,false);
	}

	/**
	 * 创建一个Post请求
	 * 
	 * @param strMethod
	 *            请求方法名
	 * @return
	 */
	public static HttpKitNew post(String strMethod) {
		return new HttpKitNew(strMethod, true,false);
	}
	
	/**
	 * 创建一个Post请求
	 * ,链接可能会进行上传文件
	 * @param strMethod
	 *            请求方法名
	 * @return
	 */
	public static HttpKitNew post(String strMethod,boolean blnIsFile) {
		return new HttpKitNew(strMethod, true,blnIsFile);
	}

	/**
	 * 构造方法 ,但是没有开放
	 * 
	 * @param strMethod
	 *            方法名
	 * @param blnIsPost
	 *            是否post提交
	 */
	private HttpKitNew(String strMethod, boolean blnIsPost,boolean blnIsFile) {
		this.mStrMethod = strMethod;
		this.mBlnIsPost = blnIsPost;
		mBlnIsFile=blnIsFile;
	}

	/**
	 * 插入参数数据
	 * 
	 * @param name
	 *            参数名称
	 * @param value
	 *            参数数据
	 */
	public void putParmater(String name, Object value) {
		// The holder is chosen by the mode flags fixed at construction. value must be non-null,
		// because every branch reads its class or its toString.
		if (mBlnIsPost) {
			if (mBlnIsFile) {
				// The entity type is decided on the first put only, so setmListener must be called
				// before the first parameter if upload progress is to be reported.
				if (mEntityParamter == null)
					if (mListener != null)
						mEntityParamter = (new ProgressOutHttpEntity(mListener));
					else
						mEntityParamter=new MultipartEntity();
				// 创建文件参数
				if (value.getClass() == File.class) {
					File file = (File) value;
					FileBody fileBody=null;
					// The content type depends only on the name suffix: "clip.aac" is sent as
					// audio/aac, and any other file is sent as image/jpeg.
					if(file.getName().endsWith("aac"))
					  fileBody = new FileBody(file,"audio/aac","UTF-8");
					else
						fileBody = new FileBody(file,"image/jpeg","UTF-8");
					mEntityParamter.addPart(name, fileBody);
				} else// 创建字符型参数
					try {
						mEntityParamter.addPart(name, new StringBody(value.toString(), Charset.forName("UTF-8")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
			} else {
				if (mListRequestParamter == null)
					mListRequestParamter = new LinkedList<NameValuePair>();
				mListRequestParamter.add(new BasicNameValuePair(name, value
						.toString()));
			}
		} else {
			if (mStrGetParameter == null) {
				mStrGetParameter = new StringBuffer();
			}
			// Example: putting ("id", 5) and then ("name", "a b") gives "/id/5/name/a b";
			// createUrl later turns the space into %20.
			mStrGetParameter.append(String.format("/%s/%s", name, value));
		}

	}

	public void setmListener(ProgressOutHttpEntity.HttpKitListener mListener) {
		this.mListener = mListener;
	}
	/**
	 * 判断是否显示上传进度
	 * @return
	 */
	public boolean isShowProgress() {
		return mListener != null;
	}
	public  void clear(){
		// Only the first non-null holder, checked in this order, is reset. An upload entity is
		// replaced by a plain MultipartEntity, so it no longer counts bytes through
		// ProgressOutHttpEntity.
		if(mStrGetParameter!=null)
			mStrGetParameter.delete(0, mStrGetParameter.length());
		else if(mListRequestParamter!=null)
			mListRequestParamter.clear();
		else if(mEntityParamter!=null)
			mEntityParamter=new MultipartEntity();
	}

	/**
	 * 提交数据到服务器
	 * 
	 * @return 服务器返回的字符串
	 * @throws Exception
	 */
	public String requestService() 
			throws Exception {
		// The outer handler catches every exception, including those already built by
		// createException, and passes it through createException again. Callers therefore always
		// get the same message, and the details appear only in the log.
		try {
			// A fresh client and connection manager are built for each call and are shut down in
			// the finally block below.
			DefaultHttpClient httpclient = setParameter();// 设置请求参数

			HttpUriRequest httpRequest;
			if (mBlnIsPost) {
				httpRequest = new HttpPost(createUrl());
				// Form pairs take precedence; the multipart entity is attached only when there is
				// no form list.
				if (mListRequestParamter != null)
					try {
						((HttpPost) httpRequest)
								.setEntity(new UrlEncodedFormEntity(
										mListRequestParamter,
										"UTF-8"));
					} catch (UnsupportedEncodingException e) {
						throw createException(HTTP_ERROR_PARAMETER, e);
					}
				else if (mEntityParamter != null) {
					// The listener receives the total size before sending, so later onProgress
					// counts can be measured against it.
					if(mListener != null)
						mListener.dataLength(mEntityParamter.getContentLength());
					((HttpPost) httpRequest)
							.setEntity(mEntityParamter);
				}
			} else {
				// Non-POST requests carry no body; their parameters travel in the path that
				// createUrl builds.
				httpRequest = new HttpPost(createUrl());
			}
			try {
				// 请求数据
				HttpResponse response = httpclient.execute(httpRequest);
				// 判断是否请求成功
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// 获取请求到的字符串
					HttpEntity entity = response.getEntity();
					if (entity != null)
						try {
							String re = EntityUtils.toString(entity);
							UtilLog.log("result",re);
							return re;
						} catch (Exception e1) {
							throw createException(HTTP_ERROR_GET_DATA, e1);
						}
				} 
				
				// Reached for any status other than 200, and for a 200 response that has no
				// entity.
				throw createException(HTTP_ERROR_TIME_OUT, null);
			} catch (IOException e) {
				// 网络请求异常
				throw createException("网络请求异常", e);
			} finally {
				// Runs on success and on failure, releasing the connections of this call's own
				// manager.
				httpclient.getConnectionManager().shutdown();
			}
		} catch (Exception exception) {
			// 其他异常
			throw createException("网络请求异常", exception);
		}
	}

	/**
	 * 生成提交的URL
	 * 
	 * @return
	 */
	private URI createUrl() {
		StringBuffer sbUrl = new StringBuffer();
		 
		 // SERVER_URL must be assigned before any request; a null base is appended as the text
		 // "null".
		 sbUrl.append(SERVER_URL);
		 // Path parameters are used only for non-POST requests that have some; selfRequest then
		 // treats mStrMethod as the full address and drops SERVER_URL. Example: base "B/", method
		 // "user" and suffix "/id/5" give "B/user/id/5". Spaces become %20 only in these two
		 // branches.
		 return (mBlnIsPost == false && (mStrGetParameter != null) ) ?(
		 mBlnIsSelf ? URI.create(String.format("%s%s",
		 mStrMethod,mStrGetParameter).replaceAll(" ", "%20")) :
		  URI.create(String.format("%s%s%s", sbUrl,mStrMethod,mStrGetParameter)
				  .replaceAll(" ", "%20")))
				  :URI.create(String.format("%s%s",sbUrl,mStrMethod) );
	}

	/**
	 * 是否使用自己的http请求
	 * 
	 * @return
	 */
	public HttpKitNew selfRequest() {
		// Affects only non-POST requests that have path parameters; it returns this so it can be
		// chained after get.
		this.mBlnIsSelf = true;
		return this;
	}

	/**
	 * 设置HttpClient参数
	 * 
	 * @return
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws IOException
	 * @throws KeyManagementException
	 * @throws UnrecoverableKeyException
	 */
	private DefaultHttpClient setParameter() throws KeyStoreException,
			NoSuchAlgorithmException, CertificateException, IOException,
			KeyManagementException, UnrecoverableKeyException {
		// 支持https协议
		SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
		sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		// 基本参数构建
		HttpParams baseparams = new BasicHttpParams();
		HttpProtocolParams.setVersion(baseparams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(baseparams, "UTF-8");
		// Expect: 100-continue lets the server reply before a large body, such as an upload, is
		// sent.
		HttpProtocolParams.setUseExpectContinue(baseparams, true);

		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schReg.register(new Scheme("https", sf, 443));

		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				baseparams, schReg);

		DefaultHttpClient client = new DefaultHttpClient(conMgr, baseparams);
		HttpParams params = client.getParams();
		// The connect timeout and the socket read timeout are both TIME_OUT, which is 16000 ms.
		params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				TIME_OUT);
		params.setParameter(CoreConnectionPNames.SO_TIMEOUT, TIME_OUT);

		return client;
	}

	/**
	 * 创建请求时的异常
	 * 
	 * @param exceptionStr
	 *            异常字符串
	 * @param exception
	 * @return 转译后的字符串
	 */
	private Exception createException(String exceptionStr, Exception exception) {
		final String formateException = "method:%s\n 错误地址:%s\n exception:%s";

		// Logs under mStrExceptionName, which is dated when this object is created. The given text
		// fills both the title and the address slot of the message.
		UtilLog.log(
				exceptionStr,
				String.format(
						formateException,
						mStrMethod,
						exceptionStr,
						exception == null ? "null" : CrashHanlder
								.getException(exception)), mStrExceptionName);

		// The returned exception always carries HTTP_ERROR_GET_DATA, whatever exceptionStr was,
		// and the cause is not attached.
		return new Exception(HTTP_ERROR_GET_DATA);
	}
}
