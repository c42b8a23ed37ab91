/*
 * Host activity whose creation step records the application context, runs startup with the
 * application, and attaches a callback handler to a named channel on the engine's messenger.
 */
package com.sollavio.yalfish

import callback.ChannelCallback
import host.HostActivity
import channel.Channel
import startup.Startup
import android.os.Bundle
import context.ContextHolder
import config.Config

open class MainActivity: HostActivity() {
    companion object {
        @JvmField
        val DEFAULT_VALUE: Int = 0
    }

    /**
     * Marked final, so subclasses of this open class cannot replace this setup sequence.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ContextHolder.initialize(applicationContext)
        val configValue: String = Config.value
        Startup.start(application, null)
        Channel(delegate.engine.messenger, "com.sollavio.yalfish/maps").setHandler(ChannelCallback(23))
    }
}
