/*
 * The three public entry points differ only in the message code and the parent code they pass to
 * send. Send reads and parses the whole asset again on every call, on the calling thread, and then
 * posts the list to the Handler given at construction. A caller walks down the levels by passing
 * the id of a region from one list as the code for the next.
 */
package com.bradevik.yym.yeyingmei2.utils;

import android.content.Context;
import android.os.Handler;

import com.bradevik.yym.yeyingmei2.bean.MyRegion;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 省市区数据：assets/regions.json 以上级代码（省份为 "0"）列出下级。
 * 结果 ArrayList&lt;MyRegion&gt; 以消息 1（省）、2（市）、3（区）交给 Handler。
 */
public class CityUtils {
    private Context context;
    private Handler handler;

    public CityUtils(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void initProvince() {
        send(1, "0");
    }

    public void initCities(String provinceCode) {
        send(2, provinceCode);
    }

    public void initDistricts(String cityCode) {
        send(3, cityCode);
    }

    /**
     * Exactly one message is sent in every case. A null code or a missing key gives an empty list,
     * and a read or parse error is printed while the regions collected before it are still sent.
     */
    private void send(int what, String code) {
        ArrayList<MyRegion> regions = new ArrayList<MyRegion>();
        try {
            InputStream in = context.getAssets().open("regions.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream, which ends the copy; the buffer only sets the
            // chunk size.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            JSONArray list = code == null ? null : new JSONObject(out.toString("UTF-8")).optJSONArray(code);
            for (int i = 0; list != null && i < list.length(); i++) {
                MyRegion region = new MyRegion();
                // Each entry needs string fields id and name; an entry without them throws, which
                // stops the loop but keeps the entries added before it.
                region.setId(list.getJSONObject(i).getString("id"));
                region.setName(list.getJSONObject(i).getString("name"));
                regions.add(region);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.obtainMessage(what, regions).sendToTarget();
    }
}
