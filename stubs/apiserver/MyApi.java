// Part of the replacement API server (see ApiServer): the My tab's summary, medals, coins, membership
// with its summaries and follow-up plans, and feedback.
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import apiserver.ApiServer.Account;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.now;
import static apiserver.ApiServer.obj;
import static apiserver.ApiServer.page;
import static apiserver.ApiServer.text;

class MyApi implements ApiServer.Area {
    private final ApiServer server;

    MyApi(ApiServer server) {
        this.server = server;
        server.route(this, "userinfo/usertoppart", "userinfo/getmedals", "velnolia_coin/detail", "member/get",
                "member/save", "member_history_summary/list", "member_history_summary/read", "member_followup_plan/list",
                "member_followup_plan/read", "suggestion/add");
        for (String[] s : ApiData.SUMMARIES) {
            server.putPage("member/summary/" + s[0] + ".html", s[1], s[2]);
        }
        for (Object[] p : ApiData.FOLLOWUPS) {
            server.putPage("member/followup/" + p[0] + ".html", (String) p[2], (String) p[3]);
        }
        for (int i = 0; i < ApiData.FOLLOWUP_COMMON.length; i++) {
            server.putPage("member/common/" + (i + 1) + ".html", ApiData.FOLLOWUP_COMMON[i][0], ApiData.FOLLOWUP_COMMON[i][1]);
        }
    }

    @Override
    public Object call(String api, Account a, JSONObject req) {
        switch (api) {
            case "userinfo/usertoppart": {
                int total = totalCoin(a);
                String rank = null;
                int gap = -1;
                for (int i = 0; i < ApiData.RANKS.length; i++) {
                    if (total >= (Integer) ApiData.RANKS[i][1]) {
                        rank = (String) ApiData.RANKS[i][0];
                        gap = i + 1 < ApiData.RANKS.length ? (Integer) ApiData.RANKS[i + 1][1] - total : -1;
                    }
                }
                return obj("name", a.profileValue("base", "name"), "rank", rank, "totalCoin", total, "gap", gap,
                        "medals", medals(a), "filledFieldCount", a.filledFields(), "totalFieldCount", ApiData.PROFILE_FIELDS.length);
            }
            case "userinfo/getmedals":
                return obj("medals", medals(a));
            case "velnolia_coin/detail": {
                List<JSONObject> coins = new ArrayList<JSONObject>(a.coins);
                Collections.reverse(coins);
                return obj("totalCoin", totalCoin(a), "list", page(coins, req));
            }
            case "member/get":
                return obj("info", a.member != null ? a.member : obj("name", a.profileValue("base", "name"), "phone", a.phone,
                        "email", "", "location", "", "qq", "", "address", ""));
            case "member/save": {
                String name = text(req.getString("name"));
                String phone = text(req.getString("phone"));
                if (name.isEmpty() || name.length() > 10) {
                    throw fail("请输入姓名");
                }
                if (!phone.matches("\\d{11}")) {
                    throw fail("请输入正确的手机号");
                }
                a.member = obj("name", name, "phone", phone);
                for (String f : new String[]{"email", "location", "qq", "address"}) {
                    a.member.put(f, text(req.getString(f)));
                }
                if (a.memberSince == null) {
                    a.memberSince = now();
                }
                return obj();
            }
            case "member_history_summary/list": {
                JSONArray list = new JSONArray();
                for (String[] s : a.member == null ? new String[0][] : ApiData.SUMMARIES) {
                    list.add(obj("summaryId", s[0], "title", s[1], "contentUrl", server.root() + "member/summary/" + s[0] + ".html",
                            "isread", a.readSummaries.contains(s[0]) ? 1 : 0));
                }
                return obj("list", list);
            }
            case "member_history_summary/read": {
                String id = text(req.getString("summaryId"));
                for (String[] s : a.member == null ? new String[0][] : ApiData.SUMMARIES) {
                    if (s[0].equals(id)) {
                        a.readSummaries.add(id);
                        return obj();
                    }
                }
                throw fail("小结不存在");
            }
            case "member_followup_plan/list": {
                JSONArray common = new JSONArray();
                for (int i = 0; i < ApiData.FOLLOWUP_COMMON.length; i++) {
                    common.add(obj("title", ApiData.FOLLOWUP_COMMON[i][0], "contentUrl", server.root() + "member/common/" + (i + 1) + ".html"));
                }
                return obj("commonList", common, "list", followPlans(server, a));
            }
            case "member_followup_plan/read": {
                String id = text(req.getString("planId"));
                for (JSONObject plan : followPlans(server, a)) {
                    if (plan.getString("planId").equals(id)) {
                        a.readPlans.add(id);
                        return obj();
                    }
                }
                throw fail("随访计划不存在");
            }
            case "suggestion/add": {
                String content = text(req.getString("content"));
                if (content.isEmpty()) {
                    throw fail("请输入内容");
                }
                a.feedback.add(obj("content", content, "createdAt", now()));
                return obj();
            }
            default:
                return null;
        }
    }

    /** A member's follow-up plans, dated from the day they joined; none for others. */
    static List<JSONObject> followPlans(ApiServer server, Account a) {
        List<JSONObject> plans = new ArrayList<JSONObject>();
        for (Object[] p : a.member == null ? new Object[0][] : ApiData.FOLLOWUPS) {
            String date = LocalDate.parse(a.memberSince.substring(0, 10)).plusDays((Integer) p[1]).toString();
            plans.add(obj("planId", p[0], "planDate", date, "title", p[2],
                    "contentUrl", server.root() + "member/followup/" + p[0] + ".html", "isread", a.readPlans.contains(p[0]) ? 1 : 0));
        }
        return plans;
    }

    private static int totalCoin(Account a) {
        int total = 0;
        for (JSONObject c : a.coins) {
            total += c.getIntValue("coin");
        }
        return total;
    }

    /**
     * Medals earned from stored actions, in table order: first check-in, first efficacy evaluation,
     * membership, and last 922勋章 for a check-in dated 22 September (World CML Day).
     */
    private static List<JSONObject> medals(Account a) {
        String[] times = new String[ApiData.MEDALS.length];
        for (JSONObject sign : a.signs) {
            times[0] = earlier(times[0], sign.getString("createdAt"));
            if (sign.getString("signDate").endsWith("-09-22")) {
                times[3] = earlier(times[3], sign.getString("createdAt"));
            }
        }
        for (JSONObject e : a.effects) {
            times[1] = earlier(times[1], e.getString("createdAt"));
        }
        times[2] = a.memberSince;
        List<JSONObject> medals = new ArrayList<JSONObject>();
        for (int i = 0; i < times.length; i++) {
            if (times[i] != null) {
                Object[] m = ApiData.MEDALS[i];
                medals.add(obj("medalId", m[0], "type", m[1], "awardTime", times[i].substring(0, 10), "title", m[2], "detail", m[3]));
            }
        }
        return medals;
    }

    private static String earlier(String t1, String t2) {
        return t1 == null || t2.compareTo(t1) < 0 ? t2 : t1;
    }
}
