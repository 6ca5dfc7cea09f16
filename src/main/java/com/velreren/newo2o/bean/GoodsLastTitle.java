/*
 * A plain pair of category id and display name with getters and setters; Parent keeps a list of
 * these.
 */
package com.velreren.newo2o.bean;

/**
 * A second-level goods category of a shop.
 */
public class GoodsLastTitle {
    private String category_id;
    private String name;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
