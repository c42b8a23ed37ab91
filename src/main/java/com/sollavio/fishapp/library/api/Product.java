/*
 * Requests catalog data from query-command URLs under apiRoot(): the home page, category menu,
 * best sellers, products by category, product details and the catalog sorted by entity_id. Only
 * productsForCategory, getProductDetails and Home show the handler's progress dialog; the rest
 * post without one.
 */
package com.sollavio.fishapp.library.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

public class Product extends APIManager {

    public Product(Context context) {
        super(context);
    }

    public static void home(ApiResponseHandler handler) {
        String url = apiRoot() + "index/index?cmd=home";
        client.post(url, handler);
    }

    /**
     * Both categories overloads post the same cmd=menu request. This form accepts any
     * AsyncHttpResponseHandler, so callers can pass one that has no progress dialog.
     */
    public static void categories(int i, AsyncHttpResponseHandler handler) {
        String url = apiRoot() + "index/index?cmd=menu";
        client.post(url, handler);
    }

    /**
     * Forwards with 5; passing the handler to the AsyncHttpResponseHandler parameter compiles
     * because ApiResponseHandler is assignable to that type.
     */
    public static void categories(ApiResponseHandler handler) {
        categories(5, handler);
    }

    public static void bestSellers(int i, AsyncHttpResponseHandler handler) {
        String url = apiRoot() + "index/index?cmd=best_seller";
        client.post(url, handler);
    }

    public static void bestSellers(AsyncHttpResponseHandler handler) {
        bestSellers(5, handler);
    }

    public static void productsForCategory(String categoryId, ApiResponseHandler handler) {
        handler.enableProgressDialog(context);
        String url = apiRoot() + "index/index?cmd=catalog&category_id=" + categoryId;
        client.post(url, handler);
    }
	
	public static void getProductDetails(String productId, ApiResponseHandler handler){
		handler.enableProgressDialog(context);
		String url = apiRoot() + "products/getproductdetail?product_id=" + productId;
		client.post(url, handler);
	}
	
	/**
	 * Differs from home by calling index?cmd=home without the /index segment and by showing the
	 * progress dialog.
	 */
	public static void Home(ApiResponseHandler handler){
		handler.enableProgressDialog(context);
		String url = apiRoot() + "index?cmd=home";
		client.post(url, handler);
		
	}

    public static void productsOnSale(ApiResponseHandler handler) {
        // Asks for the catalog ordered by entity_id in descending order.
        String url = apiRoot() + "index/index?cmd=catalog&order=entity_id&dir=desc";
        client.post(url, handler);
    }
}
