package stub;

import java.util.Map;

import static stub.StubServer.error;
import static stub.StubServer.map;
import static stub.StubServer.str;

/** Account and security: the member's security state, the login and pay passwords, phone and email. */
class SecurityActions {

    static void register(final StubServer s) {
        // passwords are only told as set or not (null); email null when none, is_email null until verified
        s.on("index/safe_index.html", req -> {
            Map<String, Object> m = req.member();
            if (m == null) {
                return error("请先登录");
            }
            String email = str(m.get("email"));
            return map("datas", map("mobile", m.get("mobile"),
                    "password", m.get("password") == null ? null : "******",
                    "password_pay", m.get("password_pay") == null ? null : "******",
                    "email", email.isEmpty() ? null : email,
                    "is_email", "1".equals(str(m.get("is_email"))) ? "1" : null));
        });
        s.on("index/safe_editpwd.html", req -> {
            Map<String, Object> m = req.member();
            if (m == null) {
                return error("请先登录");
            }
            if (!str(m.get("password")).equals(req.p("passd"))) {
                return error("原密码错误");
            }
            return setPassword(req, m, "password", "密码修改成功");
        });
        s.on("index/safe_editpwd_pay.html", req -> {
            Map<String, Object> m = req.member();
            if (m == null) {
                return error("请先登录");
            }
            if (m.get("password_pay") == null) {
                return error("请先设置支付密码");
            }
            if (!str(m.get("password_pay")).equals(req.p("pwd_pay"))) {
                return error("原支付密码错误");
            }
            return setPassword(req, m, "password_pay", "支付密码修改成功");
        });
        // the SMS code of the member's own phone for the template (zt_pwdlogin or zt_pwdpay) lets the
        // member set that password once without the old one; the passes are kept in the found table
        s.on("index/safe_findcode.html", req -> {
            Map<String, Object> m = req.member();
            if (m == null) {
                return error("请先登录");
            }
            String phone = str(req.p("phone"));
            if (!phone.equals(str(m.get("mobile")))) {
                return error("手机号与绑定的手机号不一致");
            }
            if (!s.checkSms(phone, req.p("smsTplno"), req.p("mobile_code"))) {
                return error("验证码错误");
            }
            s.spendSms(phone, req.p("smsTplno"));
            s.table("found").add(map("member_id", m.get("member_id"), "smsTplno", req.p("smsTplno")));
            return map("datas", "验证成功");
        });
        s.on("index/safe_editpwds.html", req -> afterCode(s, req, "zt_pwdlogin", "password", "密码设置成功"));
        s.on("index/safe_editpwd_pays.html", req -> afterCode(s, req, "zt_pwdpay", "password_pay", "支付密码设置成功"));
        // the code was sent to the new phone
        s.on("index/safe_editphone.html", req -> {
            Map<String, Object> m = req.member();
            if (m == null) {
                return error("请先登录");
            }
            String phone = str(req.p("phone"));
            if (!s.checkSms(phone, req.p("smsTplno"), req.p("mobile_code"))) {
                return error("验证码错误");
            }
            if (s.find("members", "mobile", phone) != null) {
                return error("该手机号已被绑定");
            }
            m.put("mobile", phone);
            s.spendSms(phone, req.p("smsTplno"));
            return map("datas", "手机号修改成功");
        });
        // the local part and the domain apart; the new email waits for verification
        s.on("index/safe_editemail.html", req -> {
            Map<String, Object> m = req.member();
            if (m == null) {
                return error("请先登录");
            }
            if (!"true".equals(req.p("isagree"))) {
                return error("请同意我们的服务");
            }
            String name = str(req.p("email_name"));
            if (name.isEmpty() || str(req.p("enail_tag")).isEmpty()) {
                return error("请输入邮箱");
            }
            m.put("email", name + req.p("enail_tag"));
            m.put("is_email", "0");
            return map("datas", "邮箱绑定成功");
        });
    }

    /** Sets the field to the new password typed twice (a pay password is six digits, as the pay dialog takes). */
    private static Map<String, Object> setPassword(StubServer.Req req, Map<String, Object> m, String field, String done) {
        String password = str(req.p("pwdpay"));
        if (password.isEmpty()) {
            return error("新密码不能为空");
        }
        if (!password.equals(req.p("pwdpays"))) {
            return error("两次输入的密码不一致");
        }
        if (field.equals("password_pay") && !password.matches("\\d{6}")) {
            return error("支付密码须为6位数字");
        }
        m.put(field, password);
        return map("datas", done);
    }

    /** Sets the password without the old one, once, after safe_findcode passed the member for the template. */
    private static Map<String, Object> afterCode(StubServer s, StubServer.Req req, String template, String field, String done) {
        Map<String, Object> m = req.member();
        if (m == null) {
            return error("请先登录");
        }
        Map<String, Object> pass = null;
        for (Map<String, Object> r : s.findAll("found", "member_id", m.get("member_id"))) {
            if (template.equals(r.get("smsTplno"))) {
                pass = r;
            }
        }
        if (pass == null) {
            return error("请先验证手机");
        }
        Map<String, Object> reply = setPassword(req, m, field, done);
        if (reply.containsKey("datas")) {
            s.table("found").remove(pass);
        }
        return reply;
    }
}
