/*
 * Joins Volley's success and error listener interfaces, so one object can be passed as both
 * callbacks of a request, as HTTPUtils does.
 */
package com.bradevik.yym.yeyingmei2.volley;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 网络请求的回调
 */
public interface VolleyListener extends Response.Listener<String>, Response.ErrorListener {
    @Override
    void onResponse(String response);

    @Override
    void onErrorResponse(VolleyError error);
}
