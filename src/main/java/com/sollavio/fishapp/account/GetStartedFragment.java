/*
 * Inflates the guest layout and, on attach, requires the host to implement the nested listener
 * interface. The fragment keeps no state of its own.
 */
package com.sollavio.fishapp.account;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollavio.fishapp.R;

/**
 * The guest's screen: log in, sign up or start shopping. The buttons' XML onClick handlers are
 * the host activity's.
 */
public class GetStartedFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Passing true would add it twice.
        return inflater.inflate(R.layout.fragment_get_started, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checking here makes a host without the interface crash at attach time, with its class
        // named in the message, rather than later.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
