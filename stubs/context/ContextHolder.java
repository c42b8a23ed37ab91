// Stand-in for the host engine's context holder: keeps the application context.
package context;

import android.content.Context;

public class ContextHolder {
    private static Context context;

    public static void initialize(Context context) {
        ContextHolder.context = context;
    }

    public static Context get() {
        return context;
    }
}
