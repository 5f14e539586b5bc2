package org.videolan.vlc.subtitle;

import android.text.TextUtils;

import java.util.List;

import unnamed.JsonMapper;
import unnamed.StringDecoder;
import unnamed.TypeCapture;

public class ApiOrderInfo {
    private String key;
    private List<Integer> order;
    private String ua;
    private String url;

    public static ApiOrderInfo fromJson(String jsonDataString){
        if(jsonDataString == null
                || TextUtils.isEmpty(jsonDataString)){
            return null;
        }

        try {
            JsonMapper jsonMapper = new JsonMapper().configure();
            TypeCapture<ApiOrderInfo> capt = new TypeCapture<ApiOrderInfo>() {};
            return jsonMapper.build().read(jsonDataString, capt.getType());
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
