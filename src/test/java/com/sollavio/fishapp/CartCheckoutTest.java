/*
 * Robolectric tests of the bucket, checkout, review, the card payment page and the order result
 * screen. Items are put into the cart directly through the Cart API, then the screens are built
 * with the intents the app would pass them. checkout() adds product 101 and picks the first date
 * and time, and review() builds on it to return the intent that checkout starts. CatalogTest and
 * AccountTest supply the text and tap helpers, and the base class supplies sign-in, waiting and
 * snackbar reading.
 */
package com.sollavio.fishapp;

import static com.sollavio.fishapp.AccountTest.mainActivity;
import static com.sollavio.fishapp.AccountTest.tap;
import static com.sollavio.fishapp.CatalogTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.sollavio.fishapp.addressbook.AddAddressActivity;
import com.sollavio.fishapp.cart.CheckoutActivity;
import com.sollavio.fishapp.cart.KnetActivity;
import com.sollavio.fishapp.cart.MyBucketFragment;
import com.sollavio.fishapp.cart.ReviewCheckoutActivity;
import com.sollavio.fishapp.home.MainActivity;
import com.sollavio.fishapp.library.api.Cart;
import com.sollavio.fishapp.library.api.Customer;
import com.sollavio.fishapp.library.api.Order;
import com.sollavio.fishapp.library.api.model.AddressModel;
import com.sollavio.fishapp.order.OrderResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

public class CartCheckoutTest extends ShopTestBase {

    /**
     * Arguments are option, unit, size and product ids, then quantity; an empty string stands for
     * an absent unit or size. The reply must contain "code":0, otherwise the test stops right
     * here.
     */
    static void addToCart(String optionId, String unitId, String sizeId, String productId, String qty) {
        assertTrue(api(h -> Cart.add("92", optionId, unitId, sizeId, productId, qty, h)).contains("\"code\":0"));
    }

    static RecyclerView list(android.app.Activity activity, int id) {
        // Waits for both the view and its adapter, then lays out, so that getChildAt on the
        // returned list finds rows.
        waitFor(() -> activity.findViewById(id) != null && ((RecyclerView) activity.findViewById(id)).getAdapter() != null);
        layout(activity);
        return activity.findViewById(id);
    }

    /** Checkout for one hamour (4.500 KD x 2): picks tomorrow's first open slot and the given payment. */
    static CheckoutActivity checkout(int paymentRadio) {
        // Two of product 101 at 4.500 KD each give the 9.000 KD subtotal passed below.
        addToCart("1011", "301", "401", "101", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckoutActivity.class)
                .putExtra("SubTotal", "9.000 KD").putExtra("TotalQuantity", "1");
        CheckoutActivity activity = Robolectric.buildActivity(CheckoutActivity.class, intent).setup().get();
        list(activity, R.id.date_recycler_view).getChildAt(0).performClick();
        list(activity, R.id.time_recycler_view).getChildAt(0).performClick();
        // The address and payment sections appear only after a date and a time have been picked,
        // so the payment radio can only be clicked after this wait.
        waitFor(() -> activity.findViewById(R.id.address_view).isShown() && activity.findViewById(R.id.payment_method_view).isShown());
        activity.findViewById(paymentRadio).performClick();
        return activity;
    }

