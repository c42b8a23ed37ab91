// Stand-in for the host engine's configuration: its value, the package of the held context, is
// read once ContextHolder is set.
package config;

import context.ContextHolder;

public class Config {
    public static final String value = ContextHolder.get().getPackageName();
}
