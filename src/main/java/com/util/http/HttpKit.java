/*
 * Builds and sends one HTTP request per instance and returns the response body as text. The get
 * and post factories fix the method path and flags, and putParmater then fills one of three
 * stores: a URL query buffer for GET, a name-value list for plain POST, or a multipart entity for
 * file uploads. requestService sends the request as an HttpPost to the address from createUrl or
 * createPathUrl, attaches the form list or multipart entity as the body, and uses 30-second
 * timeouts. The static SERVER_URL and Path_URL are shared by all instances and must be set before
 * any address is built.
 */
package com.util.http;

import android.util.Log;

import com.util.exception.CrashHanlder;
import com.util.utiltools.UtilDate;
import com.util.utiltools.UtilLog;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.LinkedList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * http请求的工具类，action请求参数封装成此模型
 * 
 */
public class HttpKit {
    /**
     * 超时:30s
     */
    private final static int TIME_OUT = 1000 * 30;
    /**
     * 是否直接使用请求方法作为完整地址
     */
    private boolean mBlnIsSelf = false;
    /**
     * 是否提交的参数为文件
     */
    private boolean mBlnIsFile = false;
    /**
     * 前一部分地址
     */
    public static String SERVER_URL;
    /**
     * Whole address used by createPathUrl for GET requests that have parameters; its first '&'
     * becomes '?'.
     */
    public static String Path_URL;
    /**
     * 请求方法
     */
    private String mStrMethod;
    /**
     * 是否post请求
     */
    private boolean mBlnIsPost;
    /**
     * get请求的参数
     */
    private StringBuffer mStrGetParameter;
    /**
     * 请求参数表单
     */
    private LinkedList<NameValuePair> mListRequestParamter;
    /**
     * 请求的参数
     */
    private MultipartEntity mEntityParamter;
    /**
     * 请求的参数监听
     */
    private ProgressOutHttpEntity.HttpKitListener mListener;
    /**
     * 日志标示
     */
    private String mStrExceptionName = "httpException" + UtilDate.toDateStr(new Date(), "yy-MM-dd");
    /**
     * 请求失败原因
     */
    private static final String HTTP_ERROR_TIME_OUT = "请求超时";
    private static final String HTTP_ERROR_UN_NETWORK = "网络未相应,请保持网络连接\n或服务器异常";
    private static final String HTTP_ERROR_GET_DATA = "获取服务器返回数据异常";
    private static final String HTTP_ERROR_PARAMETER = "参数绑定异常";

    /**
     * Private, so instances come only from the factories; the flags fixed here decide which store
     * putParmater fills.
     */
    private HttpKit(String strMethod, boolean blnIspost, boolean blnIsFile) {
        mStrMethod = strMethod;
        mBlnIsPost = blnIspost;
        mBlnIsFile = blnIsFile;
    }

    /**
     * 请求方法,get请求
     *
     * @param method 根据
     'action'/../..的格式
     */
    public static HttpKit get(String method) {
        return new HttpKit(method, false, false);
    }

    /**
     * 请求方法,post请求
     *
     * @param method 根据
     'action'/../..的格式
     */
    public static HttpKit post(String method) {
        return new HttpKit(method, true, false);
    }

