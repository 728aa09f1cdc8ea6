package stub;

import java.util.Base64;
import java.util.Map;

import static stub.StubServer.error;
import static stub.StubServer.map;
import static stub.StubServer.now;
import static stub.StubServer.str;

/** Personal info, completing the profile, the profile picture and feedback. */
class ProfileActions {

    static void register(final StubServer s) {
        // the member with unset nickname, email and picture as null, and the referrer in pid
        s.on("index/myinfo.html", req -> {
            Map<String, Object> m = req.member();
            if (m == null) {
                return error("请先登录");
            }
            Map<String, Object> datas = StubServer.memberData(m);
            for (String k : new String[]{"wx_nickname", "email", "wx_img"}) {
                datas.put(k, orNull(m.get(k)));
            }
            Map<String, Object> referrer = s.find("members", "member_id", m.get("superior"));
            datas.put("pid", referrer == null ? null : map("wx_nickname", orNull(referrer.get("wx_nickname"))));
            return map("datas", datas);
        });
        // the code of template zt_ziliao sent to the phone typed; saves nickname, phone, pay password, email
        s.on("index/my_center.html", req -> {
            Map<String, Object> m = req.member();
            if (m == null) {
                return error("请先登录");
            }
            String phone = str(req.p("phone"));
            if (!s.checkSms(phone, "zt_ziliao", req.p("mobile_code"))) {
                return error("验证码错误");
            }
            Map<String, Object> other = s.find("members", "mobile", phone);
            if (other != null && other != m) {
                return error("该手机号已被绑定");
            }
            m.put("wx_nickname", req.p("nickname"));
            m.put("mobile", phone);
            m.put("password_pay", req.p("password_pay"));
            m.put("email", req.p("email"));
            m.put("is_email", "0");
            s.spendSms(phone, "zt_ziliao");
            return map("datas", "资料保存成功");
        });
        // the Base64 picture in mypic, kept in the avatars table; wx_img then gives the address it is served at
        s.on("upload/personImgUpload.html", req -> {
            Map<String, Object> m = req.member();
            if (m == null) {
                return error("请先登录");
            }
            if (Base64.getMimeDecoder().decode(str(req.p("mypic"))).length == 0) {
                return error("请选择图片");
            }
            long id = s.nextId("avatars", "avatar_id");
            s.table("avatars").add(map("avatar_id", str(id), "member_id", m.get("member_id"), "mypic", req.p("mypic"),
                    "time", now()));
            m.put("wx_img", "https://www.mall.example/yymobile@20160110.php/Upload/personImg.html?id=" + id);
            return map("datas", m.get("wx_img"));
        });
        s.on("upload/personImg.html", req -> {
            Map<String, Object> pic = s.find("avatars", "avatar_id", req.p("id"));
            return pic == null ? error("图片不存在") : Base64.getMimeDecoder().decode(str(pic.get("mypic")));
        });
        // feedback of type 1..5 with its subject and message
        s.on("index/msgbox.html", req -> {
            Map<String, Object> m = req.member();
            if (m == null) {
                return error("请先登录");
            }
            s.table("feedback").add(map("feedback_id", str(s.nextId("feedback", "feedback_id")),
                    "member_id", m.get("member_id"), "msgtype", req.p("msgtype"), "zhuti", req.p("zhuti"),
                    "liuyan", req.p("liuyan"), "time", now()));
            return map("datas", "提交成功，感谢您的反馈");
        });
    }

    private static Object orNull(Object v) {
        return str(v).isEmpty() ? null : v;
    }
}
