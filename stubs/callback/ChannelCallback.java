// Stand-in for the host engine's channel handler: keeps the messages that reach it.
package callback;

import java.util.ArrayList;
import java.util.List;

public class ChannelCallback {
    public final int id;
    public final List<Object> received = new ArrayList<>();

    public ChannelCallback(int id) {
        this.id = id;
    }

    public void onMessage(Object message) {
        received.add(message);
    }
}
