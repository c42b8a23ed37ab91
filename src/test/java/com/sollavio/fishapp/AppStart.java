/*
 * Builds the home activity through its full lifecycle under Robolectric and waits until the
 * new-arrivals list has an adapter, which marks home as having replaced the splash. It then forces
 * a layout pass and prints what the screen shows to standard output: the title, the drawer header
 * and menu, the toolbar texts, the visible rows of the three lists and whether one button is
 * shown. Nothing is asserted, so the run is read rather than checked.
 */
package com.sollavio.fishapp;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.sollavio.fishapp.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start on this machine (README): launches home.MainActivity as the launcher does, on
 * Robolectric against the shop stand-in, waits for the splash and auto-login to give way to home,
 * then prints what the screen shows.
 */
public class AppStart extends ShopTestBase {

    /**
     * Runs as a JUnit test only so that the Robolectric setup from the base class applies.
     */
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Right after setup the drawer layout is not inflated yet, so a null lookup means the
        // splash is still on screen and prints true.
        System.out.println("Splash shown: " + (activity.findViewById(R.id.drawer_layout) == null));
        // The condition requires the adapter as well as the view, because the rows printed below
        // only exist once the list has an adapter.
        waitFor(() -> activity.findViewById(R.id.product_recycler_view) != null
                && ((RecyclerView) activity.findViewById(R.id.product_recycler_view)).getAdapter() != null);
        // Forces layout so that the recycler views have attached child rows for print to read.
        layout(activity);
        System.out.println("Title: " + activity.getTitle());
        NavigationView nav = activity.findViewById(R.id.nav_view);
        View header = nav.getHeaderView(0);
        System.out.println("Drawer header: " + ((TextView) header.findViewById(R.id.full_name)).getText()
                + " <" + ((TextView) header.findViewById(R.id.email)).getText() + ">");
        Menu menu = nav.getMenu();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            // Each top-level item prints its title, then its submenu titles in brackets when it
            // has one, then "; ". For example, a group A with items B and C prints "A [B, C]; ".
            items.append(menu.getItem(i).getTitle()).append(menu.getItem(i).hasSubMenu() ? " " + subMenu(menu.getItem(i).getSubMenu()) : "").append("; ");
        }
        System.out.println("Drawer menu: " + items);
        System.out.println("Toolbar (title, bucket with its count once non-zero): " + texts(activity.findViewById(R.id.toolbar)));
        print(activity, "Categories", R.id.category_recycler_view);
        print(activity, "Best sellers", R.id.bestseller_recycler_view);
        print(activity, "New arrivals", R.id.product_recycler_view);
        System.out.println("WhatsApp button shown: " + activity.findViewById(R.id.whatsapp).isShown());
    }

    /**
     * Joins the item titles with ", ", adding no separator before the first. An empty submenu
     * gives "[]".
     */
    private static String subMenu(Menu menu) {
        StringBuilder titles = new StringBuilder("[");
        for (int i = 0; i < menu.size(); i++) {
            titles.append(i > 0 ? ", " : "").append(menu.getItem(i).getTitle());
        }
        return titles + "]";
    }

    private static void print(MainActivity activity, String name, int id) {
        RecyclerView list = activity.findViewById(id);
        System.out.println(name + ":");
        // Only attached children are walked, so the output lists the rows laid out on screen
        // rather than every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("  " + String.join(" | ", texts(row)));
        }
    }
}
