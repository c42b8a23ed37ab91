package com.sollavio.fishapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.sollavio.fishapp.home.HomeFragment;
import com.sollavio.fishapp.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AppStartTest extends ShopTestBase {

    @Test
    public void coldStartShowsSplashThenHomeFilledFromTheShop() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(activity.findViewById(R.id.drawer_layout) == null);
        waitFor(() -> activity.findViewById(R.id.product_recycler_view) != null
                && ((RecyclerView) activity.findViewById(R.id.product_recycler_view)).getAdapter() != null);
        layout(activity);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
        RecyclerView products = activity.findViewById(R.id.product_recycler_view);
        assertEquals(3, products.getAdapter().getItemCount());
        System.out.println(texts(activity.getWindow().getDecorView()));
    }
}
