/*
 * The base screen for the app's activities, handling pushed notification messages and confirmation
 * prompts. On creation it copies the notification string extras that are present in its launch
 * intent into a new "remoteMessage" intent, and it creates a receiver. That receiver is registered
 * with the local broadcast manager only between onResume and onPause, so incoming "remoteMessage"
 * broadcasts are shown in a dialog while the screen is in front. Subclasses call loadPayment,
 * loadProduct or loadCategory to ask the user a yes/no question. Yes opens the browser, product or
 * product-list screen; no removes the related extras from the launch intent.
 */
package com.sollavio.fishapp;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.sollavio.fishapp.home.BrowserActivity;
import com.sollavio.fishapp.listing.ProductActivity;
import com.sollavio.fishapp.listing.ProductListActivity;

public class BaseActivity extends AppCompatActivity {

    /*Dialog*/
    AlertDialog alert;
    /**
     * Created in onCreate, which runs before onResume, so it is non-null when onResume registers
     * it.
     */
    BroadcastReceiver fmcReceiver;
    /*Intent*/
    protected Intent remoteMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each key is copied only when the launch intent carries it, so an absent extra stays
        // absent instead of being stored as null.
        final Intent intent = new Intent("remoteMessage");
        if (getIntent().getStringExtra("target") != null) {
            intent.putExtra("target", getIntent().getStringExtra("target"));
        }
        if (getIntent().getStringExtra("action") != null) {
            intent.putExtra("action", getIntent().getStringExtra("action"));
        }
        if (getIntent().getStringExtra("guid") != null) {
            intent.putExtra("guid", getIntent().getStringExtra("guid"));
        }
        if (getIntent().getStringExtra("message") != null) {
            intent.putExtra("message", getIntent().getStringExtra("message"));
        }
        if (getIntent().getStringExtra("id") != null) {
            intent.putExtra("id", getIntent().getStringExtra("id"));
        }
        if (getIntent().getStringExtra("name") != null) {
            intent.putExtra("name", getIntent().getStringExtra("name"));
        }
        Log.d("BASE", "Notification Message: " + getIntent().getStringExtra("target"));

        // Each matching local broadcast is handed to manageFCM on the main thread.
        fmcReceiver = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                manageFCM(intent);
            }
        };

    }

    /**
     * Shows the broadcast's "message" extra in the app's standard dialog with its default OK
     * button; a broadcast without that extra gives a dialog with no message text.
     */
    private void manageFCM(Intent intent) {
        String msg = intent.getStringExtra("message");

        Globals.messageBox(this, msg).create().show();
    }

    /**
     * Calling setPositiveButton replaces the OK button that messageBox already set, so the dialog
     * offers only pay-now and cancel. Because messageBox makes it non-cancelable, the user must
     * pick one of them. The dialog is kept in the alert field.
     */
    protected void loadPayment(String message, String url, String title) {
        alert = Globals.messageBox(this, message)
                .setPositiveButton(getString(R.string.pay_now).toUpperCase(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int id) {
                        // The browser screen gets the payment page address as "url" and the
                        // caption as "title".
                        Intent intent = new Intent(BaseActivity.this, BrowserActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", title);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Cancel removes the payment keys from this activity's own launch intent,
                        // so later reads of getIntent() no longer find them.
                        getIntent().removeExtra("target");
                        getIntent().removeExtra("message");
                        getIntent().removeExtra("url");
                        getIntent().removeExtra("title");
                    }
                })
                .create();

        alert.show();
    }

    /**
     * Same yes/no pattern as loadPayment. YES opens the product screen with the name as "title"
     * and the id as "entity_id".
     */
    protected void loadProduct(String message, String name , String id) {
        Globals.messageBox(this, message)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int which) {
                        Intent intent = new Intent(BaseActivity.this, ProductActivity.class);
                        intent.putExtra("title", name);
                        intent.putExtra("entity_id", id);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        getIntent().removeExtra("target");
                        getIntent().removeExtra("action");
                        getIntent().removeExtra("msg");
                        getIntent().removeExtra("id");
                    }
                })
                .create()
                .show();
    }
    /**
     * Same yes/no pattern. YES opens the product list with the name as "title" and the id as
     * "category_id".
     */
    protected void loadCategory(String message, final String name, final String id) {
        Globals.messageBox(this, message)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int which) {
                Intent intent = new Intent(BaseActivity.this, ProductListActivity.class);
                intent.putExtra("title", name);
                intent.putExtra("category_id", id);
                startActivity(intent);
            }
        })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        getIntent().removeExtra("target");
                        getIntent().removeExtra("message");
                        getIntent().removeExtra("id");
                    }
                })
                .create()
                .show();
    }

    /**
     * Registration here is paired with unregistration in onPause, so the dialog only appears while
     * this screen is in front.
     */
    @Override
    protected void onResume() {
        /*Register the broadcaster to catch message*/
        LocalBroadcastManager.getInstance(this).registerReceiver(fmcReceiver, new IntentFilter("remoteMessage"));
        super.onResume();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(fmcReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(fmcReceiver);
        super.onDestroy();
    }
}
