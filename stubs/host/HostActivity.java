// Stand-in for the host engine's activity that com.sollavio.yalfish.MainActivity runs on: a plain
// activity holding delegate.engine.messenger. No engine is rebuilt.
package host;

import android.app.Activity;

import channel.Messenger;

public class HostActivity extends Activity {
    public final Delegate delegate = new Delegate();

    public static class Delegate {
        public final Engine engine = new Engine();
    }

    public static class Engine {
        public final Messenger messenger = new Messenger();
    }
}
