package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookCallback (not served under the names
 * called): hears how a login or share ended.
 */
public interface FacebookCallback<R> {
    void onSuccess(R result);

    void onCancel();

    void onError(FacebookException error);
}
