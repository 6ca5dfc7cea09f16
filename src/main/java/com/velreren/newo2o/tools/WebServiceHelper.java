package com.velreren.newo2o.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.util.utiltools.UtilFile;
import com.velreren.newo2o.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * SOAP 1.1 client using the .NET encoding style. transport, rpc and envelope are reassigned on
 * every call, so calls from several threads run one at a time.
 */
public class WebServiceHelper {

	// 命名空，要和wsdl的命名空间相同，具体看wsdl开头的路径
	public static String nameSpace = "Interapi";

	// 服务器地址
	public static String path = "http://api.example";

	// 接口地址
	public static String endPoint =path+"/interfaceapi.php/Interapi";

	// 接口的SOAPAction
	public static String soapAction = path+"/interfaceapi.php/Interapi";

	static HttpTransportSE transport;
	static SoapObject rpc;
	static SoapSerializationEnvelope envelope;
	private static SoapPrimitive detail;

	/**
	 * 调用接口方法，第一个参数为方法名，其余参数依次作为 getStr 传入
	 * 
	 * @param params
	 * @return
	 */
	public static synchronized String getHttp(String... params) {
		String result = "";
		try {
			// params[0] is the method name; every later value becomes another property named
			// "getStr", in order. No params throws, which is caught and returns "".
			rpc = new SoapObject(nameSpace, params[0]);
			for (int i = 1; i < params.length; i++) {
				// The + "" turns a null argument into "null".
				rpc.addProperty("getStr", params[i] + "");
			}

			// 序列化对象
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// 设置数据结构类型
			envelope.dotNet = true;
			// 指定传参对象
			envelope.setOutputSoapObject(rpc);
			transport = new HttpTransportSE(endPoint);
			transport.call(soapAction, envelope);

			// Any failure, including a null response, is caught and returns "", the same as an
			// empty reply.
			Object object = envelope.getResponse(); // 获取回调的对象值

			result = object.toString();
			Log.i("soap", "(((((((" + result);

		} catch (Exception e) {
			 e.printStackTrace();
		}
		return result;
	}

	/**
	 * 更新
	 * 
	 * @param context
	 * @param url
	 *            网络地址
	 * @param pd
	 *            进度条
	 * @param fileName
	 *            文件名
	 * @param newVersion
	 *            最新版本
	 * @param fileEx
	 */
	public static void getFileFromURI(Context context, String url,
			final ProgressDialog pd, String fileName, String newVersion,
			String fileEx) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		pd.setMax(conn.getContentLength());
		File file = new File(Common.path_newApk + fileName + "_" + newVersion + fileEx);
		UtilFile.checkIsExit(file);
		InputStream is = conn.getInputStream();
		FileOutputStream fos = new FileOutputStream(file);
		byte[] buf = new byte[1024 * 4];
		int len, count = 0;
		while ((len = is.read(buf)) != -1) {
			fos.write(buf, 0, len);
			count += len;
			pd.setProgress(count);
		}
		fos.close();
		is.close();
		pd.dismiss();
		InstallFile(file, context);
	}

	/**
	 * 安装新版本
	 * 
	 * @param f
	 * @param context
	 */
	public static void InstallFile(File f, Context context) {
		Intent intent = new Intent();
		// Needed because context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		String type = Utils.getMIMEType(f);
		// An apk gets the package-archive type, which routes the file to the installer.
		intent.setDataAndType(Uri.fromFile(f), type);
		context.startActivity(intent);
	}
}
