/*
 * A map of token names to tokens that can be shared across threads; put replaces any token with
 * the same name, and has reports only presence. ConcurrentHashMap rejects null names or tokens
 * with NullPointerException.
 */
package com.belrenor.token;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The bid's tokens by name.
 */
public class BidTokenHolder {

    private final ConcurrentHashMap<String, String> tokens = new ConcurrentHashMap<>();

    public void put(String name, String token) {
        tokens.put(name, token);
    }

    public boolean has(String name) {
        return tokens.containsKey(name);
    }

    public void remove(String name) {
        tokens.remove(name);
    }
}
