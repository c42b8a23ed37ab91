/*
 * Robolectric tests of the home activity and what surrounds its start: the splash and auto-login
 * with a saved account, pausing, closing or rotating during the splash, notification taps that
 * open a target screen, home content, a guest's add-to-bucket replayed after login, drawer
 * navigation, the messaging service and two other activities. The static helpers at the top build
 * and settle home, save an account in shared preferences and build push intents, and other test
 * classes reuse them. Tests drive the `shop` object from the base class. They stop it to force
 * network failures, or hold its lock while screens are opened and left, then wait for its replies.
 */
package com.sollavio.fishapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.sollavio.fishapp.account.GetStartedFragment;
import com.sollavio.fishapp.addressbook.AddressBookFragment;
import com.sollavio.fishapp.cart.MyBucketFragment;
import com.sollavio.fishapp.home.HomeFragment;
import com.sollavio.fishapp.home.MainActivity;
import com.sollavio.fishapp.home.TestActivity;
import com.sollavio.fishapp.library.api.Customer;
import com.sollavio.fishapp.listing.ProductActivity;
import com.sollavio.fishapp.listing.ProductListActivity;
import com.sollavio.fishapp.order.OrderDetailsActivity;
import com.sollavio.fishapp.order.OrderFragment;
import com.sollavio.fishapp.service.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import callback.ChannelCallback;
import context.ContextHolder;
import startup.Startup;

public class AppStartTest extends ShopTestBase {

