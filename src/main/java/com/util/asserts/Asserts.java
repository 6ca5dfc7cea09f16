/*
 * Null-check helper: for a null object it builds an AssertException from msg.
 */
package com.util.asserts;

/**
 * 断言类
 */
public class Asserts {
	public static void notNull(Object obj,String msg){
		
		if (obj==null) {
			// 只创建异常对象，不抛出
			AssertException.exption(msg);
		}
		
		
	}
}
