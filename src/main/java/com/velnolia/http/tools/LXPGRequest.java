/*
 * Holds four string values for the "curative_effect/evaluate" request next to BaseRequest's
 * fields; each is a plain String with a getter and setter and no checks.
 */
package com.velnolia.http.tools;

import com.velnolia.http.base.BaseRequest;

public class LXPGRequest extends BaseRequest {
    /**
     * Times are kept as text, so their format is whatever the caller sets; nothing here parses
     * them.
     */
    private String startTime;
    private String bcrAblTime;
    private String bcrAblIs;
    /**
     * Held as one String, not a collection, so any joining of several values is up to the caller.
     */
    private String hashNameArray;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getBcrAblTime() {
        return bcrAblTime;
    }

    public void setBcrAblTime(String bcrAblTime) {
        this.bcrAblTime = bcrAblTime;
    }

    public String getBcrAblIs() {
        return bcrAblIs;
    }

    public void setBcrAblIs(String bcrAblIs) {
        this.bcrAblIs = bcrAblIs;
    }

    public String getHashNameArray() {
        return hashNameArray;
    }

    public void setHashNameArray(String hashNameArray) {
        this.hashNameArray = hashNameArray;
    }
}
