/*
 * The cart's total item quantity. As a primitive int, it reads 0 when the key is absent.
 */
package com.sollavio.fishapp.library.api.model.cart;

public class CartQtyModel {
    private int items_qty;

    public int getItemsQty() {
        return items_qty;
    }
}
