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
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import callback.ChannelCallback;
import context.ContextHolder;
import startup.Startup;

public class AppStartTest extends ShopTestBase {

    static MainActivity home(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.product_recycler_view) != null
                && ((RecyclerView) activity.findViewById(R.id.product_recycler_view)).getAdapter() != null);
        layout(activity);
        return activity;
    }

    static Intent homeView() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("BaseView", "HomeView");
    }

    @Test
    public void coldStartLogsInWithTheStoredAccountAndShowsHome() {
        RuntimeEnvironment.getApplication().getSharedPreferences("Fish Shop", Context.MODE_PRIVATE).edit()
                .putString("email", "dana@fishshop.example").putString("password", "fish1234").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(activity.findViewById(R.id.drawer_layout));

        activity = home(null);
        MainActivity started = activity;
        waitFor(() -> started.findViewById(R.id.product_recycler_view) != null);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals("Dana Salem", ((TextView) nav.getHeaderView(0).findViewById(R.id.full_name)).getText().toString());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.product_recycler_view)).getAdapter().getItemCount());
        waitFor(() -> Customer.userInfo.getEntityId().equals(shop.deviceTokens.get(FirebaseInstanceId.getInstance().getToken())));
    }

    @Test
    public void pushTapOpensItsTargetAndHomeIsBuiltOnReturn() {
        String[][] targets = {{"product", "101", ProductActivity.class.getName(), "entity_id"},
                {"order", "100001", OrderDetailsActivity.class.getName(), "entity_id"},
                {"Category", "10", ProductListActivity.class.getName(), "category_id"}};
        for (String[] target : targets) {
            Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                    .putExtra("target", target[0]).putExtra("url", target[1]);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, push).setup().get();
            waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(target[2], opened.getComponent().getClassName());
            assertEquals(target[1], opened.getStringExtra(target[3]));

            shadowOf(activity).receiveResult(opened, Activity.RESULT_CANCELED, null);
            layout(activity);
            assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
        }
        // Any other target shows home after the splash
        MainActivity activity = home(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("target", "news"));
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
    }

    @Test
    public void homeShowsTheShopAndReplaysAGuestsAddAfterLogin() {
        MainActivity activity = home(homeView());
        assertTrue(activity.findViewById(R.id.whatsapp).isShown());
        assertNotNull(((ImageView) activity.findViewById(R.id.whatsapp)).getDrawable());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.category_recycler_view)).getAdapter().getItemCount());

        activity.findViewById(R.id.viewflipper).performClick();
        Intent slider = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), slider.getComponent().getClassName());
        assertEquals("10", slider.getStringExtra("category_id"));
        // A swipe to the right shows the next slide, and a tap opens it
        View flipper = activity.findViewById(R.id.viewflipper);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        float[] xs = {20, 100, 180, 260, 50, 50};
        for (int i = 0; i < actions.length; i++) {
            flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], xs[i], 10, 0));
        }
        assertEquals("101", shadowOf(activity).getNextStartedActivity().getStringExtra("entity_id"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        RecyclerView bestSellers = activity.findViewById(R.id.bestseller_recycler_view);
        bestSellers.getChildAt(0).findViewById(R.id.button_plus).performClick();
        bestSellers.getChildAt(0).findViewById(R.id.button_addcart).performClick();
        layout(activity);
        assertEquals("Please log in to continue", snackbarText(activity));
        snackbar(activity).findViewById(R.id.snackbar_action).performClick();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("LoadBestSellers", login.getStringExtra("Parent"));

        signIn();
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
        assertEquals("MyOrders", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("Parent"));

        signIn();
        int[] items = {R.id.nav_my_bucket, R.id.nav_address_book, R.id.nav_orders, R.id.nav_home};
        Class<?>[] screens = {MyBucketFragment.class, AddressBookFragment.class, OrderFragment.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            layout(activity);
            assertEquals(screens[i], activity.getFragmentManager().findFragmentById(R.id.frame_container).getClass());
        }
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        nav.getMenu().performIdentifierAction(R.id.nav_send, 0);
        assertEquals("mailto:support@fishshop.example", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void pushMessagePostsANotificationAndABroadcastShowsAMessageBox() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("target", "product"), "Fresh hamour today"));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Fresh hamour today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        MainActivity activity = home(homeView());
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("remoteMessage").putExtra("message", "Your order is on its way"));
        layout(activity);
        assertEquals("Your order is on its way", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void testActivityShowsItsLayout() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertTrue(texts(activity.findViewById(android.R.id.content)).contains("Fish Shop"));
    }

    @Test
    public void hostActivityStartsAndRegistersTheMapsChannel() {
        com.sollavio.yalfish.MainActivity activity = Robolectric.buildActivity(com.sollavio.yalfish.MainActivity.class).setup().get();
        assertNotNull(ContextHolder.get());
        assertEquals(activity.getApplication(), Startup.started);
        activity.delegate.engine.messenger.send("com.sollavio.yalfish/maps", "ping");
        ChannelCallback handler = activity.delegate.engine.messenger.handlerOf("com.sollavio.yalfish/maps");
        assertEquals(Collections.singletonList("ping"), handler.received);
    }
}
