package com.sollavio.fishapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollavio.fishapp.library.api.APIManager;
import com.sollavio.fishapp.library.api.ApiResponse;
import com.sollavio.fishapp.library.api.ApiResponseHandler;
import com.sollavio.fishapp.library.api.Customer;
import com.sollavio.fishapp.library.api.model.CustomerInfoModel;

import cz.msebera.android.httpclient.Header;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import shopserver.ShopServer;

/**
 * Runs each test against a fresh shop stand-in on this machine, at the API root that the app reads
 * from the fishapp.api.root setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    private static int port;
    protected ShopServer shop;

    @Before
    public void startShop() throws Exception {
        shop = ShopServer.start(port);
        port = Integer.parseInt(shop.apiRoot().replaceAll(".*:(\\d+)/.*", "$1"));
        System.setProperty("fishapp.api.root", shop.apiRoot());
        Customer.userInfo = null;
    }

    @After
    public void stopShop() {
        shop.stop();
    }

    /** Makes one API call through the app's API classes and returns the reply's body. */
    public static String api(Consumer<ApiResponseHandler> call) {
        new Customer(RuntimeEnvironment.getApplication());
        String[] body = new String[1];
        call.accept(new ApiResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                body[0] = new String(responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                body[0] = "failure: " + error;
            }
        });
        waitFor(() -> body[0] != null);
        return body[0];
    }

    /** Logs the known customer in, as LoginActivity does, for the screens that need a customer. */
    public static void signIn() {
        signedIn(api(h -> Customer.login("dana@fishshop.example", "fish1234", h)));
    }

    /** Sets the customer of a login or sign-up reply as the logged-in one. */
    public static void signedIn(String reply) {
        ApiResponse<CustomerInfoModel> response = new Gson().fromJson(reply, new TypeToken<ApiResponse<CustomerInfoModel>>() {}.getType());
        Customer.userInfo = response.getModel();
    }

    /** Runs the main looper until the condition holds, as the app's replies arrive on it. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        layout(null);
    }

    /** Runs the main looper until the app's requests under way have ended and their replies have come. */
    public static void waitForReplies() {
        ThreadPoolExecutor requests = (ThreadPoolExecutor) APIManager.client.getThreadPool();
        waitFor(() -> requests.getActiveCount() == 0);
    }

    /** Lays out the window until the chained list and spinner selections have all been reported. */
    public static void settle(Activity activity) {
        for (int i = 0; i < 5; i++) {
            layout(activity);
        }
    }

    /** Lays out the activity's window, so that lists bind their rows. */
    public static void layout(Activity activity) {
        if (activity != null) {
            View decor = activity.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 1200);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest snackbar's view (its text is R.id.snackbar_text, its button R.id.snackbar_action). */
    public static View snackbar(Activity activity) {
        List<View> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), R.id.snackbar_text, found);
        return found.isEmpty() ? null : (View) found.get(found.size() - 1).getParent();
    }

    public static String snackbarText(Activity activity) {
        View bar = snackbar(activity);
        return bar == null ? null : ((TextView) bar.findViewById(R.id.snackbar_text)).getText().toString().trim();
    }

    private static void find(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** The texts of the visible text views under the view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
