/*
 * Keeps one lazily created Volley RequestQueue for the process, built on the application context
 * so it holds no activity alive; getInstance is synchronized so concurrent first calls create only
 * one.
 */
package com.ralverio.library;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue.
 */
public class AppSingleton {

    private static AppSingleton instance;
    private RequestQueue requestQueue;

    private AppSingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized AppSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new AppSingleton(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // Tagging lets callers drop pending requests later with the queue's cancelAll(tag).
        request.setTag(tag);
        requestQueue.add(request);
    }
}
