package com.sollavio.fishapp.library.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sollavio.fishapp.R;

/**
 * Handler that every API call takes. Screens implement onSuccess and onFailure; a request whose
 * progress dialog is enabled shows progress_layout from its start to its finish.
 */
public abstract class ApiResponseHandler extends AsyncHttpResponseHandler {
    private Dialog progressDialog;

    public void enableProgressDialog(Context context) {
        // A dialog needs an activity window to show in.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = new Dialog(context);
            progressDialog.setCancelable(false);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.progress_layout);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onStart() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    public void onFinish() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
