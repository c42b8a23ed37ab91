package com.sollavio.fishapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollavio.fishapp.home.model.BestSellerViewAdapter;
import com.sollavio.fishapp.home.model.NewArrivalViewAdapter;
import com.sollavio.fishapp.library.api.Cart;
import com.sollavio.fishapp.library.api.model.HomeModel;
import com.sollavio.fishapp.library.api.model.ProductModel;
import com.sollavio.fishapp.listing.ProductActivity;
import com.sollavio.fishapp.listing.ProductListActivity;
import com.sollavio.fishapp.listing.model.ProductViewAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class CatalogTest extends ShopTestBase {

    static ProductActivity product(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("entity_id", id);
        ProductActivity activity = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(android.R.id.content).getVisibility() == View.VISIBLE);
        settle(activity);
        return activity;
    }

    static List<String> items(Activity activity, int spinnerId) {
        Spinner spinner = activity.findViewById(spinnerId);
        List<String> items = new ArrayList<>();
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            items.add(spinner.getAdapter().getItem(i).toString());
        }
        return items;
    }

    static void choose(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        settle(activity);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The part of the view's text that is struck through. */
    static String struck(View view, int id) {
        Spanned text = (Spanned) ((TextView) view.findViewById(id)).getText();
        StrikethroughSpan span = text.getSpans(0, text.length(), StrikethroughSpan.class)[0];
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    /** Binds a row to the adapter's first item, then recycles it for the second. */
    static View recycledRow(RecyclerView.Adapter adapter) {
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        return row.itemView;
    }

    @Test
    public void productListShowsACategoryAndItsSubCategoriesReloadIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class)
                .putExtra("category_id", "10").putExtra("title", "Fresh Fish");
        ProductListActivity activity = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
        RecyclerView products = activity.findViewById(R.id.product_recycler_view);
        RecyclerView subCategories = activity.findViewById(R.id.sub_categories_recycler_view);
        waitFor(() -> products.getAdapter() != null);
        layout(activity);
        assertEquals("Fresh Fish", activity.getTitle().toString());
        assertEquals(3, products.getAdapter().getItemCount());
        assertEquals("[Local Fish]", texts(subCategories.getChildAt(0)).toString());

        RecyclerView.Adapter before = products.getAdapter();
        subCategories.getChildAt(1).performClick();
        waitFor(() -> products.getAdapter() != before);
        layout(activity);
        assertEquals(1, products.getAdapter().getItemCount());
        assertTrue(texts(products.getChildAt(0)).contains("Norwegian Salmon"));

        products.getChildAt(0).performClick();
        assertEquals("103", shadowOf(activity).getNextStartedActivity().getStringExtra("entity_id"));

        // A tap on a caption reloads too
        ProductListActivity again = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
        RecyclerView all = again.findViewById(R.id.product_recycler_view);
        waitFor(() -> all.getAdapter() != null);
        layout(again);
        RecyclerView.Adapter first = all.getAdapter();
        ((RecyclerView) again.findViewById(R.id.sub_categories_recycler_view)).getChildAt(1).findViewById(R.id.category_caption).performClick();
        waitFor(() -> all.getAdapter() != first);
        assertEquals(1, all.getAdapter().getItemCount());

        // A category that no longer exists shows nothing
        intent.putExtra("category_id", "99");
        ProductListActivity removed = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
        RecyclerView none = removed.findViewById(R.id.product_recycler_view);
        waitFor(() -> none.getAdapter() != null);
        layout(removed);
        assertEquals(0, none.getAdapter().getItemCount());
    }

    @Test
    public void productDetailsCountsWithinStockAndAddsToTheBucketAfterLogin() {
        ProductActivity activity = product("101");
        assertEquals("Hamour", text(activity, R.id.item_name));
        choose(activity, R.id.option_spinner, 1);
        assertEquals("5.250 KD4.900 KD", text(activity, R.id.item_price));
        assertEquals("5.250 KD", struck(activity.getWindow().getDecorView(), R.id.item_price));
        for (int i = 0; i < 3; i++) {
            activity.onPlusClick(activity.findViewById(R.id.item_quantity));
        }
        layout(activity);
        assertEquals("3", text(activity, R.id.item_quantity));
        // The total is at the special price
        assertEquals("14.700 KD", text(activity, R.id.textView_updated_qty));
        assertEquals("Insufficient stock quantity (Hamour)", snackbarText(activity));
        activity.onMinusClick(null);
        assertEquals("2", text(activity, R.id.item_quantity));

        activity.onAddCartClick(null);
        layout(activity);
        snackbar(activity).findViewById(R.id.snackbar_action).performClick();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(login.getBooleanExtra("Show_Join", false));

        signIn();
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("Parent", "ProductActivity"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        layout(activity);
        assertEquals("MyBucket", shadowOf(activity).getNextStartedActivity().getStringExtra("BaseView"));
        String cart = api(h -> Cart.cartInfo(h));
        assertTrue(cart, cart.contains("\"qty\":2") && cart.contains("\"value\":\"Fillet\""));
    }

    @Test
    public void unitSizeAndCutChoicesNarrowTheOptionsAndItsStockBoundsTheQuantity() {
        ProductActivity activity = product("101");
        assertEquals("[KG, Piece]", items(activity, R.id.unit_spinner).toString());
        assertEquals("[Small, Large]", items(activity, R.id.size_spinner).toString());
        assertEquals("[Whole, Fillet]", items(activity, R.id.option_spinner).toString());

        // Large KG comes whole only, with 2 in stock
        choose(activity, R.id.size_spinner, 1);
        assertEquals("[Whole]", items(activity, R.id.option_spinner).toString());
        assertEquals("6.000 KD", text(activity, R.id.item_price));
        activity.onPlusClick(activity.findViewById(R.id.item_quantity));
        activity.onPlusClick(activity.findViewById(R.id.item_quantity));
        assertEquals("2", text(activity, R.id.item_quantity));

        choose(activity, R.id.unit_spinner, 1);
        assertEquals("[Large]", items(activity, R.id.size_spinner).toString());
        assertEquals("[Steaks]", items(activity, R.id.option_spinner).toString());
        assertEquals("3.750 KD", text(activity, R.id.item_price));

        // Without units the unit row is hidden; without sizes too, the size row
        ProductActivity noUnit = product("102");
        assertEquals(0, noUnit.findViewById(R.id.unit_layout).getLayoutParams().height);
        assertEquals("[Medium, Jumbo]", items(noUnit, R.id.size_spinner).toString());
        ProductActivity cutsOnly = product("103");
        assertEquals(0, cutsOnly.findViewById(R.id.size_layout).getLayoutParams().height);
        assertEquals("[Fillet]", items(cutsOnly, R.id.option_spinner).toString());
        ProductActivity unitOnly = product("104");
        assertEquals("[Jumbo]", items(unitOnly, R.id.size_spinner).toString());
        assertEquals("[Shell on, Peeled]", items(unitOnly, R.id.option_spinner).toString());
        assertEquals("5.000 KD", text(unitOnly, R.id.item_price));
        // Without sizes or cuts the unit alone sets the price; without any choice, the one option
        ProductActivity byTheKilo = product("105");
        assertEquals("[]", items(byTheKilo, R.id.size_spinner).toString());
        assertEquals("[]", items(byTheKilo, R.id.option_spinner).toString());
        assertEquals("4.000 KD", text(byTheKilo, R.id.item_price));
        ProductActivity stock = product("106");
        for (ProductActivity oneOption : new ProductActivity[]{byTheKilo, stock}) {
            oneOption.onPlusClick(oneOption.findViewById(R.id.item_quantity));
            assertEquals("2", text(oneOption, R.id.item_quantity));
        }
        assertEquals("2.500 KD", text(stock, R.id.textView_updated_qty));
    }

    @Test
    public void aRecycledRowShowsNoPriceOfTheProductBoundBefore() {
        String json = "[{\"name\":\"Hamour\",\"symbol\":\"KD\",\"country_origin\":\"Kuwait\",\"attribute\":{\"options\":"
                + "[{\"option\":\"Whole\",\"price\":\"4.500\",\"stock\":6}]}},{\"name\":\"Crab\",\"country_origin\":\"\",\"attribute\":{\"options\":[]}}]";
        Gson gson = new Gson();
        View bestSeller = recycledRow(new BestSellerViewAdapter(gson.fromJson(json, new TypeToken<List<HomeModel.BestSeller>>() {}.getType()), null));
        assertEquals("", text(bestSeller, R.id.unit_price) + text(bestSeller, R.id.item_option));
        bestSeller.findViewById(R.id.button_plus).performClick();
        assertEquals("1", text(bestSeller, R.id.item_quantity));
        View newArrival = recycledRow(new NewArrivalViewAdapter(gson.fromJson(json, new TypeToken<List<HomeModel.NewArrival>>() {}.getType()), null));
        assertEquals("", text(newArrival, R.id.item_price));
        View product = recycledRow(new ProductViewAdapter(gson.fromJson(json, new TypeToken<List<ProductModel>>() {}.getType()), null));
        assertEquals("", text(product, R.id.item_price));
    }
}