    static Intent review(int paymentRadio) {
        CheckoutActivity activity = checkout(paymentRadio);
        // The click sits inside the condition, so it is repeated on each check until a started
        // activity is recorded. peek leaves the recorded intent in place for
        // getNextStartedActivity to take.
        waitFor(() -> {
            activity.findViewById(R.id.button_checkout).performClick();
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void bucketListsItemsChangesQuantitiesDeletesAndChecksOut() {
        signIn();
        addToCart("1011", "301", "401", "101", "2");
        // Two lines at 9.000 KD each give the 18.000 KD subtotal.
        addToCart("1022", "", "404", "102", "1");
        MainActivity activity = mainActivity("MyBucket");
        RecyclerView items = list(activity, R.id.cart_recycler_view);
        assertEquals("18.000 KD", text(activity, R.id.sub_total));

        // Quantity changes reload the list with a new adapter, so the old adapter is kept to
        // detect the refresh.
        RecyclerView.Adapter before = items.getAdapter();
        items.getChildAt(0).findViewById(R.id.button_plus).performClick();
        waitFor(() -> items.getAdapter() != before);
        layout(activity);
        // Row 0 goes from 2 to 3 at 4.500 KD, which gives 13.500 + 9.000 = 22.500 KD.
        assertEquals("22.500 KD", text(activity, R.id.sub_total));
        // Only one jumbo zubaidi is in stock
        items.getChildAt(1).findViewById(R.id.button_plus).performClick();
        waitFor(() -> "Something went wrong. Please try again.".equals(snackbarText(activity)));
        // The failed increase leaves the shown quantity at 1.
        assertEquals("1", ((EditText) items.getChildAt(1).findViewById(R.id.qty_edittext)).getText().toString());

        activity.findViewById(R.id.button_checkout).performClick();
        Intent checkout = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        // Checkout carries the current subtotal, including the raised quantity.
        assertEquals("22.500 KD", checkout.getStringExtra("SubTotal"));

        // Deletes the first row twice. After the last delete no new adapter may appear, so the
        // wait also accepts the empty-bucket layout being shown.
        for (int left = 1; left >= 0; left--) {
            RecyclerView.Adapter shown = items.getAdapter();
            items.getChildAt(0).findViewById(R.id.button_delete).performClick();
            waitFor(() -> items.getAdapter() != shown || activity.findViewById(R.id.empty_cart_layout).isShown());
            layout(activity);
        }
        assertTrue(activity.findViewById(R.id.empty_cart_layout).isShown());
        assertEquals("Your bucket is empty", snackbarText(activity));

        // Items added meanwhile show when the bucket shows again
        addToCart("1011", "301", "401", "101", "1");
        ((MyBucketFragment) activity.getFragmentManager().findFragmentById(R.id.frame_container)).onHiddenChanged(false);
        waitFor(() -> items.isShown());
        assertFalse(activity.findViewById(R.id.empty_cart_layout).isShown());
    }

    @Test
    public void checkoutOffersOpenSlotsChecksEachChoiceAndAppliesACoupon() {
        signIn();
        addToCart("1011", "301", "401", "101", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckoutActivity.class)
                .putExtra("SubTotal", "9.000 KD").putExtra("TotalQuantity", "1");
        CheckoutActivity activity = Robolectric.buildActivity(CheckoutActivity.class, intent).setup().get();
        RecyclerView days = list(activity, R.id.date_recycler_view);
        // Today's slots are all taken, so the first day offered is tomorrow
        assertEquals(3, days.getAdapter().getItemCount());
        // Compares only the day of the month, which is what the date cell shows.
        assertEquals(String.valueOf(LocalDate.now().plusDays(1).getDayOfMonth()), text(days.getChildAt(0), R.id.dateView));

        View checkout = activity.findViewById(R.id.button_checkout);
        // Each checkout click without a required choice shows a snackbar naming the missing step,
        // first the date and then the time.
        checkout.performClick();
        layout(activity);
        assertEquals("Please select your delivery date", snackbarText(activity));
        days.getChildAt(0).performClick();
        RecyclerView times = list(activity, R.id.time_recycler_view);
        assertEquals(2, times.getAdapter().getItemCount());
        assertEquals("16:00", text(times.getChildAt(0), R.id.fromTimeView));
        checkout.performClick();
        layout(activity);
        assertEquals("Please select your delivery time", snackbarText(activity));

        times.getChildAt(0).performClick();
        waitFor(() -> activity.findViewById(R.id.address_view).isShown());
        assertEquals("Dana Salem", text(activity, R.id.address_title));

        EditText code = activity.findViewById(R.id.promo_code_codeField);
        // An unknown code is rejected with a snackbar starting "The coupon code".
        code.setText("SHRIMP 50");
        activity.findViewById(R.id.promo_code_button).performClick();
        waitFor(() -> snackbarText(activity).startsWith("The coupon code"));
        code.setText("fish10");
        activity.findViewById(R.id.promo_code_button).performClick();
        // The accepted coupon takes 0.900 off 9.000 KD, giving 8.100 KD.
        waitFor(() -> "8.100 KD".equals(text(activity, R.id.sub_total)));
        // While a coupon is applied its field is locked, and the same button then removes the
        // coupon, restoring 9.000 KD and unlocking the field.
        assertFalse(code.isEnabled());
        activity.findViewById(R.id.promo_code_button).performClick();
        waitFor(() -> "9.000 KD".equals(text(activity, R.id.sub_total)));
        assertTrue(code.isEnabled());

        // An address picked in the book stays through another day and time
        activity.findViewById(R.id.address_view).performClick();
        // A book address built from JSON with entity id 9; street is an array, as the model
        // expects.
        AddressModel office = new Gson().fromJson("{\"entity_id\":\"9\",\"firstname\":\"Dana\",\"lastname\":\"at work\",\"street\":[\"Tower 2\"]}", AddressModel.class);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("SelectedAddressModel", office));

        // Another day asks for its time again
        days.getChildAt(1).performClick();
        checkout.performClick();
        layout(activity);
        assertEquals("Please select your delivery time", snackbarText(activity));
        list(activity, R.id.time_recycler_view).getChildAt(0).performClick();
        waitForReplies();
        // The address title is built from the picked address's first and last name, so the office
        // address chosen earlier has survived the day and time changes.
        assertEquals("Dana at work", text(activity, R.id.address_title));

        activity.findViewById(R.id.radio_cod).performClick();
        // Repeats the click until the review screen is started, as in review().
        waitFor(() -> {
            checkout.performClick();
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReviewCheckoutActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("Cash On Delivery", review.getStringExtra("PaymentMethod"));
        // The coupon was removed earlier, so the review is told there is no discount.
        assertEquals("0.000", review.getStringExtra("DiscountAmount"));
    }

    @Test
    public void checkoutWithoutAnAddressOffersToCreateOne() {
        // A freshly signed-up customer has no saved addresses, which is the case under test.
        signedIn(api(h -> Customer.signup("Omar", "Khalid", "omar@fishshop.example", "55500202", "55500202", "reef2026", h)));
        addToCart("1031", "", "", "103", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckoutActivity.class).putExtra("SubTotal", "7.500 KD");
        CheckoutActivity activity = Robolectric.buildActivity(CheckoutActivity.class, intent).setup().get();
        list(activity, R.id.date_recycler_view).getChildAt(0).performClick();
        list(activity, R.id.time_recycler_view).getChildAt(0).performClick();
        waitFor(() -> "You have no shipping address yet".equals(snackbarText(activity)));
        snackbar(activity).findViewById(R.id.snackbar_action).performClick();
        Intent create = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AddAddressActivity.class.getName(), create.getComponent().getClassName());
        // The address form is told it was opened from checkout through "Parent".
        assertEquals("CheckoutActivity", create.getStringExtra("Parent"));
    }

    @Test
    public void reviewPlacesTheOrderWithThePaymentCodeOfEachChoice() {
        signIn();
        int[] radios = {R.id.radio_cod, R.id.radio_knet, R.id.radio_payment_link};
        // Parallel to radios: both the card and the payment link orders are recorded with the same
        // payment title.
        String[] codes = {"Cash On Delivery", "K-NET", "K-NET"};
        Intent[] reviews = new Intent[radios.length];
        for (int i = 0; i < radios.length; i++) {
            reviews[i] = review(radios[i]);
            ReviewCheckoutActivity activity = Robolectric.buildActivity(ReviewCheckoutActivity.class, reviews[i]).setup().get();
            waitFor(() -> activity.findViewById(android.R.id.content).getVisibility() == View.VISIBLE);
            assertEquals("10.000 KD", text(activity, R.id.grand_total));
            activity.findViewById(R.id.button_checkout).performClick();
            // The next screen is started from the application context, so it is read from the
            // application's shadow rather than the activity's.
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The card payment path passes the order as "order_id"; the other two paths use
            // "order_number".
            String order = next.getStringExtra(i == 1 ? "order_id" : "order_number");
            // The shop's order details confirm which payment title the placed order was stored
            // with.
            assertTrue(api(h -> Order.orderDetails(order, h)).contains("\"pay_method\":{\"title\":\"" + codes[i] + "\"}"));
            if (i == 0) {
                assertEquals("Cash On Delivery", next.getStringExtra("payment_type"));
                assertEquals("10.000 KD", next.getStringExtra("grand_total"));
            } else if (i == 1) {
                assertEquals(KnetActivity.class.getName(), next.getComponent().getClassName());
                assertTrue(next.getStringExtra("url").startsWith("https://www.payments-shop.example/knet/payment"));
            } else {
                assertEquals(OrderResultActivity.class.getName(), next.getComponent().getClassName());
                assertEquals("Payment Link", next.getStringExtra("payment_type"));
                assertTrue(next.hasExtra("url"));
            }
        }

        // Without the shop the bucket cannot be shown: the screen offers to try again
        shop.stop();
        // With the shop stopped, a new review screen cannot load the bucket and shows the network
        // error in a dialog offering to retry.
        Robolectric.buildActivity(ReviewCheckoutActivity.class, reviews[0]).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void knetPageReportsSuccessAndAsksBeforeLeavingUnpaid() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KnetActivity.class)
                .putExtra("url", "https://www.payments-shop.example/knet/payment?order_id=100001").putExtra("title", "Payment");
        KnetActivity activity = Robolectric.buildActivity(KnetActivity.class, intent).setup().get();
        WebView page = activity.findViewById(R.id.webview);
        // The page is loaded from the "url" extra unchanged.
        assertEquals(intent.getStringExtra("url"), shadowOf(page).getLastLoadedUrl());

        activity.onBackPressed();
        DialogInterface dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Back on an unpaid page asks first; the negative button, labelled PAY NOW, keeps the user
        // on the page, so nothing is started.
        assertEquals("PAY NOW", ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        layout(activity);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // A finished page whose URL is the success path with Result=CAPTURED is taken as a
        // completed payment.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://www.payments-shop.example/knet/payment/success?PaymentID=7&Result=CAPTURED");
        layout(activity);
        assertEquals("Your order has been placed", snackbarText(activity));
        // After a successful payment, back goes to home instead of asking again.
        activity.onBackPressed();
        assertEquals("HomeView", shadowOf(activity).getNextStartedActivity().getStringExtra("BaseView"));
    }

    @Test
    public void orderResultShowsTheOrderAndOffersPayment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderResultActivity.class)
                .putExtra("order_status", "Success").putExtra("order_number", "100001").putExtra("grand_total", "10.000 KD")
                .putExtra("payment_type", "Payment Link").putExtra("url", "https://www.payments-shop.example/knet/payment?order_id=100001");
        OrderResultActivity activity = Robolectric.buildActivity(OrderResultActivity.class, intent).setup().get();
        // Each extra is shown as its own text, with labels on the order number and the total.
        assertTrue(texts(activity.findViewById(android.R.id.content)).containsAll(java.util.Arrays.asList(
                "Success", "Order number : 100001", "Total amount : 10.000 KD", "Payment Link")));
        View content = activity.findViewById(android.R.id.content);
        // Pay now passes the payment URL on in the started intent, and Share opens a chooser.
        tap(content, "Pay now");
        assertEquals(intent.getStringExtra("url"), shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        tap(content, "Share");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.button_home).performClick();
        assertEquals("HomeView", shadowOf(activity).getNextStartedActivity().getStringExtra("BaseView"));
    }
}
