package com.gallara.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dates on the wire use the form the pharmacy's WCF services read and write: "/Date(ms)/", the
 * milliseconds since 1970-01-01 UTC, optionally followed by an offset such as "+0000".
 */
public class JsonHelper {
    private static final Pattern JSON_DATE = Pattern.compile("^/Date\\((-?\\d+)([+-]\\d{4})?\\)/$");

    public static String getJsonStringFromDate(long milliseconds) {
        return "/Date(" + milliseconds + ")/";
    }

    public static String getJsonStringFromDate(Date date) {
        return date == null ? null : getJsonStringFromDate(date.getTime());
    }

    /**
     * Returns null for text that is not in the "/Date(ms)/" form.
     */
    public static Date getDateFromJsonString(String json) {
        Matcher m = json == null ? null : JSON_DATE.matcher(json);
        return m != null && m.matches() ? new Date(Long.parseLong(m.group(1))) : null;
    }

    /**
     * A Gson that writes and reads dates in the "/Date(ms)/" form.
     */
    public static Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
                    @Override
                    public void write(JsonWriter out, Date date) throws IOException {
                        out.value(getJsonStringFromDate(date));
                    }

                    @Override
                    public Date read(JsonReader in) throws IOException {
                        return getDateFromJsonString(in.nextString());
                    }
                }.nullSafe())
                .create();
    }
}
