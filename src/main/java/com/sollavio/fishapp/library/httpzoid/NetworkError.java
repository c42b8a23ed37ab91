package com.sollavio.fishapp.library.httpzoid;

/**
 * A request that got no answer.
 */
public class NetworkError {
    private final Exception cause;

    public NetworkError(Exception cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "NetworkError: " + cause;
    }
}
