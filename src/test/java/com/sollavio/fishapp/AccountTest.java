/*
 * Robolectric tests for the customer account flows: log in, the get-started choices, sign up, the
 * profile screen, profile editing, password change and log out. Each test drives real activities
 * by typing and clicking, waits for the shop's replies with waitFor, and then checks the screen,
 * the stored preferences and the shared Customer.userInfo. Several checks call the shop directly
 * through api() to show that the server state changed, not only the screen. Other test classes
 * reuse the static helpers.
 */
package com.sollavio.fishapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sollavio.fishapp.account.ChangePasswordActivity;
import com.sollavio.fishapp.account.EditProfileActivity;
import com.sollavio.fishapp.account.GetStartedFragment;
import com.sollavio.fishapp.account.LoginActivity;
import com.sollavio.fishapp.account.ProfileFragment;
import com.sollavio.fishapp.account.SignupActivity;
import com.sollavio.fishapp.addressbook.AddressBookActivity;
import com.sollavio.fishapp.home.HomeFragment;
import com.sollavio.fishapp.home.MainActivity;
import com.sollavio.fishapp.library.api.Address;
import com.sollavio.fishapp.library.api.Cart;
import com.sollavio.fishapp.library.api.Customer;
import com.sollavio.fishapp.listing.ProductListActivity;
import com.sollavio.fishapp.order.OrderHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AccountTest extends ShopTestBase {

    /**
     * Opens the private preferences file that the tests read for the saved email and password.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Fish Shop", Context.MODE_PRIVATE);
    }

    /**
     * The id must name an EditText, or the cast throws.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the button with the given text under the view, as its XML onClick names. */
    static void tap(View view, String text) {
        // Searches depth first and clicks every Button whose text equals the label exactly; if
        // none matches, nothing happens.
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tap(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /**
     * The BaseView extra picks the starting screen, such as ShowGetStarted or HomeView; setup()
     * brings the activity to resumed, and layout() follows so the fragment's views can be
     * searched.
     */
    static MainActivity mainActivity(String baseView) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("BaseView", baseView);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        layout(activity);
        return activity;
    }

    @Test
    public void loginReturnsTheCallersParentAndStoresTheAccount() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("Parent", "MyBucket").putExtra("Show_Join", true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // With empty fields, the click stops at the required-field error on the email.
        activity.findViewById(R.id.button_login).performClick();
        assertEquals("This field is required", ((EditText) activity.findViewById(R.id.email)).getError().toString());

        type(activity, R.id.email, "dana@fishshop.example");
        type(activity, R.id.password, "wrong");
        activity.findViewById(R.id.button_login).performClick();
        // The reply comes asynchronously, so the test polls for the snackbar instead of asserting
        // right after the click.
        waitFor(() -> snackbarText(activity) != null);
        assertEquals("Invalid login or password", snackbarText(activity));
        // A rejected login keeps the screen open.
        assertFalse(activity.isFinishing());

        type(activity, R.id.password, "fish1234");
        activity.findViewById(R.id.button_login).performClick();
        waitFor(activity::isFinishing);
        // Success finishes with RESULT_OK and hands back the caller's Parent unchanged.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("MyBucket", shadowOf(activity).getResultIntent().getStringExtra("Parent"));
        assertEquals("Dana Salem", Customer.userInfo.getName());
        // The password that was typed is the one saved.
        assertEquals("fish1234", prefs().getString("password", null));

        // A second login screen built from the same intent shows the join button because Show_Join
        // is true; tapping it answers with ShowGetStarted.
        LoginActivity join = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertTrue(join.findViewById(R.id.button_join).isShown());
        join.findViewById(R.id.button_join).performClick();
        assertTrue(shadowOf(join).getResultIntent().getBooleanExtra("ShowGetStarted", false));
    }

    @Test
    public void getStartedLeadsToLoginSignupAndShoppingAndSignupLogsTheNewCustomerIn() {
        MainActivity activity = mainActivity("ShowGetStarted");
        View screen = activity.getFragmentManager().findFragmentById(R.id.frame_container).getView();
        tap(screen, "Start shopping");
        // Start shopping opens a listing with an empty category_id.
        assertEquals("", shadowOf(activity).getNextStartedActivity().getStringExtra("category_id"));
        tap(screen, "Sign up");
        assertEquals(SignupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(screen, "Log in");
        // Log in is started for a result and tagged with Parent MyProfile.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("MyProfile", login.getStringExtra("Parent"));
        // Robolectric does not run the started login, so the test signs in itself and then
        // delivers the result by hand.
        signIn();
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("Parent", "MyProfile"));
        layout(activity);
        // A MyProfile result switches the main screen to the profile.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof ProfileFragment);

        // Clearing the shared customer makes the signup run as a guest.
        Customer.userInfo = null;
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(signup, R.id.first_name, "Abdul Rahman");
        type(signup, R.id.email, "omar+fish@fishshop.example");
        type(signup, R.id.mobile_number, "55500202");
        type(signup, R.id.password, "reef 2026");
        signup.findViewById(R.id.button_signup).performClick();
        // A missing last name blocks the submit with a field error.
        assertEquals("This field is required", ((EditText) signup.findViewById(R.id.last_name)).getError().toString());
        type(signup, R.id.last_name, "Khalid");
        signup.findViewById(R.id.button_signup).performClick();
        waitFor(signup::isFinishing);
        assertEquals("omar+fish@fishshop.example", Customer.userInfo.getEmail());
        Intent home = shadowOf(signup).getNextStartedActivity();
        // The home screen opens with CLEAR_TOP, so the screens above it are cleared.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The full name joins first and last name with a single space.
        assertEquals("Abdul Rahman Khalid", ((TextView) AppStartTest.home(home).findViewById(R.id.full_name)).getText().toString());
        // The new credentials get code 0 from the customer login and from the address login alike.
        assertTrue(api(h -> Customer.login("omar+fish@fishshop.example", "reef 2026", h)).contains("\"code\":0"));
        assertTrue(api(h -> Address.login("omar+fish@fishshop.example", "reef 2026", h)).contains("\"code\":0"));
    }

    @Test
    public void profileShowsTheCustomerAndOpensItsScreens() {
        signIn();
        MainActivity activity = mainActivity("HomeView");
        activity.clickOnViewProfile(null);
        layout(activity);
        View screen = activity.getFragmentManager().findFragmentById(R.id.frame_container).getView();
        // The first three texts are name, email and phone, in that order.
        assertEquals("[Dana Salem, dana@fishshop.example, 55500101]", texts(screen).subList(0, 3).toString());
        String[] buttons = {"My Orders", "Address Book", "Change password"};
        Class<?>[] screens = {OrderHistoryActivity.class, AddressBookActivity.class, ChangePasswordActivity.class};
        // The two arrays pair each button with the screen it should start; getNextStartedActivity
        // consumes one start per tap.
        for (int i = 0; i < buttons.length; i++) {
            tap(screen, buttons[i]);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_item_edit, 0);
        assertEquals(EditProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editProfileSendsNothingForAnEmptyFieldAndSavesAValidForm() {
        signIn();
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        assertEquals("Salem", ((TextView) activity.findViewById(R.id.last_name)).getText().toString());
        // An empty first name beside a changed last name checks that one bad field blocks the
        // whole save.
        type(activity, R.id.first_name, "");
        type(activity, R.id.last_name, "Al Haddad");
        activity.findViewById(R.id.button_save).performClick();
        api(h -> Customer.accountInfo(h));
        layout(activity);
        assertEquals("This field is required", ((EditText) activity.findViewById(R.id.first_name)).getError().toString());
        // No snackbar means no save request went out.
        assertNull(snackbarText(activity));

        type(activity, R.id.first_name, "Dana");
        activity.findViewById(R.id.button_save).performClick();
        // The saved last name appears in the shared customer once the reply lands.
        waitFor(() -> "Al Haddad".equals(Customer.userInfo.getLastname()));
        MainActivity main = mainActivity("HomeView");
        main.clickOnViewProfile(null);
        layout(main);
        // A fresh main activity shows the updated customer in the profile's first line.
        assertEquals("Dana Al Haddad", texts(main.getFragmentManager().findFragmentById(R.id.frame_container).getView()).get(0));
    }

    @Test
    public void changePasswordChecksTheFormThenLogsInWithTheNewPassword() {
        signIn();
        // Seeds the stored credentials that the password change should replace.
        prefs().edit().putString("email", "dana@fishshop.example").putString("password", "fish1234").commit();
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(activity, R.id.old_password, "fish1234");
        type(activity, R.id.new_password, "tuna 5678");
        // The confirmation differs by one character, which the form reports straight away.
        type(activity, R.id.confirm_password, "tuna 567");
        // Save is found by its text under the content root.
        tap(activity.findViewById(android.R.id.content), "Save");
        layout(activity);
        assertEquals("The passwords do not match", snackbarText(activity));

        type(activity, R.id.confirm_password, "tuna 5678");
        tap(activity.findViewById(android.R.id.content), "Save");
        // Waits until the message shows and the stored password is the new one.
        waitFor(() -> "Your password has been changed".equals(snackbarText(activity)) && "tuna 5678".equals(prefs().getString("password", null)));
        // The shop itself now accepts the new password.
        assertTrue(api(h -> Customer.login("dana@fishshop.example", "tuna 5678", h)).contains("\"code\":0"));
    }

    @Test
    public void logoutForgetsTheCustomerAndThePassword() {
        // Earlier log-ins, as from other devices, keep sessions of their own
        for (int i = 0; i < 8; i++) {
            signIn();
        }
        prefs().edit().putString("email", "dana@fishshop.example").putString("password", "fish1234").commit();
        MainActivity activity = mainActivity("HomeView");
        activity.clickOnLogout(null);
        // The shared customer is cleared asynchronously, hence the wait.
        waitFor(() -> Customer.userInfo == null);
        layout(activity);
        // The saved password is removed from preferences.
        assertNull(prefs().getString("password", null));
        // The cart call made afterwards gets code 5 back from the shop.
        assertTrue(api(h -> Cart.quantity(h)).contains("\"code\":5"));
        // The main screen returns to home and shows Guest as the name.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
        assertEquals("Guest", ((TextView) activity.findViewById(R.id.full_name)).getText().toString());
    }
}
