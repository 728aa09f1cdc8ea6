package stub;

import java.util.Map;

import static stub.StubServer.error;
import static stub.StubServer.map;
import static stub.StubServer.now;
import static stub.StubServer.str;

/** Log in, SMS codes, registration, password reset and the agreement page. */
class AccountActions {

    static void register(final StubServer s) {
        // username is the member's phone or member number
        s.on("index/login.html", req -> {
            String name = str(req.p("username"));
            Map<String, Object> m = s.find("members", "mobile", name);
            if (m == null) {
                m = s.find("members", "username", name);
            }
            if (m == null || !str(m.get("password")).equals(req.p("password"))) {
                return error("用户名或密码错误");
            }
            return map("key", s.newSession(m.get("member_id")), "datas", "登录成功");
        });
        // makes the code for the phone and template; the sent messages are kept in the sms table
        s.on("public/send_msg.html", req -> {
            String phone = str(req.p("phone"));
            if (phone.isEmpty()) {
                return map("status", "0", "info", "请输入手机号");
            }
            String code = s.sendSms(phone, req.p("smsTplno"));
            s.table("sms").add(map("phone", phone, "country_code", req.p("country_code"),
                    "smsTplno", req.p("smsTplno"), "code", code, "time", now()));
            return map("status", "1", "info", "验证码已发送");
        });
        s.on("index/userreg.html", req -> {
            String phone = str(req.p("phone"));
            String refused = checkForm(s, req);
            if (refused != null) {
                return error(refused);
            }
            if (s.find("members", "mobile", phone) != null) {
                return error("该手机号已注册");
            }
            String superior = "0";
            String referrer = str(req.p("username"));
            if (!referrer.isEmpty() && !referrer.equals("0")) {
                Map<String, Object> r = s.find("members", "username", referrer);
                if (r == null) {
                    return error("推荐人不存在");
                }
                superior = str(r.get("member_id"));
            }
            long id = s.nextId("members", "member_id");
            s.table("members").add(map("member_id", str(id), "username", str(880000 + id), "mobile", phone,
                    "password", req.p("password"), "password_pay", null, "wx_nickname", "", "wx_img", "",
                    "email", "", "is_email", "0", "is_agent", "0", "grade", "0", "user_money", "0.00",
                    "count_money", "0.00", "taike_money", "0.00", "lingqian", "0.00", "integral", "0",
                    "superior", superior, "reg_time", str(now()), "attention", "0"));
            s.spendSms(phone, req.p("smsTplno"));
            return map("datas", "注册成功");
        });
        s.on("index/repwd.html", req -> {
            String phone = str(req.p("phone"));
            String refused = checkForm(s, req);
            if (refused != null) {
                return error(refused);
            }
            Map<String, Object> m = s.find("members", "mobile", phone);
            if (m == null) {
                return error("该手机号未注册");
            }
            m.put("password", req.p("password"));
            s.spendSms(phone, req.p("smsTplno"));
            return map("datas", "密码重置成功");
        });
        // mark=regs: the user agreement; other marks: the terms of service and privacy policy
        s.on("page/services.html", req -> {
            String title = "regs".equals(req.p("mark")) ? "用户协议" : "服务条款和隐私政策";
            return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                    + "</h3><p>欢迎使用本商城。注册即表示您同意遵守本商城的各项规则，妥善保管账号和密码，"
                    + "并对账号下的一切行为负责。</p></body></html>";
        });
    }

    /** The SMS code for the phone and template, and the password twice; the refusal or null. */
    private static String checkForm(StubServer s, StubServer.Req req) {
        if (!s.checkSms(str(req.p("phone")), req.p("smsTplno"), req.p("mobile_code"))) {
            return "验证码错误";
        }
        if (str(req.p("password")).isEmpty()) {
            return "密码不能为空";
        }
        if (!str(req.p("password")).equals(req.p("password2"))) {
            return "两次输入的密码不一致";
        }
        return null;
    }
}
