package com.branoro.rest;

/**
 * The team server's client, which TeamBean builds; the app calls none of its requests.
 */
public interface TeamRestClient {
}
