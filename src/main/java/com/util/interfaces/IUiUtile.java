/*
 * Declares three no-argument setup methods that implementing classes provide.
 */
package com.util.interfaces;

/**
 * UI设置接口
 * findViews 添加控件
 */
public interface IUiUtile {
	public void findViews();
	
	public void setListener();
	
	public void initObject();
}
