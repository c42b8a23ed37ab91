/*
 * Hosts OrderFragment in frame_container under the My Orders title, with an up button that just
 * finishes the activity; it implements the fragment's listener, which OrderFragment.onAttach
 * requires, with an empty handler.
 */
package com.sollavio.fishapp.order;

import android.app.FragmentManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.sollavio.fishapp.R;

public class OrderHistoryActivity extends AppCompatActivity implements OrderFragment.OnFragmentInteractionListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);

        actionBar.setDisplayHomeAsUpEnabled( true );
        actionBar.setDisplayHomeAsUpEnabled( true );

        FragmentManager fragmentManager = getFragmentManager();
        // The replace runs on every onCreate, including after recreation, so a fresh OrderFragment
        // is put in place each time.
        fragmentManager.beginTransaction()
                .replace(R.id.frame_container, new OrderFragment()).commit();

        setTitle(getString(R.string.my_orders));
    }


    /**
     * Present only to satisfy the check in OrderFragment.onAttach; interactions are ignored.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Go back to parent activity
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
