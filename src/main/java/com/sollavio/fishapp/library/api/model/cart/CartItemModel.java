/*
 * The totals are strings as sent. One symbol covers the totals, while each line carries its own
 * currency.
 */
package com.sollavio.fishapp.library.api.model.cart;

import java.util.List;

/**
 * The cart reply: its lines and totals.
 */
public class CartItemModel {
    private List<CartItem> cart_items;
    private String sub_total;
    private String grand_total;
    private String symbol;

    public List<CartItem> getCartItems() {
        return cart_items;
    }

    public String getSubTotal() {
        return sub_total;
    }

    public String getGrandTotal() {
        return grand_total;
    }

    public String getSymbol() {
        return symbol;
    }
}