    /**
     * Builds the activity with the given intent (null for a launcher-style start) and waits until
     * the new-arrivals list has an adapter, the sign that home replaced the splash. It then lays
     * out the screen so callers can read rows right away.
     */
    static MainActivity home(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.product_recycler_view) != null
                && ((RecyclerView) activity.findViewById(R.id.product_recycler_view)).getAdapter() != null);
        layout(activity);
        return activity;
    }

    /**
     * An intent that asks for the home view through the "BaseView" extra. The drawer test below
     * shows goToHome filling the same extra with other view names.
     */
    static Intent homeView() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("BaseView", "HomeView");
    }

    /**
     * Saves the credentials that auto-login reads. commit writes synchronously, so they are in
     * place before the next activity starts.
     */
    static void storeAccount() {
        RuntimeEnvironment.getApplication().getSharedPreferences("Fish Shop", Context.MODE_PRIVATE).edit()
                .putString("email", "dana@fishshop.example").putString("password", "fish1234").commit();
    }

    /**
     * Builds the intent a notification tap delivers. The id of the product, order or category
     * travels in the "url" extra, and a null url is allowed.
     */
    static Intent push(String target, String url) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("target", target).putExtra("url", url);
    }

    @Test
    public void coldStartLogsInWithTheStoredAccountAndShowsHome() {
        storeAccount();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Right after setup only the splash is shown, so the drawer is absent.
        assertNull(activity.findViewById(R.id.drawer_layout));

        // A second, separate instance started the launcher way: this one is awaited until home is
        // built.
        activity = home(null);
        MainActivity started = activity;
        waitFor(() -> started.findViewById(R.id.product_recycler_view) != null);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals("Dana Salem", ((TextView) nav.getHeaderView(0).findViewById(R.id.full_name)).getText().toString());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.product_recycler_view)).getAdapter().getItemCount());
        // Login also registers the device token with the shop. The wait ends once that token maps
        // to the logged-in customer's entity id.
        waitFor(() -> Customer.userInfo.getEntityId().equals(shop.deviceTokens.get(FirebaseInstanceId.getInstance().getToken())));
        // The session reaches the web pages too
        assertTrue(CookieManager.getInstance().getCookie("https://www.shop.example").contains("FISHSESSION="));
    }

    @Test
    public void leavingOrRotatingAtTheStartKeepsOneHome() {
        // Left during the splash: home is built meanwhile and shows on return
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        // Saving state after stop mirrors what the system does when the user leaves the app.
        left.pause().stop().saveInstanceState(new Bundle());
        // Home has to be built while the activity is still stopped, before it is shown again.
        waitFor(() -> left.get().findViewById(R.id.drawer_layout) != null);
        left.restart().resume();
        layout(left.get());
        assertTrue(left.get().getFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);

        // Closed during the splash, before or after the login's reply: nothing is built or opened
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        // This instance is closed after the login reply has arrived.
        waitForReplies();
        closed.pause().stop().destroy();
        // Advances the main looper three seconds so that any delayed splash step would run; the
        // drawer must still be missing afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(closed.get().findViewById(R.id.drawer_layout));
        ActivityController<MainActivity> pushed;
        // Opening and destroying the activity while the shop's lock is held puts the close before
        // the login reply: this is the "before" case.
        synchronized (shop) {
            pushed = Robolectric.buildActivity(MainActivity.class, push("product", "101")).setup();
            pushed.pause().stop().destroy();
        }
        waitForReplies();
        // No product screen may be started for a push whose activity has already been destroyed.
        assertNull(shadowOf(pushed.get()).getNextStartedActivityForResult());

        // Rotated on home: home again at once, without the splash
        ActivityController<MainActivity> rotated = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> rotated.get().findViewById(R.id.drawer_layout) != null);
        rotated.recreate();
        // Checked straight after recreate, without waiting, because the rotated activity must skip
        // the splash.
        assertNotNull(rotated.get().findViewById(R.id.drawer_layout));
        waitForReplies();
        layout(rotated.get());
        assertTrue(rotated.get().getFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
    }

    @Test
    public void aRetriedOrRenewedLoginLeavesTheSplashOnce() {
        storeAccount();
        // A push for product 101 with a saved account; the product screen opens once login
        // completes.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, push("product", "101")).setup().get();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // Returning from the product screen with a cancel lets home be built.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        waitForReplies();
        // The session expires: the login is renewed, and the pushed product is not opened again
        String session = Customer.userInfo.getSession();
        // Logging out through the API ends the session, so the next request from home has to renew
        // the login.
        api(h -> Customer.logout(h));
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_home, 0);
        // Waits until the session value differs from the one saved before logout, which shows the
        // renewed login completed.
        waitFor(() -> !session.equals(Customer.userInfo.getSession()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The renewed login must not replay the pushed target.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Without the shop the login is retried, then fails: one product screen and the error
        shop.stop();
        MainActivity offline = Robolectric.buildActivity(MainActivity.class, push("product", "101")).setup().get();
        waitFor(() -> shadowOf(offline).peekNextStartedActivityForResult() != null);
        waitForReplies();
        assertEquals(offline.getString(R.string.network_error), snackbarText(offline));
        // Takes the one expected product launch; the next assertion then shows there was no second
        // launch.
        shadowOf(offline).getNextStartedActivityForResult();
        assertNull(shadowOf(offline).getNextStartedActivityForResult());
    }

    @Test
    public void pushTapOpensItsTargetAndHomeIsBuiltOnReturn() {
        // Each row holds the push target, its id, the activity class that should open and the
        // extra that should carry the id. "Category" is capitalised as the app expects it.
        String[][] targets = {{"product", "101", ProductActivity.class.getName(), "entity_id"},
                {"order", "100001", OrderDetailsActivity.class.getName(), "entity_id"},
                {"Category", "10", ProductListActivity.class.getName(), "category_id"}};
        for (String[] target : targets) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, push(target[0], target[1])).setup().get();
            waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(target[2], opened.getComponent().getClassName());
            assertEquals(target[1], opened.getStringExtra(target[3]));

            // A cancelled result from the target screen is what triggers home to be built.
            shadowOf(activity).receiveResult(opened, Activity.RESULT_CANCELED, null);
            layout(activity);
            assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
        }
        // Any other target shows home after the splash
        MainActivity activity = home(push("news", null));
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
    }

    @Test
    public void homeShowsTheShopAndReplaysAGuestsAddAfterLogin() {
        MainActivity activity = home(homeView());
        assertTrue(activity.findViewById(R.id.whatsapp).isShown());
        assertNotNull(((ImageView) activity.findViewById(R.id.whatsapp)).getDrawable());
        RecyclerView categories = activity.findViewById(R.id.category_recycler_view);
        // Two categories are shown; tapping the second one's caption opens category 11.
        assertEquals(2, categories.getAdapter().getItemCount());
        categories.getChildAt(1).findViewById(R.id.category_caption).performClick();
        assertEquals("11", shadowOf(activity).getNextStartedActivity().getStringExtra("category_id"));
        // A special price shows after the regular one, which is struck through
        RecyclerView newArrivals = activity.findViewById(R.id.product_recycler_view);
        // The regular price of the second new arrival is the one struck through.
        assertEquals("8.250 KD", CatalogTest.struck(newArrivals.getChildAt(1), R.id.item_price));

        // A plain tap on the slider opens the category of the slide that is currently shown.
        activity.findViewById(R.id.viewflipper).performClick();
        Intent slider = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), slider.getComponent().getClassName());
        assertEquals("10", slider.getStringExtra("category_id"));
        // A swipe to the right shows the next slide, and a tap opens it
        View flipper = activity.findViewById(R.id.viewflipper);
        // All events share the down time t, and their event times are spaced 10 ms apart (t to
        // t+50).
        long t = SystemClock.uptimeMillis();
        // A swipe from x=20 through 100 and 180, lifted at 260 (240 px to the right within 30 ms),
        // followed by a tap at x=50 on the slide it brings in.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        float[] xs = {20, 100, 180, 260, 50, 50};
        for (int i = 0; i < actions.length; i++) {
            flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], xs[i], 10, 0));
        }
        assertEquals("101", shadowOf(activity).getNextStartedActivity().getStringExtra("entity_id"));
        // Only the tap opens a screen: the swipe itself must start nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        RecyclerView bestSellers = activity.findViewById(R.id.bestseller_recycler_view);
        // Plus raises the first best seller's quantity to 2 before the add, which is why the badge
        // later reads 2.
        bestSellers.getChildAt(0).findViewById(R.id.button_plus).performClick();
        bestSellers.getChildAt(0).findViewById(R.id.button_addcart).performClick();
        layout(activity);
        assertEquals("Please log in to continue", snackbarText(activity));
        snackbar(activity).findViewById(R.id.snackbar_action).performClick();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The "Parent" extra tells home what to resume after login, here the best sellers' add.
        assertEquals("LoadBestSellers", login.getStringExtra("Parent"));

        signIn();
        // The login screen's OK result carries the same "Parent" back, and home replays the
        // pending add with the quantity chosen earlier.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("Parent", "LoadBestSellers"));
        waitFor(() -> "Item added to your bucket".equals(snackbarText(activity)));
        TextView badge = activity.findViewById(R.id.count);
        assertEquals("2", badge.getText().toString());

        // Join on the login screen shows the get-started screen
        shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, new Intent().putExtra("ShowGetStarted", true));
        layout(activity);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof GetStartedFragment);
    }

    @Test
    public void drawerOpensTheScreensAndAsksGuestsToLogIn() {
        MainActivity activity = home(homeView());
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_orders, 0);
        layout(activity);
        assertEquals("Please log in to continue", snackbarText(activity));
        snackbar(activity).findViewById(R.id.snackbar_action).performClick();
        // Guests get a login prompt instead of the orders screen, and the login is tagged so that
        // orders open afterwards.
        assertEquals("MyOrders", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("Parent"));

        signIn();
        // The two arrays are parallel: each drawer item id at index i must put exactly the
        // fragment class at index i into the frame.
        int[] items = {R.id.nav_my_bucket, R.id.nav_address_book, R.id.nav_orders, R.id.nav_home};
        Class<?>[] screens = {MyBucketFragment.class, AddressBookFragment.class, OrderFragment.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            layout(activity);
            // Compares exact classes, so a subclass fragment would fail.
            assertEquals(screens[i], activity.getFragmentManager().findFragmentById(R.id.frame_container).getClass());
        }
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        nav.getMenu().performIdentifierAction(R.id.nav_send, 0);
        // The send item starts a mailto intent to the support address.
        assertEquals("mailto:support@fishshop.example", shadowOf(activity).getNextStartedActivity().getDataString());
        ((Globals) activity.getApplication()).goToHome(activity, "MyBucket");
        assertEquals("MyBucket", shadowOf(activity).getNextStartedActivity().getStringExtra("BaseView"));
    }

    @Test
    public void screensLeftBeforeTheirReplyLetItGo() {
        signIn();
        MainActivity activity;
        // Holding the shop's lock keeps each screen's request unanswered while the next item is
        // chosen, so all three replies arrive after the user has moved on.
        synchronized (shop) {
            activity = AccountTest.mainActivity("HomeView");
            NavigationView nav = activity.findViewById(R.id.nav_view);
            for (int item : new int[]{R.id.nav_my_bucket, R.id.nav_orders, R.id.nav_address_book}) {
                nav.getMenu().performIdentifierAction(item, 0);
                layout(activity);
            }
        }
        waitForReplies();
        layout(activity);
        // Only the last chosen screen may remain: the late replies for the bucket and orders must
        // not bring their screens back.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof AddressBookFragment);
    }

    @Test
    public void pushMessagePostsANotificationAndABroadcastShowsAMessageBox() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A message with no data and only a text: with no screen showing, it is posted as
        // notification 0.
        service.onMessageReceived(new RemoteMessage(Collections.emptyMap(), "Fresh hamour today"));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Fresh hamour today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens the home activity.
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // A message with data goes to the screen that shows, data-only ones too
        MainActivity activity = home(homeView());
        // With home showing, a message that carries data is shown as an alert dialog with the
        // message text.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("target", "product"), "Hamour is back"));
        layout(activity);
        assertEquals("Hamour is back", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Map<String, String> data = new HashMap<>();
        data.put("target", "order");
        data.put("message", "Your order is on its way");
        // A data-only message has no text, so the dialog takes its text from the "message" data
        // entry.
        service.onMessageReceived(new RemoteMessage(data, null));
        layout(activity);
        assertEquals("Your order is on its way", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // YES opens the product or category that a message box names
        activity.loadProduct("Hamour is back", "Hamour", "101");
        // The positive button of the dialog from loadProduct opens that product, and the one from
        // loadCategory opens that category.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        layout(activity);
        assertEquals("101", shadowOf(activity).getNextStartedActivity().getStringExtra("entity_id"));
        activity.loadCategory("Fresh fish today", "Fresh Fish", "10");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        layout(activity);
        assertEquals("10", shadowOf(activity).getNextStartedActivity().getStringExtra("category_id"));
    }

    @Test
    public void testActivityShowsItsLayout() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The activity's content must include the shop name among its texts.
        assertTrue(texts(activity.findViewById(android.R.id.content)).contains("Fish Shop"));
    }

    @Test
    public void hostActivityStartsAndRegistersTheMapsChannel() {
        // Starts the host activity from the other package and checks the startup hooks it runs:
        // the context holder is filled and Startup records the application.
        com.sollavio.yalfish.MainActivity activity = Robolectric.buildActivity(com.sollavio.yalfish.MainActivity.class).setup().get();
        assertNotNull(ContextHolder.get());
        assertEquals(activity.getApplication(), Startup.started);
        // A message sent on the maps channel must reach the handler registered for that channel
        // name, which records it in received.
        activity.delegate.engine.messenger.send("com.sollavio.yalfish/maps", "ping");
        ChannelCallback handler = activity.delegate.engine.messenger.handlerOf("com.sollavio.yalfish/maps");
        assertEquals(Collections.singletonList("ping"), handler.received);
    }
}
