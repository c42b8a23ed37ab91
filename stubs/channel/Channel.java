// Stand-in for the host engine's named channel: registers a handler on the messenger.
package channel;

import callback.ChannelCallback;

public class Channel {
    private final Messenger messenger;
    private final String name;

    public Channel(Messenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setHandler(ChannelCallback handler) {
        messenger.register(name, handler);
    }
}
