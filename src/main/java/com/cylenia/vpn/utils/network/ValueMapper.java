package com.cylenia.vpn.utils.network;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;

import cylenia.vpn.R;

/**
 * Kind selects the mapping and the type the input must have: 10 a JSONArray, 11 a List, 21 and
 * 26 to 29 a View of the manual-code dialog.
 */
public final class ValueMapper implements Function {

    public final int kind;

    public ValueMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 10: {
                // The config's inbounds as a list, in their order.
                JSONArray array = (JSONArray) obj;
                List<Object> items = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    items.add(array.opt(i));
                }
                return items;
            }
            case 11: {
                // Only object entries are inbounds; anything else in the array is dropped.
                List<JSONObject> inbounds = new ArrayList<>();
                for (Object item : (List<?>) obj) {
                    if (item instanceof JSONObject) {
                        inbounds.add((JSONObject) item);
                    }
                }
                return inbounds;
            }
            case 21:
                return ((View) obj).findViewById(R.id.dialog_content_container);
            case 26:
                // The button that sends the typed code.
                return ((View) obj).findViewById(R.id.login_button);
            case 27:
                return ((View) obj).findViewById(R.id.dialog_container);
            case 28:
            case 29:
                // The field the activation code is typed into.
                return ((View) obj).findViewById(R.id.activation_code_text);
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }
}
