// Part of the replacement API server (see ApiServer): the File tab's case photos, membership flag and
// the efficacy and adverse-effect histories.
package apiserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import apiserver.ApiServer.Account;

import static apiserver.ApiServer.obj;
import static apiserver.ApiServer.page;

class FileApi implements ApiServer.Area {

    FileApi(ApiServer server) {
        server.route(this, "electronic_record/list", "member/ismember", "curative_effect/history", "bad_effect/history");
    }

    @Override
    public Object call(String api, Account a, JSONObject req) {
        switch (api) {
            case "electronic_record/list": {
                // "datetime": newest check date first; "group_and_datetime": by group, then newest first.
                final boolean byGroup = "group_and_datetime".equals(req.getString("displayMode"));
                List<JSONObject> records = new ArrayList<JSONObject>(a.records);
                Collections.sort(records, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject r1, JSONObject r2) {
                        int c = byGroup ? r1.getString("group").compareTo(r2.getString("group")) : 0;
                        return c != 0 ? c : r2.getString("checkTime").compareTo(r1.getString("checkTime"));
                    }
                });
                return obj("list", page(records, req));
            }
            case "member/ismember":
                return obj("member", a.member != null, "isMember", a.member != null);
            case "curative_effect/history":
                return history(a.effects, req);
            case "bad_effect/history":
                return history(a.badEffects, req);
            default:
                return null;
        }
    }

    /** Newest first, paged, with the newest as "latest" (absent when there is none). */
    private static JSONObject history(List<JSONObject> stored, JSONObject req) {
        List<JSONObject> items = new ArrayList<JSONObject>(stored);
        Collections.reverse(items);
        JSONObject reply = obj("list", page(items, req));
        if (!items.isEmpty()) {
            reply.put("latest", items.get(0));
        }
        return reply;
    }
}
