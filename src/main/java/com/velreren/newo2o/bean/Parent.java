/*
 * Getters and setters only, with no logic; the name and id describe the first-level category
 * itself.
 */
package com.velreren.newo2o.bean;

import java.util.List;

/**
 * A first-level goods category of a shop with its second-level categories.
 */
public class Parent {
    private String category_id;
    private String name;
    /**
     * Stored and returned as the same object, so it stays null until setList_goodsLastTitle fills
     * it.
     */
    private List<GoodsLastTitle> list_goodsLastTitle;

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

    public List<GoodsLastTitle> getList_goodsLastTitle() {
        return list_goodsLastTitle;
    }

    public void setList_goodsLastTitle(List<GoodsLastTitle> list_goodsLastTitle) {
        this.list_goodsLastTitle = list_goodsLastTitle;
    }
}
