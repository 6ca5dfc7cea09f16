/*
 * A mutable holder for goods, cart and shop fields, with one getter and setter per field and no
 * logic of its own. It is Serializable, so a whole row can travel in an Intent or Bundle. Every
 * field except type is a String, so prices and counts must be parsed wherever arithmetic is done.
 * Shop fields live on the same class so one list can hold shop header rows and goods rows side by
 * side.
 */
package com.velreren.newo2o.bean;

import java.io.Serializable;

/**
 * A goods row: in a shop, in the cart or in an order being confirmed. type 0 marks a shop
 * header row and type 1 a goods row in the mixed cart and order lists.
 */
public class Goods implements Serializable {
    /**
     * bgoods_id is separate from goods_id; the recommend screen opens a goods detail screen by
     * bgoods_id.
     */
    private String bgoods_id;
    private String goods_id;
    private String goodname;
    private String goods_unit;
    private String sale_price;
    private String img;
    private String cart_id;
    private String goods_num;
    /**
     * Kept as text like sale_price and goods_num, so a line total needs both parsed first.
     */
    private String goods_price;
    private String shop_id;
    private String shop_name;
    private String business_hours;
    private String dev_price;
    private String address;
    /**
     * An int that defaults to 0, so a row whose type is never set counts as a shop header row.
     */
    private int type;

    public String getBgoods_id() {
        return bgoods_id;
    }

    public void setBgoods_id(String bgoods_id) {
        this.bgoods_id = bgoods_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoodname() {
        return goodname;
    }

    public void setGoodname(String goodname) {
        this.goodname = goodname;
    }

    public String getGoods_unit() {
        return goods_unit;
    }

    public void setGoods_unit(String goods_unit) {
        this.goods_unit = goods_unit;
    }

    public String getSale_price() {
        return sale_price;
    }

    public void setSale_price(String sale_price) {
        this.sale_price = sale_price;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCart_id() {
        return cart_id;
    }

    public void setCart_id(String cart_id) {
        this.cart_id = cart_id;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getBusiness_hours() {
        return business_hours;
    }

    public void setBusiness_hours(String business_hours) {
        this.business_hours = business_hours;
    }

    public String getDev_price() {
        return dev_price;
    }

    public void setDev_price(String dev_price) {
        this.dev_price = dev_price;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
