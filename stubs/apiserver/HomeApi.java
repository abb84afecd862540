// Part of the replacement API server (see ApiServer): the home screen, medication plans, dose
// check-ins, coins and the medicine pick lists.
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import apiserver.ApiServer.Account;

import static apiserver.ApiServer.day;
import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.now;
import static apiserver.ApiServer.obj;
import static apiserver.ApiServer.page;
import static apiserver.ApiServer.text;
import static apiserver.ApiServer.today;

class HomeApi implements ApiServer.Area {
    private final ApiServer server;

    HomeApi(ApiServer server) {
        this.server = server;
        server.route(this, "userinfo/indextoppart", "medicine_sign/signdaysbymonth", "medicine_plan/list",
                "medicine_sign/shouldalert", "member_followup_plan/shouldalert", "medicine/list", "medicine/dosagelist",
                "medicine_plan/add", "medicine_plan/update", "medicine_plan/del", "medicine_sign/add",
                "medicine_sign/update", "medicine_sign/history", "medicine_sign/historybyplan", "velnolia_coin/addcoin",
                "bad_effect/list");
    }

    @Override
    public Object call(String api, Account a, JSONObject req) {
        switch (api) {
            case "userinfo/indextoppart": {
                JSONArray task = new JSONArray();
                for (JSONObject[] missed : missedToday(a)) {
                    task.add(obj("dateString", today(), "content", missed[0].getString("medicine") + " " + missed[1].getString("slot") + " 还未签到"));
                }
                if (a.filledFields() < ApiData.PROFILE_FIELDS.length) {
                    task.add(obj("dateString", today(), "content", "完善我的信息"));
                }
                if (a.effects.isEmpty()) {
                    task.add(obj("dateString", today(), "content", "完成一次疗效评估"));
                }
                JSONObject reply = obj("task", task);
                if (!a.effects.isEmpty()) {
                    JSONObject e = a.effects.get(a.effects.size() - 1);
                    reply.put("latestCurativeEffect", obj("evaluateResult", e.getString("evaluateResult"),
                            "evaluateResultDetail", e.getString("evaluateResultDetail")));
                }
                reply.put("latestSelfManageEvaluate", selfManage(a));
                return reply;
            }
            case "medicine_sign/signdaysbymonth": {
                int year = req.getIntValue("year");
                int month = req.getIntValue("month");
                if (year < 1900 || month < 1 || month > 12) {
                    throw fail("日期不正确");
                }
                JSONArray list = new JSONArray();
                LocalDate first = LocalDate.of(year, month, 1);
                for (int i = 0; i < first.lengthOfMonth(); i++) {
                    String d = first.plusDays(i).toString();
                    List<String> notify = new ArrayList<String>();
                    int count = 0;
                    for (JSONObject plan : a.plans) {
                        if (active(plan, d)) {
                            for (String slot : slots(plan)) {
                                notify.add(slot);
                                if (signOf(a, plan, d, slot) != null) {
                                    count++;
                                }
                            }
                        }
                    }
                    if (!notify.isEmpty()) {
                        list.add(obj("signDate", d, "signCount", count, "notify", join(notify)));
                    }
                }
                return obj("list", list);
            }
            case "medicine_plan/list": {
                String d = req.getString("signDate") == null ? today() : day(req.getString("signDate"));
                if (d == null) {
                    throw fail("日期不正确");
                }
                List<JSONObject> plans = new ArrayList<JSONObject>(a.plans);
                Collections.sort(plans, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject p1, JSONObject p2) {
                        return p2.getIntValue("isMain") - p1.getIntValue("isMain");
                    }
                });
                List<JSONObject> out = new ArrayList<JSONObject>();
                for (JSONObject plan : plans) {
                    JSONArray signs = new JSONArray();
                    for (String slot : slots(plan)) {
                        JSONObject s = signOf(a, plan, d, slot);
                        if (s != null) {
                            signs.add(s);
                        }
                    }
                    JSONObject p = new JSONObject(true);
                    p.putAll(plan);
                    p.put("medicineSignArray", signs);
                    out.add(p);
                }
                return obj("list", page(out, req));
            }
            case "medicine_sign/shouldalert":
                return obj("shouldAlert", !missedToday(a).isEmpty());
            case "member_followup_plan/shouldalert": {
                boolean due = false;
                for (JSONObject plan : MyApi.followPlans(server, a)) {
                    due |= plan.getIntValue("isread") == 0 && plan.getString("planDate").compareTo(today()) <= 0;
                }
                return obj("shouldAlert", due);
            }
            case "medicine/list":
                return obj("list", Arrays.asList(ApiData.MEDICINES));
            case "medicine/dosagelist":
                return obj("list", Arrays.asList(ApiData.DOSAGES));
            case "medicine_plan/add": {
                JSONObject plan = obj("id", server.nextId());
                fillPlan(a, plan, req);
                a.plans.add(plan);
                return obj("medicinePlanId", plan.getIntValue("id"));
            }
            case "medicine_plan/update":
                fillPlan(a, plan(a, req), req);
                return obj();
            case "medicine_plan/del":
                a.plans.remove(plan(a, req));
                return obj();
            case "medicine_sign/add": {
                JSONObject plan = plan(a, req);
                String d = day(req.getString("signDate"));
                if (d == null) {
                    throw fail("签到日期不正确");
                }
                if (d.compareTo(today()) > 0) {
                    throw fail("现在还没到时间不能签到");
                }
                if (!active(plan, d)) {
                    throw fail("该日期不在服药计划内");
                }
                String slot = null;
                for (String s : slots(plan)) {
                    if (minutes(s) == minutes(req.getString("signTime"))) {
                        slot = s;
                    }
                }
                if (slot == null) {
                    throw fail("签到时间不在服药计划内");
                }
                if (signOf(a, plan, d, slot) != null) {
                    throw fail("该时间已签到");
                }
                JSONObject sign = obj("id", server.nextId(), "medicinePlanId", plan.getIntValue("id"),
                        "medicine", plan.getString("medicine"), "signDate", d, "signTime", text(req.getString("signTime")),
                        "createdAt", now());
                fillSign(a, sign, req);
                a.signs.add(sign);
                return obj("medicineSignId", sign.getIntValue("id"));
            }
            case "medicine_sign/update":
                for (JSONObject sign : a.signs) {
                    if (sign.getIntValue("id") == req.getIntValue("medicineSignId")) {
                        fillSign(a, sign, req);
                        return obj();
                    }
                }
                throw fail("签到记录不存在");
            case "medicine_sign/history":
            case "medicine_sign/historybyplan": {
                List<JSONObject> signs = new ArrayList<JSONObject>();
                for (JSONObject sign : a.signs) {
                    if (api.equals("medicine_sign/history") || sign.getIntValue("medicinePlanId") == req.getIntValue("medicinePlanId")) {
                        signs.add(sign);
                    }
                }
                Collections.sort(signs, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject s1, JSONObject s2) {
                        int c = s2.getString("signDate").compareTo(s1.getString("signDate"));
                        return c != 0 ? c : minutes(s2.getString("signTime")) - minutes(s1.getString("signTime"));
                    }
                });
                return obj("list", page(signs, req));
            }
            case "velnolia_coin/addcoin": {
                String action = text(req.getString("action"));
                if (action.isEmpty() || req.getIntValue("coin") <= 0) {
                    throw fail("慢币记录不正确");
                }
                String time = text(req.getString("actionTime"));
                a.coins.add(obj("action", action, "actionTime", time.isEmpty() ? now() : time, "coin", req.getIntValue("coin")));
                return obj();
            }
            case "bad_effect/list": {
                List<String> names = new ArrayList<String>();
                for (Object[] row : ApiData.BAD_EFFECTS) {
                    if (!names.contains(row[0])) {
                        names.add((String) row[0]);
                    }
                }
                return obj("list", names);
            }
            default:
                return null;
        }
    }

    private static JSONObject plan(Account a, JSONObject req) {
        for (JSONObject plan : a.plans) {
            if (plan.getIntValue("id") == req.getIntValue("medicinePlanId")) {
                return plan;
            }
        }
        throw fail("服药计划不存在");
    }

    private static void fillPlan(Account a, JSONObject plan, JSONObject req) {
        String medicine = text(req.getString("medicine"));
        int frequency = req.getIntValue("frequency");
        String start = day(req.getString("startTime"));
        int duration = req.getIntValue("duration");
        String notify = text(req.getString("notify"));
        List<String> slots = slots(obj("notify", notify));
        if (medicine.isEmpty()) {
            throw fail("请输入药品名称");
        } else if (req.getIntValue("dosage") <= 0) {
            throw fail("请选择服药剂量");
        } else if (frequency < 1 || frequency > 3) {
            throw fail("请选择服药频次");
        } else if (start == null) {
            throw fail("请选择开始服药时间");
        } else if (duration != -1 && duration <= 0) {
            throw fail("请输入服药天数");
        } else if (slots.size() != frequency) {
            throw fail("请选择正确的服药频次");
        }
        for (String slot : slots) {
            if (minutes(slot) < 0) {
                throw fail("服药时间不正确");
            }
        }
        int isMain = req.getIntValue("isMain") == 1 ? 1 : 0;
        if (isMain == 1) {
            for (JSONObject other : a.plans) {
                other.put("isMain", 0);
            }
        }
        plan.put("medicine", medicine);
        plan.put("dosage", req.getIntValue("dosage"));
        plan.put("frequency", frequency);
        plan.put("startTime", start);
        plan.put("duration", duration);
        plan.put("notify", join(slots));
        plan.put("isMain", isMain);
    }

    private static void fillSign(Account a, JSONObject sign, JSONObject req) {
        if (req.getIntValue("dosage") <= 0) {
            throw fail("请选择服药剂量");
        }
        sign.put("eatMedicineOnTime", req.getIntValue("eatMedicineOnTime") == 1 ? 1 : 0);
        sign.put("dosage", req.getIntValue("dosage"));
        sign.put("badEffect", text(req.getString("badEffect")));
        sign.put("badEffectDetail", text(req.getString("badEffectDetail")));
        String photos = text(req.getString("hashNameArray"));
        if (!photos.isEmpty()) {
            String before = text(sign.getString("hashNameArray"));
            sign.put("hashNameArray", before.isEmpty() ? photos : before + "," + photos);
            a.groupRecords(photos, "服药签到");
        }
    }

    /** The plan's reminder slots as stored: "1"/"2"/"3" or "H:mm". */
    static List<String> slots(JSONObject plan) {
        List<String> slots = new ArrayList<String>();
        for (String s : text(plan.getString("notify")).split(",")) {
            if (!s.trim().isEmpty()) {
                slots.add(s.trim());
            }
        }
        return slots;
    }

    /** Minutes after midnight of a slot: codes 1/2/3 are 09:00/12:00/18:00; -1 when it is no time. */
    static int minutes(String slot) {
        String s = text(slot);
        if (s.equals("1") || s.equals("2") || s.equals("3")) {
            return new int[]{540, 720, 1080}[Integer.parseInt(s) - 1];
        }
        String[] hm = s.split(":");
        try {
            int h = Integer.parseInt(hm[0]);
            int m = Integer.parseInt(hm[1]);
            return hm.length == 2 && h >= 0 && h < 24 && m >= 0 && m < 60 ? h * 60 + m : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Whether the plan runs on that day (from startTime, for duration days unless -1). */
    static boolean active(JSONObject plan, String day) {
        String start = plan.getString("startTime");
        int duration = plan.getIntValue("duration");
        return start.compareTo(day) <= 0
                && (duration == -1 || LocalDate.parse(start).plusDays(duration).toString().compareTo(day) > 0);
    }

    static JSONObject signOf(Account a, JSONObject plan, String day, String slot) {
        for (JSONObject sign : a.signs) {
            if (sign.getIntValue("medicinePlanId") == plan.getIntValue("id") && sign.getString("signDate").equals(day)
                    && minutes(sign.getString("signTime")) == minutes(slot)) {
                return sign;
            }
        }
        return null;
    }

    /** Today's slots whose time has passed without a check-in: {plan, {slot}}. */
    private static List<JSONObject[]> missedToday(Account a) {
        List<JSONObject[]> missed = new ArrayList<JSONObject[]>();
        int now = LocalTime.now().getHour() * 60 + LocalTime.now().getMinute();
        for (JSONObject plan : a.plans) {
            if (active(plan, today())) {
                for (String slot : slots(plan)) {
                    if (minutes(slot) < now && signOf(a, plan, today(), slot) == null) {
                        missed.add(new JSONObject[]{plan, obj("slot", slot)});
                    }
                }
            }
        }
        return missed;
    }

    /** 优/中/差 from the last 7 days' doses: checked in on time / due (a slot is due once past or signed). */
    private static JSONObject selfManage(Account a) {
        int due = 0;
        int onTime = 0;
        int now = LocalTime.now().getHour() * 60 + LocalTime.now().getMinute();
        for (int i = 6; i >= 0; i--) {
            String d = LocalDate.now().minusDays(i).toString();
            for (JSONObject plan : a.plans) {
                if (!active(plan, d)) {
                    continue;
                }
                for (String slot : slots(plan)) {
                    JSONObject sign = signOf(a, plan, d, slot);
                    if (sign != null || i > 0 || minutes(slot) < now) {
                        due++;
                    }
                    if (sign != null && sign.getIntValue("eatMedicineOnTime") == 1) {
                        onTime++;
                    }
                }
            }
        }
        if (due == 0) {
            return null;
        }
        int percent = onTime * 100 / due;
        return obj("evaluateResult", percent >= 90 ? "优" : percent >= 60 ? "中" : "差",
                "evaluateResultDetail", "近7天应服药" + due + "次，按时服药" + onTime + "次");
    }

    private static String join(List<String> items) {
        StringBuilder sb = new StringBuilder();
        for (String s : items) {
            sb.append(sb.length() == 0 ? "" : ",").append(s);
        }
        return sb.toString();
    }
}
