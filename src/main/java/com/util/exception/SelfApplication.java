/*
 * Application subclass whose onCreate, after the framework setup, passes the application context
 * to a new CrashHanlder.
 */
package com.util.exception;

import android.app.Application;

public class SelfApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		//创建异常处理器
		CrashHanlder crashHandler = CrashHanlder.newInstance();
		//注册异常处理器,系统会执行其包含的异常处理中的方法实现
		crashHandler.init(getApplicationContext());
		
	}
	

}
