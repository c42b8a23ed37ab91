/*
 * Requests order history, order details, cancellation, and delivery time and location data through
 * the shared client, each time with the handler's progress dialog shown. cancel is the only method
 * that encodes input, and it encodes only the comment.
 */
package com.sollavio.fishapp.library.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Order extends APIManager {
    public Order(Context context) {
        super(context);
    }

    public static void orderList(ApiResponseHandler handler) {

        String url = apiRoot() + "order/getorderlist";
		handler.enableProgressDialog(context);
        client.post(url, handler);		
    }

    /**
     * An empty comment is replaced by a fixed default message before encoding, so "" goes out as
     * that message with its spaces as "+". A null comment throws on length(). The id is appended
     * raw, and encoding errors propagate to the caller.
     */
    public static void cancel(String id, String comment, ApiResponseHandler handler) throws UnsupportedEncodingException {


if(comment.length() <=0){
    comment = "cancelled the order through Yalfish app" ;

}
comment = URLEncoder.encode(comment, "UTF-8");

        String url = apiRoot() + "order/cancelOrder?order_id="+id+"&comment="+comment;
        handler.enableProgressDialog(context);
        client.post(url, handler);
    }

    public static void orderDetails(String orderId, ApiResponseHandler handler) {
        String url = apiRoot() + "order/getOrder?order_id="+orderId;

        handler.enableProgressDialog(context);
        client.post(url, handler);
    }
	
	public static void getDeliveryTime(ApiResponseHandler handler) {
		String url = apiRoot() + "order/getDeliveryTime";
        handler.enableProgressDialog(context);
        client.post(url, handler);
	}
	
	public static void getDeliveryLocation(ApiResponseHandler handler) {
        String url = apiRoot() + "order/getLocations";

        handler.enableProgressDialog(context);
        client.post(url, handler);		
	}


}
