package com.cylenia.vpn.network;

import android.os.Parcelable;

import com.android.volley.Response;

/**
 * Lets a string response listener be written to a Parcel, so it can travel in an Intent or Bundle.
 */
public interface ResponseListenerParcelable extends Response.Listener<String>, Parcelable {
}
