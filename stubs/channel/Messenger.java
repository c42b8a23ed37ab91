// Stand-in for the host engine's messenger: handlers registered by channel name; a message sent
// on a channel reaches its handler.
package channel;

import java.util.HashMap;
import java.util.Map;

import callback.ChannelCallback;

public class Messenger {
    private final Map<String, ChannelCallback> handlers = new HashMap<>();

    void register(String channel, ChannelCallback handler) {
        handlers.put(channel, handler);
    }

    public ChannelCallback handlerOf(String channel) {
        return handlers.get(channel);
    }

    public void send(String channel, Object message) {
        ChannelCallback handler = handlers.get(channel);
        if (handler != null) {
            handler.onMessage(message);
        }
    }
}
