/*
 * Body reporting one scored action: the action, the coins for it and when it happened, beside the
 * inherited token.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseRequest;

/**
 * actionTime is "yyyy-MM-dd HH:mm:ss".
 */
public class AddScoreRequest extends BaseRequest {
    private String action;
    private int coin;
    /**
     * Formatted by the caller; HH is the 24-hour field, so five past two in the afternoon is sent
     * as 14:05:00 in the time part.
     */
    private String actionTime;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getActionTime() {
        return actionTime;
    }

    public void setActionTime(String actionTime) {
        this.actionTime = actionTime;
    }
}