    /**
     * Get或post请求参数put
     */
    public void putParmater(String name, Object value) {
        // A null value throws NullPointerException here, before any branch runs.
        Log.i("test",name+"==="+(value.toString()+mBlnIsPost+">>"+mBlnIsFile));
        if (mBlnIsPost) {
            if (mBlnIsFile) {// 上传文件
                // The entity type is fixed when the first part is added, so setmListener has to be
                // called before that for upload progress to be reported.
                if (mEntityParamter == null) {
                    if (mListener != null) {
                        mEntityParamter = new ProgressOutHttpEntity(mListener);
                    } else {
                        mEntityParamter = new MultipartEntity();
                    }
                }
                // Only the exact File class counts as a file; any other value, including a File
                // subclass, becomes a UTF-8 text part.
                if (value.getClass() == File.class) {
                    FileBody bodyFile;
                    File file = (File) value;
                    // Names ending in aac are sent as audio/aac, and every other file is labelled
                    // image/jpeg whatever its content.
                    if (file.getName().endsWith("aac")) {
                        bodyFile = new FileBody(file, "audio/aac", "UTF-8");
                    } else {
                        bodyFile = new FileBody(file, "image/jpeg", "UTF-8");
                    }
                    mEntityParamter.addPart(name, bodyFile);
                } else {
                    StringBody stringBody;
                    // If building the text part fails, the part is left out and only a stack trace
                    // is printed.
                    try {
                        stringBody = new StringBody(value.toString(), Charset.forName("UTF-8"));
                        mEntityParamter.addPart(name, stringBody);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
            } else { // 普通请求流程
            	Log.i("test",name+">>>"+value.toString());
                if (mListRequestParamter == null) {
                    mListRequestParamter = new LinkedList<NameValuePair>();
                    
                }
                // Duplicate names are kept as separate pairs, in the order they were added.
                mListRequestParamter.add(new BasicNameValuePair(name, value
                        .toString()));
                // This logs the first pair in the list, not the pair just added.
                String name1=mListRequestParamter.get(0).getName();
                Object value1=mListRequestParamter.get(0).getValue();
                Log.i("test",name1+">>>"+value1.toString());
            }
        } else {
            if (mStrGetParameter == null) {
                mStrGetParameter = new StringBuffer();
            }
            // Every pair gets a leading '&', which createUrl turns into '?'. For example, a=1 and
            // b=2 become "&a=1&b=2", then "?a=1&b=2". Values are URL-encoded, so "a b" is sent as
            // "a+b".
            try {
                value = URLEncoder.encode(String.valueOf(value), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mStrGetParameter.append(String.format("&%s=%s", name, value));
            // 请求参数
        }
    }



    /**
     * 直接使用请求方法作为完整地址
     */
    public HttpKit selfRequest() {
        // This only affects GET requests that have parameters; createUrl and createPathUrl then
        // treat mStrMethod as the whole address.
        mBlnIsSelf = true;
        return HttpKit.this;
    }

    /**
     * 请求内容
     *
     * @return 字符串格式的返回数据
     */
    public String requestService(boolean ispath) throws Exception {
        HttpPost postRequest;
        // ispath chooses createPathUrl, otherwise createUrl; in both cases the request is sent as
        // a POST, even for instances made with get.
        if (ispath){
            postRequest= new HttpPost(createPathUrl());
        }else {
             postRequest = new HttpPost(createUrl());
        }
        // The form list takes priority: if both stores were filled, the multipart entity is
        // ignored, and if neither was filled the POST has no body.
        if (mListRequestParamter != null) {
            try {
                postRequest.setEntity(new UrlEncodedFormEntity(
                        mListRequestParamter, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new Exception(HTTP_ERROR_PARAMETER);
            }
        } else if (mEntityParamter != null) {
            if (mListener != null) {
                // The total length is reported before sending, so the listener can scale its
                // progress.
                mListener.dataLength(mEntityParamter.getContentLength());
            }
            postRequest.setEntity(mEntityParamter);
        }

        // A new client is made for each call, with 30,000 ms connect and read timeouts, and it is
        // shut down on every path that follows.
        BasicHttpParams sHttpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(sHttpParams, TIME_OUT);
        HttpConnectionParams.setSoTimeout(sHttpParams, TIME_OUT);
        DefaultHttpClient httpclient = new DefaultHttpClient(sHttpParams);
        HttpResponse response = null;
        try {
            response = httpclient.execute(postRequest);
        } catch (Exception e) {
            httpclient.getConnectionManager().shutdown();
            // The URL and the error detail are logged under the dated log name, while the caller
            // gets only the generic network message.
            String strError = e == null ? HTTP_ERROR_UN_NETWORK : CrashHanlder
                    .getException(e);
            UtilLog.log("DefaultHttpClient.execute",
                    String.format("url:%s  \n meesage:%s", postRequest
                                    .getURI().toURL().toString(), strError),
                    mStrExceptionName);
            // This is a RuntimeException, so the throws clause does not cover it.
            throw new RuntimeException(HTTP_ERROR_UN_NETWORK);
        }
        int intStatus = response.getStatusLine().getStatusCode();
        // Only status 200 with a body returns data; any other status, or a 200 with no entity,
        // falls through to the timeout error below.
        if (intStatus == HttpStatus.SC_OK) {
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                try {
                    // Read with the charset the reply declares, or as UTF-8 when it declares none.
                    String strResult = EntityUtils.toString(entity, "UTF-8");
                    UtilLog.log("result", strResult);
                    return strResult;
                } catch (Exception e) {
                    String strError = mStrMethod + ":" + mStrMethod + "\n" + e;
                    // The log gets CrashHanlder's text for e, and the caller gets only the generic
                    // data error.
                    strError = strError == null ? HTTP_ERROR_GET_DATA
                            : CrashHanlder.getException(e);
                    UtilLog.log("EntityUtils.toString", strError,
                            mStrExceptionName);
                    throw new Exception(HTTP_ERROR_GET_DATA);
                } finally {
                    httpclient.getConnectionManager().shutdown();
                }
            }
        }
        // Every non-200 status is reported as a timeout; for example, method "user/list" with
        // status 404 logs "user/list:user/list\n请求超时404".
        String strError = mStrMethod + ":" + mStrMethod + "\n" + HTTP_ERROR_TIME_OUT
                + intStatus;
        UtilLog.log("timeout", strError, mStrExceptionName);
        // Closing the client also drops the reply's unread body.
        httpclient.getConnectionManager().shutdown();
        throw new RuntimeException(HTTP_ERROR_TIME_OUT);
    }

    /**
     * 是否有监听
     *
     * @return true:有 false:没有
     */
    public boolean isShowProgress() {
        return mListener != null;
    }

    /**
     * Opens a plain GET connection and returns its stream without checking the status; any
     * failure, including an error status that makes getInputStream throw, gives null, and the
     * caller must close the stream.
     */
    public static InputStream getStreamFromURL(String imageURL) {
        InputStream in = null;
        try {
            URL url = new URL(imageURL);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            in = connection.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return in;
    }

    public void setmListener(ProgressOutHttpEntity.HttpKitListener mListener) {
        this.mListener = mListener;
    }

    /**
     * 请求链接
     */
    public URI createUrl() {
        URI url;
        if (mBlnIsPost || mStrGetParameter == null) {
            Log.i("test", "3333");
            url = URI.create(String.format("%s%s", SERVER_URL, mStrMethod));
        } else if (mBlnIsSelf) {
            Log.i("test", "11111");
            url = URI.create(String.format("%s%s", mStrMethod,
                    mStrGetParameter).replaceAll(" ", "%20"));
        } else {
            Log.i("test", "2222"+SERVER_URL + mStrMethod
                    + mStrGetParameter);
            String strUrl = String.format("%s%s%s", SERVER_URL, mStrMethod,
                    mStrGetParameter).replaceFirst("&", "?");
            Log.i("test", "2222>>>>" + strUrl);
            url = URI.create(strUrl);
        }
        return url;
    }

    /**
     * Same as createUrl, except that a GET with parameters uses Path_URL alone and the collected
     * parameters are not appended.
     */
    public URI createPathUrl() {
        URI url;
        if (mBlnIsPost || mStrGetParameter == null) {
            Log.i("test", "3333");
            url = URI.create(String.format("%s%s", SERVER_URL, mStrMethod));
        } else if (mBlnIsSelf) {
            Log.i("test", "11111");
            url = URI.create(String.format("%s%s", mStrMethod,
                    mStrGetParameter).replaceAll(" ", "%20"));
        } else {
            Log.i("test", "2222"+SERVER_URL + mStrMethod
                    + mStrGetParameter);
            String strUrl = Path_URL;
            strUrl=strUrl.replaceFirst("&","?");
            Log.i("test", "2222>>>>" + strUrl);
            url = URI.create(strUrl);
        }
        return url;
    }
}
