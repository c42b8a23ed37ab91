/*
 * Runs a payment page for one order inside a WebView. The page URL, title, order id and amount all
 * come from the launching intent. A nested WebViewClient shows a shared progress dialog whenever a
 * page starts and hides it when the page finishes or fails. When a finished page matches the
 * gateway's success address, it sets _knetSuccess and offers a snackbar that returns home. The
 * back key reads that flag: before success it asks the user to confirm leaving, and after success
 * it goes straight home. Going home always means restarting MainActivity with clear-top and a
 * "HomeView" extra; this activity never calls finish itself.
 */
package com.sollavio.fishapp.cart;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sollavio.fishapp.Globals;
import com.sollavio.fishapp.R;
import com.sollavio.fishapp.home.MainActivity;
import com.sollavio.fishapp.library.api.ApiResponse;
import com.sollavio.fishapp.library.api.ApiResponseHandler;
import com.sollavio.fishapp.library.api.Order;
import com.sollavio.fishapp.library.api.model.order.CancelModel;
import com.sollavio.fishapp.order.OrderResultActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;

public class KnetActivity extends AppCompatActivity {
    WebView webView;
    private Dialog progressDialog = null;
    /**
     * Starts false and becomes true only in onPageFinished when the success page loads.
     * onBackPressed reads it to decide whether leaving needs a confirmation.
     */
    private Boolean _knetSuccess = false;
    /**
     * The order id and amount are read once from the "order_id" and "order_amount" extras in
     * onCreate. They stay null if the launching intent omits them.
     */
    private String _order_id;
    private String _amount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knet);

        // The dialog is built once and reused: the web client shows and hides it for every page,
        // and onDestroy dismisses it. It is not cancelable, so the back key cannot close it while
        // a page loads. The transparent window background leaves only the progress layout visible.
        this.progressDialog = new Dialog(this);
        this.progressDialog.setCancelable(false);
        this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.progressDialog.setContentView(R.layout.progress_layout);
        this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        webView = findViewById(R.id.webview);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        _order_id = intent.getStringExtra("order_id");
        _amount = intent.getStringExtra("order_amount");
        setTitle(title);

        // The client is attached before loadUrl, so the very first page load already triggers the
        // progress and success handling.
        webView.setWebViewClient(new MyWebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // A page still loading leaves the progress dialog showing
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The payment has not succeeded yet, so the user is asked to confirm. CLOSE goes home; PAY
        // NOW only dismisses the dialog and leaves the payment page open. super.onBackPressed is
        // never called on either branch, so the back key by itself never closes this activity.
        if (!_knetSuccess) {
            Globals.messageBox_knet(KnetActivity.this, getString(R.string.knet_popup_msg), getString(R.string.knet_popup_title))
                    .setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            goHome();
                        }
                    })
                    .setNegativeButton("PAY NOW", new DialogInterface.OnClickListener() {
                        // The body is empty because the builder's button already dismisses the
                        // dialog, which is all PAY NOW needs to do.
                        public void onClick(DialogInterface dialog, int which) { }
                    }).create().show();
        } else {
            goHome();
        }
    }

    private void cancelOrder() {
        Order orderApi = new Order(this);

        try {
            orderApi.cancel(_order_id, "Cancelled from app", new ApiResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Type type = new TypeToken<ApiResponse<CancelModel>>() {}.getType();
                    Gson gson = new Gson();

                    String response_string = new String(responseBody);
                    ApiResponse<CancelModel> response = gson.fromJson(response_string, type);
                    if (response.getCode() != 0) {
                        Globals.showSnackbar(findViewById(android.R.id.content),
                                getString(R.string.order_placed_error_msg) + "\n" + getString(R.string.order_cancelled_msg),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) { goHome(); }
                                }, "OK", Globals.SnackbarStyle.Error);
                    } else {
                        Globals.showSnackbar(findViewById(android.R.id.content),  response.getMsg(),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) { goHome(); }
                                }, "OK", Globals.SnackbarStyle.Warning);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Globals.showSnackbar(findViewById(android.R.id.content), getString(R.string.network_error),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) { goHome(); }
                            }, "OK", Globals.SnackbarStyle.Error);
                }
            });
        }  catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes any activities stacked above an existing MainActivity in
     * the task, which includes this one. The "BaseView" extra tells MainActivity which view to
     * show.
     */
    private void goHome() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("BaseView", "HomeView");
        startActivity(intent);

    }

    private void setupResultLayout(String str) {
        View result = findViewById(R.id.knet_result);
        result.setVisibility(View.VISIBLE);

        String string = str;
        try {
            string = URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String kvpairs = string.substring(string.indexOf('?') + 1);
        String[] pairs = kvpairs.split("&", -1);
        for (String part : pairs) {
            String[] fields = part.split("=");

            ((TextView)result.findViewById(R.id.knet_amount)).setText(_amount);
            ((TextView)result.findViewById(R.id.order_id)).setText(_order_id);

            switch (fields[0]) {
                case "PaymentID":
                    if (fields.length == 2)
                        ((TextView)result.findViewById(R.id.knet_payment_id)).setText(fields[1]);
                    break;
                case "Result":
                    if (fields.length == 2)
                        ((TextView)result.findViewById(R.id.knet_trans_result)).setText(fields[1]);

                    String str_result = fields[1].equals("CAPTURED") ? "Your order has been received" : "Your order has been cancelled";
                    ((TextView)result.findViewById(R.id.order_title)).setText(str_result);
                    int title_color = fields[1].equals("CAPTURED") ? ContextCompat.getColor(this, R.color.yalLightBlue) : Color.RED ;
                    ((TextView)result.findViewById(R.id.order_title)).setTextColor(title_color);

                    ((TextView)result.findViewById(R.id.knet_amount)).setText(_amount);

                    break;
                case "PostDate":
                    if (fields.length == 2)
                        ((TextView)result.findViewById(R.id.knet_post_date)).setText(fields[1]);
                    break;
                case "TranID":
                    if (fields.length == 2)
                        ((TextView)result.findViewById(R.id.knet_trans_id)).setText(fields[1]);
                    break;
                case "Ref":
                    if (fields.length == 2)
                        ((TextView)result.findViewById(R.id.knet_ref_no)).setText(fields[1]);
                    break;
                case "TrackID":
                    if (fields.length == 2)
                        ((TextView)result.findViewById(R.id.knet_track_id)).setText(fields[1]);
                    break;
                case "Auth":
                    if (fields.length == 2)
                        ((TextView)result.findViewById(R.id.knet_auth_code)).setText(fields[1]);
                    break;
                default:
                    break;
            }
        }
    }

    private void showResult(String str) {
        String string = str;
        try {
            string = URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String kvpairs = string.substring(string.indexOf('?') + 1);
        String[] pairs = kvpairs.split("&", -1);

        String pay_status = "Failed";

        // The value of the last pair decides the status
        for (String part : pairs) {
            String[] fields = part.split("=");
            pay_status = fields[1].equals("CAPTURED") ? "Success" : "Failed";
        }

        Intent i = new Intent(getBaseContext(), OrderResultActivity.class);
        i.putExtra("order_status", pay_status);
        i.putExtra("order_number", _order_id);
        i.putExtra("grand_total", _amount);
        i.putExtra("payment_type", "K-NET");

        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().startActivity(i);
    }

    /**
     * This is an inner class, so it reads and writes the activity's webView, progressDialog and
     * _knetSuccess directly.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
            Log.e("err", "Error");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every navigation itself. Gateway redirects
            // therefore stay inside this view and each one passes through onPageStarted and
            // onPageFinished.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // The dialog is hidden rather than dismissed so the next onPageStarted can show it
            // again. A failed load would otherwise leave it on screen.
            if (progressDialog != null)
                progressDialog.hide();

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("onPageFinished:", url);

            // The check is a contains test, so the success address still matches when a query
            // string follows it. The flag is set before the snackbar appears, so pressing back
            // from then on skips the confirmation dialog.
            if (url.contains("https://www.payments-shop.example/knet/payment/success")) {
                _knetSuccess = true;
                Globals.showSnackbar(findViewById(android.R.id.content), getString(R.string.order_placed_msg),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) { goHome(); }
                        }, "OK", Globals.SnackbarStyle.Info);
            }

            if (progressDialog != null)
                progressDialog.hide();

            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap icon) {
            Log.e("onPageStarted:", url);

            // Only the success address that carries a PaymentID query hides the WebView, and it
            // does so as soon as the page starts loading. Nothing here makes the WebView visible
            // again.
            if (url.contains("https://www.payments-shop.example/knet/payment/success?PaymentID="))
                webView.setVisibility(View.INVISIBLE);

            // The dialog is shown for every page start, including each redirect hop. Each start is
            // paired with a hide in onPageFinished or onReceivedError.
            if (progressDialog != null)
                progressDialog.show();

            super.onPageStarted(view, url, icon);
        }
    }
}
