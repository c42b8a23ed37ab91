/*
 * An Application subclass that lazily holds one APIManager and provides static UI helpers:
 * alert-dialog builders, a share chooser and snackbars. The three showSnackbar overloads all lead
 * into the five-argument version, which picks the duration from whether a listener is given and
 * the colours from a SnackbarStyle. InfoSnackbar and errorSnackbar build snackbars with fixed
 * colours and always use an "OK" label.
 */
package com.sollavio.fishapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.sollavio.fishapp.home.MainActivity;
import com.sollavio.fishapp.library.api.APIManager;

public class Globals extends Application {
    /**
     * Static, so one instance is shared by every caller for the life of the process once
     * getApiManager has created it.
     */
    private static APIManager apiManager;

    /**
     * Chooses the background colour in showSnackbar; all four values give white text.
     */
    public enum SnackbarStyle{
        Info,
        Success,
        Warning,
        Error
    }

    /**
     * Get APIManager instance
     */

    public APIManager getApiManager() {
        // Created with this application as its context on the first call and returned unchanged on
        // later calls.
        if(apiManager == null) {
            apiManager = new APIManager(this);
        }
        return apiManager;
    }

    /**
     * Open the MainActivity
     */

    public void goToHome(Context context, String baseView) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task instead of
        // stacking another copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("BaseView",baseView);
        context.startActivity(intent);
    }

    /**
     * AlertDialog with on message with OK button
     * @return AlertDialog
     */
    public static AlertDialog.Builder messageBox(Context context, String message) {
        // Returns a builder rather than a dialog so callers can replace the default OK button,
        // which has a null listener and simply dismisses. Being non-cancelable, the dialog ignores
        // back presses and outside touches.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);

        builder.setMessage(message);
        builder.setTitle(R.string.app_name);
        builder.setPositiveButton("OK", null);
        builder.setCancelable(false);

        return builder;
    }
    /**
     * Same as messageBox but takes the title from the caller instead of the app name.
     */
    public static AlertDialog.Builder messageBox_knet(Context context, String message,String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);

        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton("OK", null);
        builder.setCancelable(false);

        return builder;
    }

    /**
     * Opens the system chooser to share the app's plain-text share message, with the app name as
     * subject.
     */
    public static void share(Activity context) {
        ShareCompat.IntentBuilder.from(context)
                .setText(context.getString(R.string.share_app_msg))
                .setSubject(context.getString(R.string.app_name))
                .setType("text/plain")
                .startChooser();
    }

    /**
     * Display Snackbar disabled OnClickListener and Info Style.
     * @return Snackbar Instance.
     */
    public static Snackbar showSnackbar(@NonNull View view, @NonNull String message) {
        return showSnackbar(view, message, null, null, SnackbarStyle.Info);
    }

    /**
     * Display Snackbar enabled OnClickListener and default button.
     * @return Snackbar Instance.
     */
    public static Snackbar showSnackbar(@NonNull View view, @NonNull String message, View.OnClickListener onClickListener) {
        return showSnackbar(view, message, onClickListener, null, SnackbarStyle.Info);
    }

    /**
     * Display Snackbar with OnClickListener, button label and style.
     * @return Snackbar Instance.
     */
    public static Snackbar showSnackbar(@NonNull View view, @NonNull String message, View.OnClickListener onClickListener, String btnLabel, SnackbarStyle style) {
        // With a listener the snackbar stays until it is dismissed; without one it shows for the
        // long duration. For example, the one-argument overload passes null, so it gets
        // LENGTH_LONG.
        int length = onClickListener != null ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG;
        // A null or empty label becomes "OK": null gives "OK", "" gives "OK", "Retry" stays
        // "Retry".
        btnLabel = btnLabel != null ? btnLabel.length() != 0 ? btnLabel : "OK" : "OK";


        // Defaults used only when style is null: the success background with black text, since
        // each enum value below overrides both.
        int backgroundColor = ContextCompat.getColor(view.getContext(), R.color.snackbar_success);
        int textColor = Color.BLACK;

        //Info
        if(style== SnackbarStyle.Info){
            backgroundColor = ContextCompat.getColor(view.getContext(), R.color.snackbar_success);
            textColor = Color.WHITE;
        }


        //Success
        if(style== SnackbarStyle.Success){
            backgroundColor = ContextCompat.getColor(view.getContext(), R.color.snackbar_success);
            textColor = Color.WHITE;
        }

        //Warning
        if(style== SnackbarStyle.Warning){
            backgroundColor = ContextCompat.getColor(view.getContext(), R.color.snackbar_warning);
            textColor = Color.WHITE;
        }

        //Error
        if(style== SnackbarStyle.Error){
            backgroundColor = ContextCompat.getColor(view.getContext(), R.color.snackbar_error);
            textColor = Color.WHITE;
        }



        Snackbar mSnackbar = Snackbar.make(view, message + "\n", length);
        // With a null listener the design library's Snackbar hides the action view, so no button
        // shows even though a label is set.
        mSnackbar.setAction(btnLabel, onClickListener);
        mSnackbar.setActionTextColor(ContextCompat.getColor(view.getContext(), R.color.yalOffWhite));
        View mView = mSnackbar.getView();
        mView.setBackgroundColor(backgroundColor);
        // snackbar_text is the design library's id for the message TextView inside the snackbar
        // layout.
        TextView mSnackbarText = mView.findViewById(R.id.snackbar_text);
        mSnackbarText.setTextColor(textColor);
        mSnackbar.show();
        return mSnackbar;
    }

    /**
     * Display Snackbar with Info Style.
     * @return Snackbar Instance.
     */
    public static Snackbar InfoSnackbar(@NonNull View view, @NonNull String message,View.OnClickListener onClickListener) {
        // Green background, off-white text and a fixed "OK" action, with the same duration rule as
        // showSnackbar. The message gets no trailing line break.
        int length = onClickListener != null ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG;

        Snackbar mSnackbar = Snackbar.make(view, message, length);
        mSnackbar.setAction("OK", onClickListener);
        mSnackbar.setActionTextColor(ContextCompat.getColor(view.getContext(), R.color.yalOffWhite));
        View mView = mSnackbar.getView();
        mView.setBackgroundColor(Color.GREEN);
        TextView mSnackbarText = mView.findViewById(R.id.snackbar_text);
        mSnackbarText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.yalOffWhite));
        mSnackbar.show();
        return mSnackbar;
    }

    /**
     * Display Snackbar with Error Style.
     * @return Snackbar Instance.
     */
    public static Snackbar errorSnackbar(@NonNull View view, @NonNull String message,View.OnClickListener onClickListener) {
        // Red background with white text; otherwise the same as InfoSnackbar.
        int length = onClickListener != null ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG;

        Snackbar mSnackbar = Snackbar.make(view, message, length);
        mSnackbar.setAction("OK", onClickListener);
        mSnackbar.setActionTextColor(ContextCompat.getColor(view.getContext(), R.color.yalOffWhite));
        View mView = mSnackbar.getView();
        mView.setBackgroundColor(Color.RED);
        TextView mSnackbarText = mView.findViewById(R.id.snackbar_text);
        mSnackbarText.setTextColor(Color.WHITE);
        mSnackbar.show();
        return mSnackbar;
    }
}
