/*
 * Shows the products of one category in a vertical list and its subcategories in a three-column
 * grid, and fills both from a single API response. onCreate reads the "title" and "category_id"
 * extras, starts loadProducts, then reads a saved chat number from shared preferences. The chat
 * button stays hidden until a load succeeds while that number is present. Tapping a subcategory
 * calls loadProducts again with its id, which rebuilds both lists in place. Tapping a product
 * opens ProductActivity with that product's entity id.
 */
package com.sollavio.fishapp.listing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.sollavio.fishapp.Globals;
import com.sollavio.fishapp.R;
import com.sollavio.fishapp.library.api.ApiResponse;
import com.sollavio.fishapp.library.api.ApiResponseHandler;
import com.sollavio.fishapp.library.api.Product;
import com.sollavio.fishapp.library.api.model.HomeModel;
import com.sollavio.fishapp.library.api.model.ProductModel;
import com.sollavio.fishapp.library.api.model.SubCategoryModel;
import com.sollavio.fishapp.listing.model.ProductViewAdapter;
import com.sollavio.fishapp.listing.model.ProductViewHolder;
import com.sollavio.fishapp.listing.model.SubCategoryViewAdapter;
import com.sollavio.fishapp.listing.model.SubCategoryViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.List;

public class ProductListActivity extends AppCompatActivity
{
    /**
     * Category first requested: the intent extra, or an empty string when the extra is absent.
     */
    String category_id;
    /**
     * Read from shared preferences in onCreate; null when no number is saved, which keeps
     * whatsapp_img hidden.
     */
    String whatsapp_number = null;
    ImageView whatsapp_img;
    private RecyclerView product_recycler_view;
    private RecyclerView sub_categories_recycler_view;
    private HomeModel homeData;
    private ProductViewAdapter productAdapter;
    private SubCategoryViewAdapter subCategoryAdapter;
    private String mCategoryId;
    protected static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);

        product_recycler_view = findViewById(R.id.product_recycler_view);
        product_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        sub_categories_recycler_view = findViewById(R.id.sub_categories_recycler_view);
        // Subcategories lay out three per row in a grid that scrolls vertically.
        sub_categories_recycler_view.setLayoutManager(new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false));

        // The Up button enabled here arrives in onOptionsItemSelected as android.R.id.home, which
        // finishes the activity.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra("title"));
        Log.e("subcategory", "home data" + getIntent().getStringExtra("categoryList"));

        category_id = getIntent().getStringExtra("category_id");
        // A missing extra becomes an empty string, so loadProducts always gets a non-null id.
        if (category_id == null) {
            category_id = "";
        }
        loadProducts(category_id);
        // The preferences file is named after the app_name string resource.
        SharedPreferences sp = getSharedPreferences(getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
        whatsapp_number = sp.getString("whatsapp_number", null);
        whatsapp_img = findViewById(R.id.whatsapp);
        // Hidden here and shown by the success callback in loadProducts only when a number was
        // found.
        whatsapp_img.setVisibility(View.GONE);

        Animation myPulse = AnimationUtils.loadAnimation(ProductListActivity.this, R.anim.pulse_effect);
        whatsapp_img.startAnimation(myPulse);

        whatsapp_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_MAIN);
                shareIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
                shareIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(whatsapp_number)+"@s.whatsapp.net");
                startActivity(shareIntent);

            }
        });
    }

    /**
     * Requests products for the given id through Product. On success it replaces the product
     * adapter and then the subcategory adapter, both built from the same response. It is called
     * once from onCreate and again for each subcategory tap, and each call creates new adapters
     * instead of updating the old ones.
     */
    private void loadProducts(String category_id) {
        Product product = new Product(this);
        product.productsForCategory(category_id, new ApiResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Two TypeTokens let Gson read the one JSON body as ApiResponse with two element
                // types. getModel then gives the product list and getCategory gives the
                // subcategory list.
                Type productListType = new TypeToken<ApiResponse<List<ProductModel>>>(){}.getType();
                Type subCategoryListType = new TypeToken<ApiResponse<List<SubCategoryModel>>>(){}.getType();
                Gson gson = new Gson();
                // The bytes are decoded with the platform default charset.
                String data = new String(response);
                ApiResponse<List<ProductModel>> apiResponseProducts = gson.fromJson(data, productListType);
                ApiResponse<List<SubCategoryModel>> apiResponseSubCategories = gson.fromJson(data, subCategoryListType);
                List<ProductModel> products = apiResponseProducts.getModel();
                List<SubCategoryModel> subCategories = apiResponseSubCategories.getCategory();
                // The chat button appears only after a successful load and only when a number was
                // saved.
                if (whatsapp_number != null)
                    whatsapp_img.setVisibility(View.VISIBLE);
                productAdapter = new ProductViewAdapter(products, new ProductViewHolder.OnProductClickListener() {
                    @Override
                    public void onClick(ProductModel product) {
                        // Shows a snackbar with the product name, then opens ProductActivity keyed
                        // by the product's entity id.
                        Snackbar.make(product_recycler_view, product.getName() + " clicked", Snackbar.LENGTH_LONG)
                                .setAction(R.string.app_name, null).show();
                        Intent intent = new Intent(getApplicationContext(), ProductActivity.class);
                        intent.putExtra("entity_id", product.getEntityId());
                        startActivity(intent);
                        Log.e("asd", "onClick" + product.getName());
                    }
                });
                product_recycler_view.setAdapter(productAdapter);
                // The grid is rebuilt after the list, so a subcategory tap also replaces the grid
                // with the subcategories returned for the new id.
                load_subcategories(subCategories);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {

            }
        });
    }

    /**
     * A subcategory tap reloads this same activity's content for the tapped id and starts no new
     * activity. Up still finishes the whole screen rather than stepping back one level.
     */
    private void load_subcategories(List<SubCategoryModel> subCategories) {

        subCategoryAdapter = new SubCategoryViewAdapter(subCategories, new SubCategoryViewHolder.OnCategoryClickListener() {
            @Override
            public void onClick(SubCategoryModel category) {
                loadProducts(category.getCategoryId());
            }
        });
        sub_categories_recycler_view.setAdapter(subCategoryAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the share menu, whose item is handled in onOptionsItemSelected.
        MenuInflater menuInflater = getMenuInflater();
        // using the menuInflater to inflate the xml menu resource
        menuInflater.inflate(R.menu.share, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity and the share item calls Globals.share; both return true. Any
        // other id goes to the superclass.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_item_share:
                Globals.share(this);
                break;
            default:
                return super.onOptionsItemSelected(item);

        }
        return true;
    }
}
