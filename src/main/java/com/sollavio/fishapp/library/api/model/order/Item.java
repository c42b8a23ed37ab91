/*
 * One product line of an order's details, kept as read-only values; with no setters or
 * constructor, each private field stays null unless reflection fills it.
 */
package com.sollavio.fishapp.library.api.model.order;

import java.util.List;

public class Item {
    private String name;
    private String other_name;
    private String pic_url;
    /**
     * Price arrives as text, not as a number.
     */
    private String price;
    private Integer qty;
    private List<AttributesInfo> attributes_info;

    public String getName() {
        return name;
    }

    public String getOtherName() {
        return other_name;
    }

    public String getPicUrl() {
        return pic_url;
    }

    public String getPrice() {
        return price;
    }

    public Integer getQty() {
        return qty;
    }

    public List<AttributesInfo> getAttributesInfo() {
        return attributes_info;
    }
}
