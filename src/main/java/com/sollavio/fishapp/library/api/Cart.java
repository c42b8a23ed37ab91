/*
 * Posts cart requests to URLs built on apiRoot() with the shared client: item count, cart
 * contents, adding simple or configurable products, changing quantities, removing items, and
 * adding or removing coupons. Each method shows the handler's progress dialog before posting. Only
 * the coupon code is URL-encoded; ids and quantities go into the query as given.
 */
package com.sollavio.fishapp.library.api;

import android.content.Context;

public class Cart extends APIManager {

    public Cart(Context context) {
        super(context);
    }

    public static void quantity(ApiResponseHandler handler) {
        String url = apiRoot() + "cart/getQty";
		handler.enableProgressDialog(context);
        client.post(url, handler);
    }

    public static void cartInfo(ApiResponseHandler handler) {
        String url = apiRoot() + "cart/getCartInfo";
        handler.enableProgressDialog(context);
        client.post(url, handler);
    }

    /**
     * Adds a simple product to cart
     *
     * @param productId
     * @param qty
     * @param handler
     */
    public static void addSimple(String productId, String qty, ApiResponseHandler handler) {
        // Quantity arrives as a string and is appended without any numeric check.
        String url = apiRoot() + "cart/addsimple?product_id=" + productId + "&qty="
                + qty;

        handler.enableProgressDialog(context);
        client.post(url, handler);
    }

    /**
     * Adds configurable product to cart
     *
     * @param attributeId       id of the first super attribute
     * @param attributeValue    value of the first super attribute
     * @param size              value of super attribute 236
     * @param type              value of super attribute 237
     * @param productId
     * @param qty
     * @param handler
     */
    public static void add(String attributeId, String attributeValue, String size, String type,
                           String productId, String qty, ApiResponseHandler handler) {
        // Builds bracketed keys, e.g. attributeId "92", value "5", size "L" and type "X" give
        // super_attribute[92]=5&super_attribute[236]=L&super_attribute[237]=X. If attributeId is
        // 236 or 237, that key appears twice in the query.
        String url = apiRoot() + "cart/add?" + "super_attribute["+attributeId+"]=" + attributeValue +"&super_attribute[236]=" + size + "&super_attribute[237]=" + type
                + "&product_id=" + productId + "&qty=" + qty;

        handler.enableProgressDialog(context);
        client.post(url, handler);
    }

    /**
     * Identifies the line by cart_item_id rather than by product id.
     */
    public static void update(String itemId, String qty, ApiResponseHandler handler) {
        String url = apiRoot() + "cart/update?"
                + "cart_item_id=" + itemId + "&qty=" + qty;

        handler.enableProgressDialog(context);
        client.post(url, handler);
    }

    public static void removeItem(String itemId, ApiResponseHandler handler) {
        String url = apiRoot() + "cart/removeCart?cart_item_id=" + itemId;
        handler.enableProgressDialog(context);
        client.post(url, handler);
    }
    public static void addCoupon(String couponCode, ApiResponseHandler handler) {
        // Encoding keeps codes containing spaces or symbols intact, e.g. "SAVE 10%" is sent as
        // SAVE+10%25.
        String url = apiRoot() + "cart/addcoupon?coupon_code=" + encode(couponCode);
        handler.enableProgressDialog(context);
        client.post(url, handler);
    }

    /**
     * Sends no parameters, only the client's cookies.
     */
    public static void removeCoupon( ApiResponseHandler handler) {
        String url = apiRoot() + "cart/removecoupon";
        handler.enableProgressDialog(context);
        client.post(url, handler);
    }

}
