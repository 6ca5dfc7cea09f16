/*
 * Pairs a category string with a list of Parent entries through plain getters and setters; the
 * setter keeps the caller's list itself, so later changes to that list show through.
 */
package com.velreren.newo2o.bean;

import java.util.List;

public class GoodsTitle {
	private String cate;
	private List<Parent> listGoodsFirstTile;
	public String getCate() {
		return cate;
	}
	public void setCate(String cate) {
		this.cate = cate;
	}
	public List<Parent> getListGoodsFirstTile() {
		return listGoodsFirstTile;
	}
	public void setListGoodsFirstTile(List<Parent> listGoodsFirstTile) {
		this.listGoodsFirstTile = listGoodsFirstTile;
	}
	
}
