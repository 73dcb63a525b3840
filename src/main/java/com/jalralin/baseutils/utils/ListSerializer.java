package com.jalralin.baseutils.utils;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores a list of strings as one JSON array string.
 */
public final class ListSerializer {

    private ListSerializer() {
    }

    public static String serialize(List<String> list) throws IOException {
        return new JSONArray(list).toString();
    }

    /** The list serialize wrote; IllegalArgumentException for any other text. */
    public static ArrayList<String> deserialize(String text) {
        try {
            JSONArray array = new JSONArray(text);
            ArrayList<String> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            return list;
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a serialized list: " + text, e);
        }
    }
}
