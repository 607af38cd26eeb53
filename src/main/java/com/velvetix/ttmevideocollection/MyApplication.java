/*
 * Keeps a static reference to the running Application, set in onCreate, so code without a context
 * can reach it. It also owns one Volley request queue, built on first use from the application
 * context and shared by every addToRequestQueue call.
 */
package com.velvetix.ttmevideocollection;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MyApplication extends Application {
    private static MyApplication appInstance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        appInstance = this;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized MyApplication getAppInstance() {
        return appInstance;
    }

    /** The app's one request queue, made on first use. */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
