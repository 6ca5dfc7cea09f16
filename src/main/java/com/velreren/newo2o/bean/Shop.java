/*
 * A plain holder of shop fields with a getter and setter each and no parsing of its own. Both
 * business_hours and distance stay raw strings here, so whatever code displays or sorts them must
 * parse the hours JSON and the metre count itself.
 */
package com.velreren.newo2o.bean;

/**
 * A shop as the shop server describes it. business_hours is a JSON text such as
 * {"start":"9","end":"21"}, and distance is in whole metres.
 */
public class Shop {
    private String shop_id;
    private String shop_name;
    private String address;
    private String phone;
    private String business_hours;
    /**
     * A String, so sorting by text would place "1200" before "300"; numeric order requires
     * parsing.
     */
    private String distance;
    private String logoimg;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBusiness_hours() {
        return business_hours;
    }

    public void setBusiness_hours(String business_hours) {
        this.business_hours = business_hours;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getLogoimg() {
        return logoimg;
    }

    public void setLogoimg(String logoimg) {
        this.logoimg = logoimg;
    }
}
