/*
 * Hosts the address book fragment in the frame container and sets the screen title. When started
 * with a "Parent" extra, the activity works as a picker: the fragment gets a listener that returns
 * the chosen address and the same "Parent" value with RESULT_OK, then closes. Without that extra,
 * the fragment gets no select listener.
 */
package com.sollavio.fishapp.addressbook;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.sollavio.fishapp.R;
import com.sollavio.fishapp.library.api.model.AddressModel;

public class AddressBookActivity extends AppCompatActivity implements AddressBookFragment.OnFragmentInteractionListener {
    public AddressBookFragment.OnSelectListener onSelectListener;
    /**
     * The caller's "Parent" value, echoed back in the picker's result intent.
     */
    private String _parent = null;
    private AddressModel selectedAddressModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book);

        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        FragmentManager fragmentManager = getFragmentManager();
        _parent = getIntent().getStringExtra("Parent");
        // The listener is created only in picker mode; before finishing, it also stores the chosen
        // model in selectedAddressModel.
        AddressBookFragment.OnSelectListener listener = _parent != null ? new AddressBookFragment.OnSelectListener() {
            @Override
            public void onSelect(AddressModel selectedAddressModel) {
                AddressBookActivity.this.selectedAddressModel = selectedAddressModel;
                Intent result = new Intent();
                result.putExtra("SelectedAddressModel", selectedAddressModel);
                result.putExtra("Parent", _parent);
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        } : null;
        AddressBookFragment fragment = new AddressBookFragment();
        fragment.selectListener = listener;

        fragmentManager.beginTransaction()
                .replace(R.id.frame_container, fragment).commit();

        this.setTitle(getString(R.string.address_book));
    }


    @Override
    public void onFragmentInteraction(Uri uri) {

    }
    /**
     * Back finishes directly, without setting a result, so the caller gets no RESULT_OK unless an
     * address was picked.
     */
    public void onBackPressed() {
        finish();

    }
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
