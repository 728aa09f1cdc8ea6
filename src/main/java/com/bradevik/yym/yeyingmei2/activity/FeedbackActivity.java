/*
 * Lets a logged-in user send a feedback message. onCreate inflates the layout, wires the views in
 * findview and reads the stored key from the "userInfo" preferences. The radio group keeps msgtype
 * in step with the chosen category. The submit button posts key, msgtype, subject and message text
 * with ajax set to "1". When the reply parses, its "datas" string is shown as a toast and both
 * text fields are cleared.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.android.volley.VolleyError;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.base.BaseActivity;
import com.bradevik.yym.yeyingmei2.utils.StatusBarCompat;
import com.bradevik.yym.yeyingmei2.utils.ToastUtils;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{
    private RadioGroup feedback_RG;
    private EditText edit_theme;//主题
    private EditText edit_message_content;//留言内容
    private Button btn_save;//提交
    String key;
    String zhuti;
    String liuyan;
    /**
     * Category code sent as msgtype. It starts at "1", the same value the feedback_ly button sets,
     * so submitting without touching the group sends "1".
     */
    String msgtype = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        StatusBarCompat.compat(this, getResources().getColor(R.color.topbar_bg));
        findview();
        SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        // The key is read once here and reused by every submit, so it is not reloaded if the
        // stored value changes while this screen stays open.
        key = preferences.getString("key", "");//读取key
    }
    private void findview() {
        findViewById(R.id.img_back).setOnClickListener(this);
        feedback_RG = (RadioGroup) findViewById(R.id.feedback_RG);
        edit_theme = (EditText) findViewById(R.id.edit_theme);
        edit_message_content = (EditText) findViewById(R.id.edit_message_content);
        btn_save = (Button) findViewById(R.id.btn_save);
        feedback_RG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Maps each radio button id to a code from "1" to "5". An id that matches none of
                // them leaves msgtype at its previous value.
                if (checkedId == R.id.feedback_ly){
                    msgtype = "1";
                }else if (checkedId == R.id.feedback_xw){
                    msgtype = "2";
                }else if (checkedId == R.id.feedback_ts){
                    msgtype = "3";
                }else if (checkedId == R.id.feedback_sh){
                    msgtype = "4";
                }else if (checkedId == R.id.feedback_qg){
                    msgtype = "5";
                }

            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        // Both texts are read and trimmed at click time, so e.g. "  hi " is sent
                        // as "hi" and whitespace-only input is sent as an empty string.
                        zhuti = edit_theme.getText().toString().trim();
                        liuyan = edit_message_content.getText().toString().trim();
                HashMap<String,String> map = new HashMap<String, String>();
                        map.put("key", key);
                        map.put("ajax", "1");
                        map.put("msgtype", msgtype);
                        map.put("zhuti", zhuti);
                        map.put("liuyan", liuyan);
                    HTTPUtils.postVolley(FeedbackActivity.this, "https://wx.shop.example//yymobile@20160110.php/index/msgbox.html", map, new VolleyListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                        @Override
                        public void onResponse(String response) {
                            try {
                                // getString throws JSONException when "datas" is absent. The catch
                                // then skips the toast and the clearing below, so the typed text
                                // stays in place.
                                JSONObject jsonObject = new JSONObject(response);
                                String datas = jsonObject.getString("datas");
                                ToastUtils.showToast(FeedbackActivity.this, datas.toString());
                                edit_theme.setText("");
                                edit_message_content.setText("");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes the screen and swaps the default exit animation for a right slide-out.
            // overridePendingTransition is called right after finish so that it applies to this
            // exit.
            case  R.id.img_back:
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
        }

    }
}
