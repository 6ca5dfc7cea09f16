/*
 * A data holder for one order: string fields, each with a getter and setter, plus a list of
 * Goodslist lines. Goodslist is used without an import, so it is a type in this same package.
 */
package com.velreren.newo2o.bean;

import java.util.List;

/**
 * An order with its goods lines. order_state is the code, order_state_explain its words.
 */
public class Order {
    private String member_name;
    /**
     * Kept as text, so any sum or comparison needs parsing first.
     */
    private String order_price;
    private String send_note;
    private String order_sn;
    private String order_state;
    private String order_state_explain;
    private String shop_id;
    /**
     * Null until set. The getter returns this same list object, so changes made through it alter
     * the order.
     */
    private List<Goodslist> goodslist;

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getOrder_price() {
        return order_price;
    }

    public void setOrder_price(String order_price) {
        this.order_price = order_price;
    }

    public String getSend_note() {
        return send_note;
    }

    public void setSend_note(String send_note) {
        this.send_note = send_note;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getOrder_state() {
        return order_state;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public String getOrder_state_explain() {
        return order_state_explain;
    }

    public void setOrder_state_explain(String order_state_explain) {
        this.order_state_explain = order_state_explain;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public List<Goodslist> getGoodslist() {
        return goodslist;
    }

    public void setGoodslist(List<Goodslist> goodslist) {
        this.goodslist = goodslist;
    }
}
