/*
 * Robolectric tests for the address book and orders: listing, editing, deleting and picking
 * addresses, adding and updating one, the order list, order details with pay and cancel, and a
 * side-menu page. Tests sign in and then drive the screens, checking the shop's own state through
 * addresses() and direct api() calls. placeOrder() puts a real order on the shop so the order
 * screens have data to show. Helpers come from the other test classes by static import.
 */
package com.sollavio.fishapp;

import static com.sollavio.fishapp.AccountTest.mainActivity;
import static com.sollavio.fishapp.AccountTest.tap;
import static com.sollavio.fishapp.AccountTest.type;
import static com.sollavio.fishapp.CartCheckoutTest.addToCart;
import static com.sollavio.fishapp.CartCheckoutTest.list;
import static com.sollavio.fishapp.CatalogTest.choose;
import static com.sollavio.fishapp.CatalogTest.items;
import static com.sollavio.fishapp.CatalogTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollavio.fishapp.addressbook.AddAddressActivity;
import com.sollavio.fishapp.addressbook.AddressBookActivity;
import com.sollavio.fishapp.home.BrowserActivity;
import com.sollavio.fishapp.home.MainActivity;
import com.sollavio.fishapp.library.api.Address;
import com.sollavio.fishapp.library.api.ApiResponse;
import com.sollavio.fishapp.library.api.Checkout;
import com.sollavio.fishapp.library.api.Customer;
import com.sollavio.fishapp.library.api.model.AddressModel;
import com.sollavio.fishapp.order.OrderDetailsActivity;
import com.sollavio.fishapp.order.OrderHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class AddressOrderTest extends ShopTestBase {

    /**
     * Reads the account's addresses from the shop through the app's own list call; the TypeToken
     * keeps the nested generic type that Gson needs to build the list of models.
     */
    static List<AddressModel> addresses() {
        ApiResponse<List<AddressModel>> reply = new Gson().fromJson(api(h -> Address.addressList(h)),
                new TypeToken<ApiResponse<List<AddressModel>>>() {}.getType());
        return reply.getModel();
    }

    /** Orders two hamour with the given payment code through the app's checkout call; returns the order id. */
    static String placeOrder(String paymentCode) {
        // Fills the cart first, so the order has a line to place.
        addToCart("1011", "301", "401", "101", "2");
        // Uses the first saved address, so the account must already hold one.
        String address = addresses().get(0).getEntityId();
        String reply = api(h -> {
            // The checked UnsupportedEncodingException from placeOrder is rethrown unchecked
            // inside the lambda.
            try {
                Checkout.placeOrder(address, "flatrate_flatrate", paymentCode, "16:00 - 18:00 18-12-2026 Friday", "", h);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        });
        // Keeps only the digits of the order_id value: a reply like {"code":0,"order_id":"512"}
        // becomes 512. A reply without that key comes back whole.
        return reply.replaceAll(".*\"order_id\":\"(\\d+)\".*", "$1");
    }

    @Test
    public void addressBookListsEditsDeletesAndPicksForCheckout() {
        signIn();
        MainActivity activity = mainActivity("HomeView");
        activity.loadAddressBookFragment();
        RecyclerView rows = list(activity, R.id.addressbook_recycler_view);
        // The row shows the full name, and the location as region->city.
        assertEquals("Dana Salem", text(rows.getChildAt(0), R.id.fullNameTextView));
        assertEquals("Location: Hawalli->Salmiya", text(rows.getChildAt(0), R.id.locationTextView));
        rows.getChildAt(0).findViewById(R.id.button_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Edit passes the row's model on under the key OrderInfoModel.
        assertEquals("Salem", ((AddressModel) edit.getSerializableExtra("OrderInfoModel")).getLastname());

        // Parent CheckoutActivity turns the book into a picker: tapping a row finishes it with the
        // chosen model and echoes Parent back.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), AddressBookActivity.class).putExtra("Parent", "CheckoutActivity");
        AddressBookActivity picker = Robolectric.buildActivity(AddressBookActivity.class, pick).setup().get();
        list(picker, R.id.addressbook_recycler_view).getChildAt(0).performClick();
        assertTrue(picker.isFinishing());
        assertEquals("Salmiya", ((AddressModel) shadowOf(picker).getResultIntent().getSerializableExtra("SelectedAddressModel")).getCity());
        assertEquals("CheckoutActivity", shadowOf(picker).getResultIntent().getStringExtra("Parent"));

        // Deleting the only address shows the empty view and empties the list on the shop as well.
        rows.getChildAt(0).findViewById(R.id.button_delete).performClick();
        waitFor(() -> activity.findViewById(R.id.addressbook_empty).isShown());
        assertTrue(addresses().isEmpty());

        // An expired session is said, and there is no list to read
        api(h -> Customer.logout(h));
        activity.loadAddressBookFragment();
        waitFor(() -> "Your session has expired, please log in again".equals(snackbarText(activity)));
    }

    @Test
    public void addAddressChecksRequiredFieldsThenCreatesAndUpdates() {
        signIn();
        AddAddressActivity activity = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        // Locations load from the shop, so the test waits for both entries before choosing the
        // first, which fills the city spinner.
        waitFor(() -> items(activity, R.id.location_spinner).size() == 2);
        choose(activity, R.id.location_spinner, 0);
        assertEquals("[Kuwait City, Sharq]", items(activity, R.id.city_spinner).toString());
        type(activity, R.id.first_name, "Dana");
        // Only the first name is filled, so the save stops at the last-name error.
        activity.findViewById(R.id.button_save).performClick();
        assertEquals("This field is required", ((EditText) activity.findViewById(R.id.last_name)).getError().toString());

        type(activity, R.id.last_name, "Salem");
        type(activity, R.id.phone_no, "55500101");
        type(activity, R.id.address1, "Block 1, Street 5");
        type(activity, R.id.address2, "Office 12");
        choose(activity, R.id.city_spinner, 1);
        // Ticks default billing only, which the saved model reports as billing true and shipping
        // false.
        activity.findViewById(R.id.default_billing).performClick();
        activity.findViewById(R.id.button_save).performClick();
        waitFor(() -> "Address saved".equals(snackbarText(activity)));
        // Index 1, because the signed-in account already holds one address at index 0.
        AddressModel created = addresses().get(1);
        assertEquals("Capital->Sharq", created.getRegion() + "->" + created.getCity());
        assertTrue(created.getIsDefaultBilling() && !created.getIsDefaultShipping());

        // Passing the model under OrderInfoModel opens the screen in edit mode, prefilled.
        Intent editIntent = new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class).putExtra("OrderInfoModel", created);
        AddAddressActivity edit = Robolectric.buildActivity(AddAddressActivity.class, editIntent).setup().get();
        waitFor(() -> items(edit, R.id.location_spinner).size() == 2);
        settle(edit);
        assertEquals("Office 12", ((EditText) edit.findViewById(R.id.address2)).getText().toString());
        type(edit, R.id.phone_no, "55500999");
        edit.findViewById(R.id.button_save).performClick();
        waitFor(() -> "Address saved".equals(snackbarText(edit)));
        // The finished screen hands back the updated model.
        assertEquals("55500999", ((AddressModel) shadowOf(edit).getResultIntent().getSerializableExtra("OrderInfoModel")).getTelephone());
        // Editing updates in place, so the edited address is still the one at index 1.
        assertEquals("Sharq", addresses().get(1).getCity());
    }

    @Test
    public void ordersListLeadsToDetailsOrHomeWhenEmpty() {
        signIn();
        OrderHistoryActivity empty = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
        // With no orders a dialog appears; its positive button sends the customer home with
        // BaseView HomeView.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        layout(empty);
        assertEquals("HomeView", shadowOf(empty).getNextStartedActivity().getStringExtra("BaseView"));

        String order = placeOrder("cashondelivery");
        OrderHistoryActivity activity = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
        RecyclerView rows = list(activity, R.id.order_recycler_view);
        // Row texts are matched as whole strings, spacing included.
        assertTrue(texts(rows.getChildAt(0)).containsAll(java.util.Arrays.asList("OrderId    :   " + order, "Pending", "Total 2 Items", "Grand Total : 10.000 KD")));
        rows.getChildAt(0).performClick();
        // The row opens the details for a result, keyed by entity_id, which equals the id parsed
        // from the order reply.
        assertEquals(order, shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("entity_id"));
    }

    @Test
    public void orderDetailsCancelsWithAReasonAndTheListReloads() {
        signIn();
        // Paying by knet leaves the order in Pending Payment with a pay-now link, while cash on
        // delivery lists as Pending.
        String order = placeOrder("knet");
        OrderHistoryActivity history = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
        RecyclerView rows = list(history, R.id.order_recycler_view);
        rows.getChildAt(0).performClick();
        Intent open = shadowOf(history).getNextStartedActivityForResult().intent;

        OrderDetailsActivity activity = Robolectric.buildActivity(OrderDetailsActivity.class, open).setup().get();
        waitFor(() -> activity.findViewById(R.id.scroll_view).isShown());
        assertEquals("Pending Payment", text(activity, R.id.order_status_textview));
        assertEquals("Block 3, Street 12, House 7,\nPhone : 55500101", text(activity, R.id.address_desc));
        // The customer's details and the payment link stay out of the device log
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            // Checks every captured log line, not only the latest.
            assertFalse(log.msg, log.msg.contains("55500101") || log.msg.contains("order_id=" + order));
        }
        tap(activity.findViewById(R.id.pay_now_layout), "Pay now");
        // The pay-now link is passed under url and ends with the order's id.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").endsWith("order_id=" + order));

        activity.findViewById(R.id.button_cancel).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Submitting an empty reason only shows a snackbar; the dialog stays open and is reused
        // below.
        dialog.findViewById(R.id.buttonSubmit).performClick();
        layout(activity);
        assertEquals("Please enter a reason for cancelling", snackbarText(activity));
        ((EditText) dialog.findViewById(R.id.edt_comment)).setText("Ordered twice");
        dialog.findViewById(R.id.buttonSubmit).performClick();
        // The status updates asynchronously, after the shop accepts the cancel.
        waitFor(() -> "Canceled".equals(text(activity, R.id.order_status_textview)));
        assertEquals("Ordered twice", text(activity, R.id.reason_for_cancellation));
        // A canceled order hides its cancel button.
        assertFalse(activity.findViewById(R.id.button_cancel).isShown());
        activity.onBackPressed();
        // Back returns cancel=canceled, which makes the list reload.
        assertEquals("canceled", shadowOf(activity).getResultIntent().getStringExtra("cancel"));

        // A reload installs a new adapter, so a change in its identity shows that the refresh
        // happened.
        RecyclerView.Adapter before = rows.getAdapter();
        // Robolectric does not route the result itself, so the test hands it to the list.
        shadowOf(history).receiveResult(open, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        waitFor(() -> rows.getAdapter() != before);
        layout(history);
        assertTrue(texts(rows.getChildAt(0)).contains("Canceled"));

        // A cancel that cannot reach the shop says so
        String other = placeOrder("cashondelivery");
        // Reuses the details intent with the second order's entity_id.
        OrderDetailsActivity offline = Robolectric.buildActivity(OrderDetailsActivity.class, new Intent(open).putExtra("entity_id", other)).setup().get();
        waitFor(() -> offline.findViewById(R.id.button_cancel).isShown());
        // Stopping the test shop makes the cancel request fail to connect.
        shop.stop();
        offline.findViewById(R.id.button_cancel).performClick();
        AlertDialog reason = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) reason.findViewById(R.id.edt_comment)).setText("Ordered twice");
        reason.findViewById(R.id.buttonSubmit).performClick();
        // The failure shows as the app's network_error text.
        waitFor(() -> offline.getString(R.string.network_error).equals(snackbarText(offline)));
    }

    @Test
    public void sideMenuEntryOpensTheBrowserOnItsPage() {
        MainActivity activity = AppStartTest.home(AppStartTest.homeView());
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The entry's page is passed to the browser under url.
        assertEquals("https://www.shop.example/about", open.getStringExtra("url"));
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, open).setup().get();
        // The browser takes its title from the entry and loads the same page in its WebView.
        assertEquals("About us", browser.getTitle().toString());
        assertEquals("https://www.shop.example/about", shadowOf((android.webkit.WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
