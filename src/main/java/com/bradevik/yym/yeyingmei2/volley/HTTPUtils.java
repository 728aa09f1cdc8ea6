package com.bradevik.yym.yeyingmei2.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.util.Map;

/**
 * 网络请求。系统属性 yym.server（如 http://127.0.0.1:8765）设置时，请求经由该地址发出，地址、路径和参数不变。
 */
public class HTTPUtils {
    private static RequestQueue queue;
    private static Context queueContext;

    /** 一个应用一个请求队列 */
    private static synchronized RequestQueue getQueue(Context context) {
        Context app = context.getApplicationContext();
        if (queue == null || queueContext != app) {
            queue = Volley.newRequestQueue(app, new HurlStack() {
                @Override
                protected HttpURLConnection createConnection(URL url) throws IOException {
                    String server = System.getProperty("yym.server");
                    if (server == null || server.isEmpty()) {
                        return super.createConnection(url);
                    }
                    if ("https".equals(url.getProtocol())) {
                        // 经代理的https需要隧道，故直接发往该地址，路径和参数不变
                        return (HttpURLConnection) new URL(server + url.getFile()).openConnection();
                    }
                    URI origin = URI.create(server);
                    Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(origin.getHost(), origin.getPort()));
                    return (HttpURLConnection) url.openConnection(proxy);
                }
            });
            queueContext = app;
        }
        return queue;
    }

    public static void postVolley(Context context, String url, final Map<String, String> params, VolleyListener listener) {
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, listener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        getQueue(context).add(request);
    }

    public static void getObjectVolley(Context context, String url, VolleyListener listener) {
        getQueue(context).add(new StringRequest(Request.Method.GET, url, listener, listener));
    }
}
