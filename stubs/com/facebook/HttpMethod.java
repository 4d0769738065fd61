package com.facebook;

/**
 * Stand-in for the Facebook SDK's HTTP method of a Graph request.
 */
public enum HttpMethod {
    /**
     * The SDK also has POST; this stub lacks it.
     */
    GET, DELETE
}
