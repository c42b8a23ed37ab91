/*
 * Posts account requests to URLs built on apiRoot() with the shared client: register, login,
 * status, logout, account info, password reset and change, profile update and push-token sync.
 * Text parameters pass through the inherited encode helper. autoLogin reads saved credentials from
 * the app's private SharedPreferences file named after the app_name string. syncToken takes the
 * entity id from the static userInfo when it is set, and it is the only method here that shows no
 * progress dialog.
 */
package com.sollavio.fishapp.library.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.sollavio.fishapp.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Customer extends APIManager {

    public Customer(Context context) {
        super(context);
    }

    public static void signup(String firstname, String lastname, String username, String mobileNumber, String mobileNumber1, String password, ApiResponseHandler handler){

        // Sends the username as the email parameter and the password as pwd.
        String url = apiRoot() + "customer/register?firstname="+encode(firstname)+"&lastname="+encode(lastname)+"&email="+encode(username)+"&default_mobile_number="+encode(mobileNumber)+"&pwd="+encode(password);
		handler.enableProgressDialog(context);
        client.post(url, handler);
    }
	public static void autoLogin(ApiResponseHandler handler){
		// Opens the preferences file named by R.string.app_name; whatever stores the credentials
		// must use the same file name and the keys email and password.
		SharedPreferences settings = context.getSharedPreferences(context.getResources().getString(R.string.app_name),
				Context.MODE_PRIVATE);
		Log.e("loadr", "load before");
		// A missing key yields an empty string, so the request still goes out, with username= and
		// password= empty.
		String email = settings.getString("email", "");
		String password = settings.getString("password", "");
		String url = apiRoot() + "customer/login?username=" + encode(email) + "&password="
				+ encode(password);
		handler.enableProgressDialog(context);
		client.post(url, handler);
		// Logged as soon as post returns, before any response arrives, because the call is
		// asynchronous.
		Log.e("loadr", "load after");
	}
	
	
	public static void login(String username, String password, ApiResponseHandler handler) {


        String url = apiRoot() + "customer/login?username=" + encode(username) + "&password="
                + encode(password);
        
		handler.enableProgressDialog(context);
        client.post(url, handler);
    }

    public static void status(ApiResponseHandler handler) {
        String url = apiRoot() + "customer/status";
		handler.enableProgressDialog(context);
        client.post(url, handler);
    }	

    public static void logout(ApiResponseHandler handler) {

        String url = apiRoot() + "customer/logout";
		handler.enableProgressDialog(context);
        client.post(url, handler);
    }  
	public static void accountInfo(ApiResponseHandler handler) {
		String url = apiRoot() + "customer/getAccountInfo";
		handler.enableProgressDialog(context);
		client.post(url, handler);
	}
	
	

	public static void forgotPassword(String username, ApiResponseHandler handler) {

		// The username is sent as the email parameter.
		String url = apiRoot() + "customer/forgotpwd?email=" + encode(username);

		handler.enableProgressDialog(context);
		client.post(url, handler);
	}	

    public static void update(String firstName, String lastName, String email, String mobile, ApiResponseHandler handler) {

        String url = apiRoot() + "customer/updateAccount?firstname="+encode(firstName)+"&lastname="+encode(lastName)+"&email="+encode(email)+"&mobile="+encode(mobile);

        handler.enableProgressDialog(context);
        client.post(url, handler);
    }
	
	public static void changePassword(String oldPassword, String newPassword,
            ApiResponseHandler handler) {

// The old password goes out as password and the new one as new_password.
String url = apiRoot() + "customer/updatePassword?password="+encode(oldPassword) + "&new_password=" + encode(newPassword);

handler.enableProgressDialog(context);
client.post(url, handler);
}
/**
 * Sends the device's push token with device details; id stays empty when no user info has been
 * loaded.
 */
public static void syncToken(String deviceToken, ApiResponseHandler handler) {
    String url = null;
    String id = "";
    String os = "-";
    String device = "-";
    String osVersion = "-";
    String packageName = "com.sollavio.yalfish";
    // Fixed version string "14 1", which is encoded below as 14+1.
    String appVersion = String.valueOf(14) + " " + String.valueOf(1);

    if (userInfo != null) {
        id = userInfo.getEntityId();
    }

    // On versions below Gingerbread, device and osVersion stay "-".
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
        osVersion = Build.VERSION.RELEASE;
        device = Build.MANUFACTURER + " " + Build.MODEL;
    }

    try {
        packageName = URLEncoder.encode(packageName, "UTF-8");
        deviceToken = URLEncoder.encode(deviceToken, "UTF-8");
        id = URLEncoder.encode(id, "UTF-8");
        // os is always sent as "android", replacing its "-" initial value.
        os = URLEncoder.encode("android", "UTF-8");
        device = URLEncoder.encode(device, "UTF-8");
        osVersion = URLEncoder.encode(osVersion, "UTF-8");
        appVersion = URLEncoder.encode(appVersion, "UTF-8");


        url = apiRoot() + "index/synctoken?appid=" + packageName + "&devicetoken="+deviceToken+"&id="+id+"&os="+os+"&device="+device+"&osversion="+osVersion+"&appversion="+appVersion;
    } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
    }

    client.post(url, handler);
}
}
