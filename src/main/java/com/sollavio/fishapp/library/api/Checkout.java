/*
 * Fetches checkout data (addresses, delivery timing, payment methods and shipping methods) and
 * submits the order, each time through the shared client with the handler's progress dialog shown.
 * placeOrder is the only method that takes input. It encodes every field and lets an encoding
 * exception propagate to the caller.
 */
package com.sollavio.fishapp.library.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Checkout extends APIManager {
    public Checkout(Context context) {
        super(context);
    }

    public static void addressList(ApiResponseHandler handler) {
        String url = apiRoot() + "checkout/getAddressList";
		handler.enableProgressDialog(context);
        client.post(url, handler);
    }
	
	/**
	 * This endpoint sits under address/, not checkout/.
	 */
	public static void getTiming(ApiResponseHandler handler) {
		String url = apiRoot() + "address/getTiming";
		handler.enableProgressDialog(context);
		client.post(url, handler);
	}

    public static void paymentMethods(ApiResponseHandler handler) {
        String url = apiRoot() + "checkout/getPayMethodsList";
		handler.enableProgressDialog(context);
        client.post(url, handler);
    }


    public static void shippingMethods(ApiResponseHandler handler) {
        String url = apiRoot() + "checkout/getActiveShippingMethods";
        handler.enableProgressDialog(context);
        client.post(url, handler);
    }

    /**
     * Unlike Address, an encoding failure reaches the caller as UnsupportedEncodingException. A
     * null argument makes URLEncoder.encode throw before any request is sent.
     */
    public static void placeOrder(String shippingAddressId, String shippingMethod, String paymentMethod, String timeSlot, String specialInstructions, ApiResponseHandler handler) throws UnsupportedEncodingException {
        shippingAddressId = URLEncoder.encode(shippingAddressId, "UTF-8");
        shippingMethod = URLEncoder.encode(shippingMethod, "UTF-8");
        paymentMethod = URLEncoder.encode(paymentMethod, "UTF-8");
        timeSlot = URLEncoder.encode(timeSlot, "UTF-8");
        specialInstructions = URLEncoder.encode(specialInstructions, "UTF-8");
        // Example: special instructions of "ring bell" go out as special_instructions=ring+bell.
        String url = apiRoot() + "checkout/checkout?shipping_address_id="+shippingAddressId+"&shipping_method="+shippingMethod +"&payment_method="+paymentMethod+"&timeslot="+timeSlot+"&special_instructions="+specialInstructions;
        handler.enableProgressDialog(context);
        client.post(url, handler);
    }
}
