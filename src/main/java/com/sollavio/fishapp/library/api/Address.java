/*
 * Builds address-book, login and location requests by concatenating query strings onto apiRoot(),
 * then posts them with the shared client and the caller's handler. Free-text fields are
 * percent-encoded with URLEncoder first, while ids and flags are appended as given. Every method
 * except fixAddress shows the handler's progress dialog, using the context stored by the last
 * constructor call.
 */
package com.sollavio.fishapp.library.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Address extends APIManager {
    public Address(Context context) {
        super( context);
    }

    /**
     * Posts to address/add with the default flags and ids raw and the text fields encoded; the
     * country parameter is always the fixed value KW.
     */
    public static void create(String defautShipping, String defaultBilling,
                              String firstname, String lastname, String telephone, String address1,
                              String address2, String state, String stateId, String city, String cityId, ApiResponseHandler handler) {

        // All seven fields are encoded in one try block; UTF-8 support is guaranteed by the Java
        // platform, so the catch is not reached in practice.
        try {
            firstname = URLEncoder.encode(firstname, "UTF-8");
            lastname = URLEncoder.encode(lastname, "UTF-8");
            address1 = URLEncoder.encode(address1, "UTF-8");
            address2 = URLEncoder.encode(address2, "UTF-8");
            telephone = URLEncoder.encode(telephone, "UTF-8");
            city = URLEncoder.encode(city, "UTF-8");
            state = URLEncoder.encode(state, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Example: a firstname of "Ann Lee" has already become "Ann+Lee" here, so the query reads
        // firstname=Ann+Lee.
        String url = apiRoot() + "address/add?default_shipping="
                + defautShipping + "&default_billing=" + defaultBilling
                + "&firstname=" + firstname + "&lastname=" + lastname
                + "&address1=" + address1 + "&address2=" + address2
                + "&telephone=" + telephone + "&country_id=KW&city="
                + city + "&city_id=" + cityId + "&region=" + state +"&region_id="+stateId;

        // Shows the handler's progress dialog with the shared context before the asynchronous post
        // starts.
        handler.enableProgressDialog(context);
        client.post(url, handler);
    }
	
	/**
	 * Builds the same query as create but sends it to address/update, appending address_book_id
	 * last to name the entry being changed.
	 */
	public static void update(String addressId, String defautShipping, String defaultBilling,
            String firstname, String lastname, String telephone, String address1,
            String address2, String state, String stateId, String city, String cityId, ApiResponseHandler handler) {

 try {
     firstname = URLEncoder.encode(firstname, "UTF-8");
     lastname = URLEncoder.encode(lastname, "UTF-8");
     address1 = URLEncoder.encode(address1, "UTF-8");
     address2 = URLEncoder.encode(address2, "UTF-8");
     telephone = URLEncoder.encode(telephone, "UTF-8");
     city = URLEncoder.encode(city, "UTF-8");
     state = URLEncoder.encode(state, "UTF-8");
 } catch (UnsupportedEncodingException e) {
     e.printStackTrace();
 }		
		
		String url = apiRoot() + "address/update?default_shipping="
                + defautShipping + "&default_billing=" + defaultBilling
                + "&firstname=" + firstname + "&lastname=" + lastname
                + "&address1=" + address1 + "&address2=" + address2
                + "&telephone=" + telephone + "&country_id=KW&city="
                + city + "&city_id=" + cityId+"&region="+state +"&region_id="+stateId
                + "&address_book_id="+addressId;

        handler.enableProgressDialog(context);
        client.post(url, handler);
    }
	

    /**
     * Posts to address/create with address_type and a state parameter instead of region, region_id
     * and city_id. Unlike create and update, it shows no progress dialog.
     */
    public static void fixAddress(String addressBookId, String addressType, 
							String firstname, String lastname, String telephone, String address1,
                            String address2, String state, String city, ApiResponseHandler handler) {
		try {
            firstname = URLEncoder.encode(firstname, "UTF-8");
            lastname = URLEncoder.encode(lastname, "UTF-8");
			address1 = URLEncoder.encode(address1, "UTF-8");
			address2 = URLEncoder.encode(address2, "UTF-8");
			telephone = URLEncoder.encode(telephone, "UTF-8");
			city = URLEncoder.encode(city, "UTF-8");			
			state = URLEncoder.encode(state, "UTF-8");						
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	

        String url = apiRoot() + "address/create?address_type="
                + addressType + "&firstname=" + firstname
                + "&lastname=" + lastname + "&address1=" + address1
                + "&address2=" + address2 + "&telephone=" + telephone
                + "&country_id=KW&city=" + city + "&state=" + state+"&address_book_id="+addressBookId;

        client.post(url, handler);
    }	
	
	    /**
	     * Sends the same customer/login request as Customer.login. The encode helper keeps an & or
	     * = in the username or password from splitting the query.
	     */
	    public static void login(String username, String password, ApiResponseHandler handler) {


        String url = apiRoot() + "customer/login?username=" + encode(username) + "&password="
                + encode(password);
        
		handler.enableProgressDialog(context);
        client.post(url, handler);
    }	
	
    /**
     * Ids in this method and the next are appended without encoding.
     */
    public static void getAddress(String entity_id, ApiResponseHandler handler) {

		String url = apiRoot() + "address/getAddress?address_id=" + entity_id;
        handler.enableProgressDialog(context);
        client.post(url, handler);
    }	

    public static void deleteAddress(String entityId, ApiResponseHandler handler) {

		String url = apiRoot() + "address/delete?address_id=" + entityId;
        handler.enableProgressDialog(context);
        client.post(url, handler);
		
    }

    /**
     * Sends no parameters; the request carries only the cookies held in the shared client's store.
     */
    public static void addressList(ApiResponseHandler handler) {
        String url = apiRoot() + "address/getAddressList";
		handler.enableProgressDialog(context);
        client.post(url, handler);
    }

    /**
     * Uses address/getLocations, while Order.getDeliveryLocation uses order/getLocations.
     */
    public static void getDeliveryLocation(ApiResponseHandler handler) {
        String url = apiRoot() + "address/getLocations";
        handler.enableProgressDialog(context);
        client.post(url, handler);
    }
}
