/*
 * Stand-in for Glide (com.bumptech.glide): finds the RequestManager for a context or view. Each
 * activity gets its own (so listeners added to it stay with that screen); any other context gets
 * the app-wide one.
 */
package com.bumptech.glide.manager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.Map;
import java.util.WeakHashMap;

public class RequestManagerRetriever {
    private final Glide glide;
    private final RequestManager applicationManager;
    private final Map<Activity, RequestManager> activityManagers = new WeakHashMap<>();

    public RequestManagerRetriever(Glide glide, Context applicationContext) {
        this.glide = glide;
        this.applicationManager = new RequestManager(glide, applicationContext);
    }

    public RequestManager get(Context context) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return applicationManager;
        }
        synchronized (activityManagers) {
            RequestManager manager = activityManagers.get(activity);
            if (manager == null) {
                manager = new RequestManager(glide, activity);
                activityManagers.put(activity, manager);
            }
            return manager;
        }
    }

    /** The RequestManager for the view's context. */
    public RequestManager get(View view) {
        return get(view.getContext());
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
