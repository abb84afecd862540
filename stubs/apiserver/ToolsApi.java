// Part of the replacement API server (see ApiServer): the Tools tab's efficacy and adverse-effect
// evaluations, TKI interaction look-ups and leaflets.
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer.Account;

import static apiserver.ApiServer.day;
import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.now;
import static apiserver.ApiServer.obj;
import static apiserver.ApiServer.page;
import static apiserver.ApiServer.text;

class ToolsApi implements ApiServer.Area {
    private final ApiServer server;

    ToolsApi(ApiServer server) {
        this.server = server;
        server.route(this, "curative_effect/evaluate", "bad_effect/dict", "ocr/OCRType", "bad_effect/evaluate",
                "tki_with_medicine/dropdownlist", "tki_with_medicine/suggestion", "tki_with_food/dropdownlist",
                "tki_with_food/suggestion", "tki_instruction/list");
        for (int i = 0; i < ApiData.LEAFLETS.length; i++) {
            server.putContent("leaflet/" + (i + 1) + ".txt", "text/plain;charset=utf-8", ApiData.LEAFLETS[i][1].getBytes(ApiServer.UTF8));
        }
    }

    @Override
    public Object call(String api, Account a, JSONObject req) {
        switch (api) {
            case "curative_effect/evaluate": {
                JSONObject e = evaluate(req);
                a.effects.add(e);
                a.groupRecords(req.getString("hashNameArray"), "疗效评估");
                return obj("evaluateResult", e.getString("evaluateResult"), "evaluateResultDetail", e.getString("evaluateResultDetail"));
            }
            case "bad_effect/dict": {
                JSONArray badEffect = new JSONArray();
                JSONArray treatment = new JSONArray();
                for (Object[] row : ApiData.BAD_EFFECTS) {
                    badEffect.add(obj("badEffect", row[0], "badEffectLevel", row[1], "expression", row[2]));
                    treatment.add(obj("badEffect", row[0], "badEffectLevel", row[1], "treatment", row[3]));
                }
                return obj("badEffect", badEffect, "treatment", treatment);
            }
            case "ocr/OCRType": {
                JSONArray types = new JSONArray();
                for (String[] t : ApiData.OCR_TYPES) {
                    types.add(obj("typeName", t[0], "dispName", t[1]));
                }
                return obj("OCRType", types);
            }
            case "bad_effect/evaluate": {
                String name = text(req.getString("badEffect"));
                boolean known = false;
                for (Object[] row : ApiData.BAD_EFFECTS) {
                    known |= row[0].equals(name);
                    if (row[0].equals(name) && row[1].equals(req.getIntValue("badEffectLevel"))) {
                        a.badEffects.add(obj("badEffect", name, "badEffectLevel", row[1],
                                "badEffectDetail", text(req.getString("badEffectDetail")), "treatment", row[3], "createdAt", now()));
                        return obj();
                    }
                }
                throw fail(known ? "请选择不良反应等级" : "请选择不良反应");
            }
            case "tki_with_medicine/dropdownlist": {
                JSONArray list = new JSONArray();
                for (String[] t : ApiData.TKIS) {
                    list.add(obj("tki", t[0], "tkiLabel", t[1]));
                }
                return obj("list", list);
            }
            case "tki_with_medicine/suggestion": {
                String tki = text(req.getString("tki"));
                String medicine = text(req.getString("medicine"));
                if (find(ApiData.TKIS, tki) == null) {
                    throw fail("请选择TKI药物");
                }
                if (medicine.isEmpty()) {
                    throw fail("请输入药品名称");
                }
                StringBuilder suggestion = new StringBuilder();
                for (String[] row : ApiData.TKI_MEDICINES) {
                    if (row[0].equals(tki) && medicine.contains(row[1])) {
                        suggestion.append(row[2]);
                    }
                }
                return obj("suggestion", suggestion.toString());
            }
            case "tki_with_food/dropdownlist": {
                JSONArray list = new JSONArray();
                for (String[] f : ApiData.FOODS) {
                    list.add(obj("food", f[0]));
                }
                return obj("list", list);
            }
            case "tki_with_food/suggestion": {
                String[] food = find(ApiData.FOODS, text(req.getString("food")));
                if (food == null) {
                    throw fail("请选择食物");
                }
                return obj("suggestion", food[1], "reason", food[2]);
            }
            case "tki_instruction/list": {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (int i = 0; i < ApiData.LEAFLETS.length; i++) {
                    String path = "leaflet/" + (i + 1) + ".txt";
                    list.add(obj("title", ApiData.LEAFLETS[i][0], "url", server.root() + path, "fileSize", server.contentSize(path)));
                }
                return obj("list", page(list, req));
            }
            default:
                return null;
        }
    }

    /**
     * CML response milestones by months on TKI and BCR-ABL IS: before 6 months ≤10% optimal, else
     * warning; 6 to 12 months ≤1% optimal, ≤10% warning, else failure; 12 months on ≤0.1% optimal,
     * ≤1% warning, else failure.
     */
    private static JSONObject evaluate(JSONObject req) {
        String start = day(req.getString("startTime"));
        String test = day(req.getString("bcrAblTime"));
        if (start == null) {
            throw fail("请选择TKI开始服用时间");
        }
        if (test == null) {
            throw fail("请选择BCR-ABL检测时间");
        }
        if (test.compareTo(start) < 0) {
            throw fail("检测时间不能早于开始服药时间");
        }
        String typed = text(req.getString("bcrAblIs")).replace("%", "").trim();
        double is;
        try {
            is = Double.parseDouble(typed);
        } catch (NumberFormatException e) {
            is = -1;
        }
        if (is < 0) {
            throw fail("请输入正确的BCR-ABL数值");
        }
        int months = (int) Period.between(LocalDate.parse(start), LocalDate.parse(test)).toTotalMonths();
        double optimal = months < 6 ? 10 : months < 12 ? 1 : 0.1;
        double warning = months < 6 ? Double.MAX_VALUE : months < 12 ? 10 : 1;
        String goal = months < 3 ? "3个月以内的目标为≤10%" : months < 6 ? "3个月的目标为≤10%"
                : months < 12 ? "6个月的目标为≤1%" : "12个月及以后的目标为≤0.1%";
        String result;
        String advice;
        if (is <= optimal) {
            result = "最佳反应";
            advice = "已达到该阶段的最佳反应，请继续按时服药，定期复查。";
        } else if (is <= warning) {
            result = "警告";
            advice = "未达到该阶段的最佳反应，需要密切监测，请咨询主管医生。";
        } else {
            result = "治疗失败";
            advice = "未达到该阶段的治疗目标，请尽快就医，评估是否需要调整治疗方案。";
        }
        return obj("evaluateResult", result,
                "evaluateResultDetail", "服药" + months + "个月，BCR-ABL(IS) " + typed + "%，" + goal + "。" + advice,
                "createdAt", now(), "month", months, "bcrAblIs", typed, "startTime", start, "bcrAblTime", test,
                "hashNameArray", text(req.getString("hashNameArray")));
    }

    private static String[] find(String[][] table, String key) {
        for (String[] row : table) {
            if (row[0].equals(key)) {
                return row;
            }
        }
        return null;
    }
}
