// Part of the replacement API server (see ApiServer): news groups and pieces with each user's read
// marks, and the online consultation page.
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import apiserver.ApiServer.Account;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.obj;
import static apiserver.ApiServer.page;
import static apiserver.ApiServer.text;

class NewsApi implements ApiServer.Area {
    /** Picture colour of each news group, in NEWS_GROUPS order. */
    private static final int[] COLOURS = {0x1272e8, 0x2bb673, 0xffa200};
    private final ApiServer server;

    NewsApi(ApiServer server) {
        this.server = server;
        server.route(this, "news_group/list", "news/list2", "news/read", "news/list", "hdf/hdfurl");
        for (String[] n : ApiData.NEWS) {
            server.putPage("news/" + n[0] + ".html", n[3], n[4]);
            server.putContent("news/" + n[0] + ".png", "image/png", picture(COLOURS[Integer.parseInt(n[1]) - 1]));
        }
        server.putPage("hdf/", "在线问诊", ApiData.HDF_PAGE);
    }

    @Override
    public Object call(String api, Account a, JSONObject req) {
        switch (api) {
            case "news_group/list": {
                JSONArray list = new JSONArray();
                for (String[] g : ApiData.NEWS_GROUPS) {
                    int unread = 0;
                    for (String[] n : ApiData.NEWS) {
                        if (n[1].equals(g[0]) && !a.readNews.contains(n[0])) {
                            unread++;
                        }
                    }
                    list.add(obj("groupId", g[0], "group", g[1], "unreadCount", unread));
                }
                return obj("list", list);
            }
            case "news/list":
            case "news/list2": {
                // Pinned pieces (position 0) first, then the others in table order.
                String groupId = api.equals("news/list2") ? text(req.getString("groupId")) : "";
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (int pinned = 1; pinned >= 0; pinned--) {
                    for (int i = 0; i < ApiData.NEWS.length; i++) {
                        String[] n = ApiData.NEWS[i];
                        if (Integer.parseInt(n[2]) == pinned && (groupId.isEmpty() || n[1].equals(groupId))) {
                            boolean read = a.readNews.contains(n[0]);
                            list.add(obj("id", n[0], "title", n[3], "pic", server.root() + "news/" + n[0] + ".png",
                                    "url", server.root() + "news/" + n[0] + ".html", "position", pinned == 1 ? 0 : i + 1,
                                    "groupId", n[1], "read", read, "isRead", read));
                        }
                    }
                }
                return obj("list", page(list, req));
            }
            case "news/read": {
                String id = text(req.getString("newsId"));
                for (String[] n : ApiData.NEWS) {
                    if (n[0].equals(id)) {
                        a.readNews.add(id);
                        return obj();
                    }
                }
                throw fail("资讯不存在");
            }
            case "hdf/hdfurl":
                return obj("hdfUrl", server.root() + "hdf/");
            default:
                return null;
        }
    }

    /** A plain one-colour PNG standing for the piece's picture. */
    private static byte[] picture(int rgb) {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
