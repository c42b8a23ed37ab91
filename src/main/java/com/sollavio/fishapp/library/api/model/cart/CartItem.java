/*
 * One read-only line of the cart reply. Its price stays a string, with the currency kept alongside
 * it, and custom_option holds the choices made for this line.
 */
package com.sollavio.fishapp.library.api.model.cart;

import java.util.List;

public class CartItem {
    private String cart_item_id;
    private String name;
    private String other_name;
    private String image_url;
    private String price;
    private String currency;
    /**
     * qty is boxed and stays null when the reply omits it, so unboxing it then would throw.
     */
    private Integer qty;
    private List<CustomOption> custom_option;

    public String getCartItemId() {
        return cart_item_id;
    }

    public String getName() {
        return name;
    }

    public String getOtherName() {
        return other_name;
    }

    public String getImageUrl() {
        return image_url;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public Integer getQty() {
        return qty;
    }

    public List<CustomOption> getCustomOption() {
        return custom_option;
    }
}
