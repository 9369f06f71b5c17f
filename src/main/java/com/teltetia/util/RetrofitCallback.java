/*
 * Base Retrofit callback that only stores an optional Context for subclasses; the no-argument
 * constructor leaves it null.
 */
package com.teltetia.util;

import android.content.Context;

import retrofit2.Callback;

public abstract class RetrofitCallback<T> implements Callback<T> {
    protected Context context;

    public RetrofitCallback() {
        this(null);
    }

    public RetrofitCallback(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
