/*
 * Turns a parameter map into a hand-built JSON string and wraps an encrypted form of it for a
 * request. hashMapToEncodeMap first calls hashMapToJson, then NativeCoreUtil.rePackage, then
 * RsaUtil2 with a key built from NativeCoreUtil.getRsa(). The returned map holds a single
 * post_data entry.
 */
package wl.com.baselib.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wl.security.IVerifyListener;
import com.wl.security.NativeCoreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数加密处理类
 */
public class HashmapJsonUtil {

    public static Map<String, Object> hashMapToEncodeMap(Context context, HashMap<String, Object> params) {
        String postJson = hashMapToJson(params);

        HashMap<String, Object> map = new HashMap<String, Object>();
        try {
            new NativeCoreUtil().rePackage(context, new IVerifyListener() {
                @Override
                public void onVerifySuccess() {

                }

                @Override
                public void onVerifyFail() {

                }
            });
            // Hyphens are stripped from the getRsa() string before RsaUtil2.getPublicKey builds
            // the key. Any exception here or in rePackage leaves the returned map empty, with no
            // post_data entry.
            String encodePostJson = RsaUtil2.encrypt(postJson, RsaUtil2.getPublicKey(new NativeCoreUtil().getRsa().replace("-", "")));
            map.put("post_data", encodePostJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * 将参数拼接为 JSON 字符串
     */
    public static String hashMapToJson(HashMap<String, Object> params) {
        String json = "{";
        // Keys and text values are written as JSON strings, so a quote or backslash is escaped.
        Gson text = new GsonBuilder().disableHtmlEscaping().create();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            json += text.toJson(String.valueOf(entry.getKey())) +
                    ":";
            // Only Integer values are written bare. Long, Double, Boolean and null values all
            // become quoted strings; a null value, for example, is written as the quoted text
            // null.
            if (entry.getValue() instanceof Integer) {
                json += " " + entry.getValue() + " ,";
            } else if (entry.getValue() instanceof ArrayList) {
                json = json + new Gson().toJson(entry.getValue()) + ",";
            } else if (entry.getValue() instanceof AbsGsonBean) {
                json = json + new Gson().toJson(entry.getValue()) + ",";
            } else {
                json = json + text.toJson(String.valueOf(entry.getValue())) +
                        ",";
            }
        }
        // Every entry ends with a comma, so cutting at the last comma closes the list. A map
        // {age=3} builds {"age": 3 , which becomes {"age": 3 }. An empty map has no comma and
        // gives {}.
        int index = json.lastIndexOf(",");
        if (index > -1) {
            json = json.substring(0, json.lastIndexOf(","));
        }
        json += "}";
        return
                json;
    }

}
