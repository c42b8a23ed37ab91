/*
 * Shows the customer held in Customer.userInfo and adds the profile menu to the host's options
 * menu. Like the guest fragment, it requires its host to implement its listener interface. The
 * fields are read only when the view is created, so a later change to userInfo appears only after
 * the view is rebuilt.
 */
package com.sollavio.fishapp.account;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollavio.fishapp.R;
import com.sollavio.fishapp.library.api.Customer;

/**
 * The logged-in customer's details, with buttons (handled by the host activity) for orders,
 * addresses, password and log-out, and an Edit menu item.
 */
public class ProfileFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is never invoked and the Edit item does not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Customer.userInfo must already be set by a login or sign-up reply before this runs,
        // because the three text views are filled from it.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        ((TextView) view.findViewById(R.id.full_name)).setText(Customer.userInfo.getName());
        ((TextView) view.findViewById(R.id.email)).setText(Customer.userInfo.getEmail());
        ((TextView) view.findViewById(R.id.mobile_number)).setText(Customer.userInfo.getTel());
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // inflate appends the profile items to the menu passed in, alongside any items already
        // there.
        inflater.inflate(R.menu.profile, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, naming the host, when the host lacks the listener interface.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
