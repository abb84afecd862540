// Stand-in for the server's lab-report reading (ocr/OCRBadItem): reading adverse effects from a
// photo is what no served package does, so this reads nothing and answers a bare empty array.
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import apiserver.ApiServer.Account;

class OcrStandIn implements ApiServer.Area {

    OcrStandIn(ApiServer server) {
        server.route(this, "ocr/OCRBadItem");
    }

    @Override
    public Object call(String api, Account a, JSONObject req) {
        return new JSONArray();
    }
}
