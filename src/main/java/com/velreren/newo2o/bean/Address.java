/*
 * A plain data holder for one delivery address, with a getter and setter for each JSON-named field
 * and no logic. Every value, the default flag included, is kept as a String.
 */
package com.velreren.newo2o.bean;

/**
 * One saved delivery address of the user; is_default "1" marks the default one.
 */
public class Address {
    private String addr_id;
    private String person;
    private String tel;
    private String address;
    /**
     * A String, so callers compare it with the text "1" rather than a number.
     */
    private String is_default;

    public String getAddr_id() {
        return addr_id;
    }

    public void setAddr_id(String addr_id) {
        this.addr_id = addr_id;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }
}
