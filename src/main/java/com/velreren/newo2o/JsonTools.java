/*
 * Turns server JSON replies into the app's bean objects, either by walking org.json trees field by
 * field or by Gson reflection into typed lists. Most methods catch parsing errors and return null
 * instead of a partial result, so callers must test for null. getGoodsItem, getOrderItem,
 * getAddressList and getlistArea have no catch and let Gson's exceptions reach the caller.
 */
package com.velreren.newo2o;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velreren.newo2o.bean.Address;
import com.velreren.newo2o.bean.Area;
import com.velreren.newo2o.bean.Goods;
import com.velreren.newo2o.bean.GoodsLastTitle;
import com.velreren.newo2o.bean.Order;
import com.velreren.newo2o.bean.Parent;
import com.velreren.newo2o.bean.Shop;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonTools {

	/**
	 * Expects a top-level array of goods objects. A missing key makes getString throw, and the
	 * whole call then returns null rather than the goods read so far.
	 */
	public static List<Goods> getGoodsData(String goodsJsonData) {
		List<Goods> listgoods = new ArrayList<Goods>();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(goodsJsonData);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				Goods goods = new Goods();
				goods.setBgoods_id(jsonObject.getString("bgoods_id"));
				goods.setGoods_id(jsonObject.getString("goods_id"));
				goods.setGoods_unit(jsonObject.getString("goods_unit"));
				goods.setSale_price(jsonObject.getString("sale_price"));
				goods.setGoodname(jsonObject.getString("goodname"));
				goods.setImg(jsonObject.getString("img"));
				listgoods.add(goods);
			}
			return listgoods;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	// 获取所有的商家信息
	public static List<Shop> getShopData(String shopJsonString) {
		List<Shop> shoplist = new ArrayList<Shop>();
		try {
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the List<Shop> element type, so Gson builds
			// Shop objects rather than generic maps.
			shoplist = gson.fromJson(shopJsonString,
					new TypeToken<List<Shop>>() {
					}.getType());
			return shoplist;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	//获取单个商品的信息
	public  static Goods getGoodsItem(String jsonGoodsData){
		Gson gson = new Gson();
		return gson.fromJson(jsonGoodsData, Goods.class);
	}
	//获取订单信息
	 public static List<Order> getOrder(String jsonData){
		 List<Order> listorder = new ArrayList<Order>();
		 try {
			Gson gson = new Gson();
			listorder = gson.fromJson(jsonData, new TypeToken<List<Order>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			listorder = null;
		}
		 return listorder;
	 }
	 //获取单个订单详情
	 public static Order getOrderItem(String jsonData){
		 Gson gson = new Gson();
		 return gson.fromJson(jsonData, Order.class);
	 }
	 
	 
	 //获取单个商家信息
	 public static Shop getShopbean(String jsonData){
		 // This Shop is only a placeholder; it is replaced by Gson's result, or by null on
		 // failure.
		 Shop shop = new Shop();
		 try {
			Gson gson = new Gson();
			shop = gson.fromJson(jsonData, Shop.class);
		} catch (Exception e) {
			e.printStackTrace();
			shop = null;
		}
		 return shop;
	 }
	 
	 //获取所有商品的分类和分类下的商品名称
	 public static List<Parent> getParent(String jsonData){
		 List<Parent> listParent = new ArrayList<Parent>();
		 try {
			JSONObject jsonobject = new JSONObject(jsonData);
			JSONArray jsonArray = jsonobject.getJSONArray("parent");
			for(int k = 0 ; k < jsonArray.length() ; k++){
				JSONObject jsonParent  = (JSONObject) jsonArray.get(k);
				Parent parent = new Parent();
				parent.setCategory_id(jsonParent.getString("category_id"));
				parent.setName(jsonParent.getString("name"));
				JSONArray jsonArray2 = jsonobject.getJSONArray("parent_"+parent.getCategory_id()+"_list");
				 
				List<GoodsLastTitle> listGoodsLastTitle = new ArrayList<GoodsLastTitle>();
				for(int i = 0  ; i < jsonArray2.length() ; i++){
					GoodsLastTitle goodsLastTitle = new GoodsLastTitle();
					JSONObject jsonGoodsLastTitle  = (JSONObject) jsonArray2.get(i);
					goodsLastTitle.setCategory_id(jsonGoodsLastTitle.getString("category_id"));
					goodsLastTitle.setName(jsonGoodsLastTitle.getString("name"));
					listGoodsLastTitle.add(goodsLastTitle);
					// Set inside the loop, so a category with an empty child array never gets a
					// list assigned.
					parent.setList_goodsLastTitle(listGoodsLastTitle);
				}
				listParent.add(parent);
			}
			return listParent;
		} catch (JSONException e) {
			e.printStackTrace();
			// Copies the stack trace into a string so it also reaches the log under tag "test".
			// Only JSONException is caught here; other exceptions propagate.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			e.printStackTrace(new PrintStream(baos)); 
			Log.i("test", baos.toString());
		}
		 return null;
	 }
	
	 //获取商品列表
	  public static List<Goods> getGoods(String json){
		  List<Goods> listGoods = new ArrayList<Goods>();
		  JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			JSONArray jsonArray2 = jsonObject.getJSONArray("good");
			for(int i = 0 ; i < jsonArray2.length() ; i++){
				JSONObject jsonobject2 = (JSONObject) jsonArray2.get(i);
				Goods goods = new Goods();
				goods.setBgoods_id(jsonobject2.getString("bgoods_id"));
				goods.setGoods_id(jsonobject2.getString("goods_id"));
				goods.setGoods_unit(jsonobject2.getString("goods_unit"));
				goods.setGoodname(jsonobject2.getString("goodname"));
				goods.setImg(jsonobject2.getString("img"));
				goods.setSale_price(jsonobject2.getString("sale_price"));
				listGoods.add(goods);
			}
		    	return listGoods;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		  return null;
	  }
	 
	//获取用户购物车列表
	public  List<Goods> getGoodsCart(String goodCartString) {
		List<Goods> listgoods = new ArrayList<Goods>();
		JSONArray jsonArray;

		try {
			jsonArray = new JSONArray(goodCartString);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				Goods goods = new Goods();
				goods.setBgoods_id(jsonObject.getString("bgoods_id"));
				goods.setCart_id(jsonObject.getString("cart_id"));
				goods.setGoods_num(jsonObject.getString("goods_num"));
				goods.setGoods_price(jsonObject.getString("goods_price"));
				goods.setGoods_unit(jsonObject.getString("goods_unit"));
				goods.setImg(jsonObject.getString("img"));
				listgoods.add(goods);
			}
			return listgoods;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;		 
	}
	//获取购物车信息
		 public static List<Goods> getShopingCart(String jsonData){
			 List<Goods> listgoods = null;
			 try {
				Gson gson = new Gson();
				listgoods = gson.fromJson(jsonData, new TypeToken<List<Goods>>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
			 return listgoods;
		 }
	 //获取个人地址列表
		 public static List<Address> getAddressList(String jsonData){
			 Gson gson = new Gson();
			 return gson.fromJson(jsonData, new TypeToken<List<Address>>(){}.getType());
		 }
     //获取区域
		 public static List<Area> getlistArea(String jsonData){
			 Gson gson = new Gson();
			 return gson.fromJson(jsonData, new TypeToken<List<Area>>(){}.getType());
		 }
}
