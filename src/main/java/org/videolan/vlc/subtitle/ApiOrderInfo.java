/*
 * A data holder for key, order, ua and url values, filled from JSON by Gson through fromJson and
 * read through plain getters and setters. fromJson returns null for null or empty text and for any
 * exception thrown while parsing, after printing its stack trace. Fields missing from the JSON
 * stay null. toString joins all four fields between decoded labels.
 */
package org.videolan.vlc.subtitle;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import unnamed.StringDecoder;

public class ApiOrderInfo {
    private String key;
    /**
     * A list of integers taken from the JSON array; null when the JSON has no such field.
     */
    private List<Integer> order;
    private String ua;
    private String url;

    /**
     * Callers must check for null, because empty input and parse errors both give null instead of
     * throwing.
     */
    public static ApiOrderInfo fromJson(String jsonDataString){
        if(jsonDataString == null
                || TextUtils.isEmpty(jsonDataString)){
            return null;
        }

        try {
            GsonBuilder jsonMapper = new GsonBuilder().disableHtmlEscaping();
            // The anonymous TypeToken subclass captures ApiOrderInfo as the target type that Gson
            // deserializes into.
            TypeToken<ApiOrderInfo> capt = new TypeToken<ApiOrderInfo>() {};
            return jsonMapper.create().fromJson(jsonDataString, capt.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public String getKey() {
        return key;
    }

    public List<Integer> getOrder() {
        return order;
    }

    public String getUa() {
        return ua;
    }

    public String getUrl() {
        return url;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setOrder(List<Integer> order) {
        this.order = order;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("", "") + ua + '\'' +
                StringDecoder.decode("", "") + key + '\'' +
                StringDecoder.decode("", "") + order +
                StringDecoder.decode("", "") + url +
                '}';
    }
}
