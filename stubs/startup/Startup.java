// Stand-in for the host engine's start-up call: records the application it was started with.
package startup;

import android.app.Application;

public class Startup {
    public static Application started;

    public static void start(Application application, Object options) {
        started = application;
    }
}
