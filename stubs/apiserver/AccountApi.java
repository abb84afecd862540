// Part of the replacement API server (see ApiServer): sign-in by SMS code, interest tags, the profile
// (base, record and tki, each the text of a JSON object, as MyInfoActivity sends them) and uploaded
// case photos.
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

import apiserver.ApiServer.Account;

import static apiserver.ApiServer.day;
import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.now;
import static apiserver.ApiServer.obj;
import static apiserver.ApiServer.text;

class AccountApi implements ApiServer.Area {
    private final ApiServer server;

    AccountApi(ApiServer server) {
        this.server = server;
        server.route(this, "login/sendsms", "login/login", "login/logout", "interest_tag/list", "userinfo/setusertag",
                "userinfo/index", "userinfo/update", "upload/electronicrecord", "upload/del_electronicrecord");
    }

    @Override
    public Object call(String api, Account a, JSONObject req) {
        switch (api) {
            case "login/sendsms": {
                String phone = phone(req);
                String code = String.format("%04d", server.random.nextInt(10000));
                server.smsCodes.put(phone, code);
                server.sentCodes.put(phone, code);
                // Stands in for SMS delivery: the "phone" reads its code from this log line.
                System.out.println("[apiserver] SMS to " + phone + ": " + code);
                return obj();
            }
            case "login/login": {
                String phone = phone(req);
                String code = server.smsCodes.get(phone);
                if (code == null) {
                    throw fail("请先获取验证码");
                }
                if (!code.equals(text(req.getString("smscode")))) {
                    throw fail("验证码错误");
                }
                server.smsCodes.remove(phone);
                Account account = server.accounts.get(phone);
                if (account == null) {
                    account = new Account(phone);
                    server.accounts.put(phone, account);
                }
                String token = server.randomHex(16);
                server.tokens.put(token, account);
                return obj("token", token, "isTagSet", account.tagIds != null ? 1 : 0,
                        "isAllRequiredUserInfoSet", account.filledFields() == ApiData.PROFILE_FIELDS.length ? 1 : 0);
            }
            case "login/logout":
                server.tokens.remove(req.getString("token"));
                return obj();
            case "interest_tag/list": {
                JSONArray list = new JSONArray();
                for (Object[] t : ApiData.TAGS) {
                    list.add(obj("id", t[0], "tag", t[1]));
                }
                return obj("list", list);
            }
            case "userinfo/setusertag": {
                int type = req.getIntValue("takingMedicineTimeType");
                if (type < 1 || type > 5) {
                    throw fail("请选择服药时长");
                }
                JSONArray ids = req.getJSONArray("interestTagIds");
                if (ids == null || ids.isEmpty()) {
                    throw fail("请选择感兴趣的标签");
                }
                for (int i = 0; i < ids.size(); i++) {
                    if (ids.getIntValue(i) < 1 || ids.getIntValue(i) > ApiData.TAGS.length) {
                        throw fail("标签不存在");
                    }
                }
                a.timeType = type;
                a.tagIds = ids;
                return obj();
            }
            case "userinfo/index":
                return obj("base", text(a.profile.get("base")), "record", text(a.profile.get("record")),
                        "tki", text(a.profile.get("tki")));
            case "userinfo/update":
                for (String section : new String[]{"base", "record", "tki"}) {
                    String value = req.getString(section);
                    if (value != null) {
                        check(value);
                    }
                }
                for (String section : new String[]{"base", "record", "tki"}) {
                    if (req.getString(section) != null) {
                        a.profile.put(section, req.getString(section));
                    }
                }
                return obj();
            case "upload/electronicrecord": {
                byte[] file = (byte[]) req.get("file");
                if (file == null || file.length == 0) {
                    throw fail("请选择要上传的图片");
                }
                String name = text(req.getString("fileName"));
                String hashName = server.randomHex(16) + (name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : "");
                String url = server.root() + server.putContent("files/" + hashName, req.getString("fileType"), file);
                String checkTime = day(req.getString("checkTime"));
                a.records.add(obj("url", url, "hashName", hashName,
                        "checkTime", checkTime != null ? checkTime : text(req.getString("checkTime")), "group", "", "createdAt", now()));
                return obj("url", url, "hashName", hashName);
            }
            case "upload/del_electronicrecord": {
                String hashName = text(req.getString("hashName"));
                for (JSONObject r : a.records) {
                    if (r.getString("hashName").equals(hashName)) {
                        a.records.remove(r);
                        server.removeContent("files/" + hashName);
                        return obj();
                    }
                }
                throw fail("图片不存在");
            }
            default:
                return null;
        }
    }

    private static String phone(JSONObject req) {
        String phone = text(req.getString("phone"));
        if (!phone.matches("1\\d{10}")) {
            throw fail("请输入正确的手机号");
        }
        return phone;
    }

    /** A section is the JSON text of field → value; the values the contract fixes are checked. */
    private static void check(String section) {
        JSONObject o;
        try {
            o = JSON.parseObject(section);
        } catch (RuntimeException e) {
            o = null;
        }
        if (o == null) {
            throw fail("资料格式错误");
        }
        String sex = text(o.getString("sex"));
        if (!sex.isEmpty() && !sex.equals(ApiData.SEXES[0]) && !sex.equals(ApiData.SEXES[1])) {
            throw fail("性别只能是男士或女士");
        }
        String phase = text(o.getString("phase"));
        if (!phase.isEmpty() && !Arrays.asList(ApiData.PHASES).contains(phase)) {
            throw fail("疾病分期不正确");
        }
        for (String f : new String[]{"birthday", "diagnoseTime", "startTime"}) {
            if (!text(o.getString(f)).isEmpty() && day(o.getString(f)) == null) {
                throw fail("日期格式不正确");
            }
        }
    }
}
