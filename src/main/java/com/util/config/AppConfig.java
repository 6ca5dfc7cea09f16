/*
 * Keeps one Context in a static field shared across the process; setStaticContext must be called
 * first, otherwise getStaticContext returns null.
 */
package com.util.config;

import android.content.Context;

import com.util.asserts.Asserts;

/**
 * 应用程序配置类
 */
public class AppConfig {

	private static Context staticContext;
	
	public static Context getStaticContext() {
		
		Asserts.notNull(staticContext, "中间静态值为空请继承BaseActivity或子类，或者直接设置AppConfig.setStaticContext(this);");
		
		return staticContext;
	}
	
	
	public static void setStaticContext(Context context) {
		staticContext = context;
	}
	
}
