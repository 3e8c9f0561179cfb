package com.facebook;

/**
 * Stand-in for the Facebook SDK's HttpMethod (not served under the names called).
 */
public enum HttpMethod {
    GET
}
