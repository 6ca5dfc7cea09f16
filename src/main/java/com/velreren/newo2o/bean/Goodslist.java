/*
 * Carries one order line as plain fields: goods id, name, quantity, price and image, plus order
 * number, total, shop name and id, two status codes and a delivery mode. Every field except type
 * is a String, so numbers such as buy_count, sale_price and count_price arrive and leave as text
 * and callers must parse them. The accessors only copy values in and out with no checks, so a
 * field never set stays null.
 */
package com.velreren.newo2o.bean;

public class Goodslist {
    private String bgoods_id;
    private String goods_name;
    /**
     * Quantity kept as text; a value such as "2" must be parsed before any arithmetic.
     */
    private String buy_count;
    /**
     * Price as text, so "12.50" and "12.5" are different values unless the caller parses them.
     */
    private String sale_price;
    private String img;
    private String order_state;//-1\已取消  0\待确认 1\待配送  2已配送3\完成
    private String order_number;
    private String count_price;
    private String shopname;
	private String tatus;//1 = 待付款 2 = 待发货,3 = 待收货,4 = 交易成功,5= 交易失败,
    /**
     * The only primitive field, so an instance that never had it set reports 0 rather than null.
     */
    private int type;
    private String send_note;//0/自提 1/配送
    /**
     * Shop id as text, separate from the shopname display field above.
     */
    private String shop_id;

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getSend_note() {
        return send_note;
    }

    public void setSend_note(String send_note) {
        this.send_note = send_note;
    }

    public String getTatus() {
        return tatus;
    }

    public void setTatus(String tatus) {
        this.tatus = tatus;
    }

    public String getOrder_state() {
        return order_state;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public String getCount_price() {
        return count_price;
    }

    public void setCount_price(String count_price) {
        this.count_price = count_price;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBgoods_id() {
        return bgoods_id;
    }

    public void setBgoods_id(String bgoods_id) {
        this.bgoods_id = bgoods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getSale_price() {
        return sale_price;
    }

    public void setSale_price(String sale_price) {
        this.sale_price = sale_price;
    }

    public String getBuy_count() {
        return buy_count;
    }

    public void setBuy_count(String buy_count) {
        this.buy_count = buy_count;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
