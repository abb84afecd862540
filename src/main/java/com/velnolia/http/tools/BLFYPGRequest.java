/*
 * Holds a bad-effect name, an integer level and a detail text for the "bad_effect/evaluate" call,
 * alongside BaseRequest's own fields such as the token.
 */
package com.velnolia.http.tools;

import com.velnolia.http.base.BaseRequest;

/**
 * 不良反应评估
 */
public class BLFYPGRequest extends BaseRequest {
    private String badEffect;
    /**
     * A primitive int, so it reads 0 when the setter was never called.
     */
    private int badEffectLevel;
    private String badEffectDetail;

    public String getBadEffect() {
        return badEffect;
    }

    public void setBadEffect(String badEffect) {
        this.badEffect = badEffect;
    }

    public int getBadEffectLevel() {
        return badEffectLevel;
    }

    public void setBadEffectLevel(int badEffectLevel) {
        this.badEffectLevel = badEffectLevel;
    }

    public String getBadEffectDetail() {
        return badEffectDetail;
    }

    public void setBadEffectDetail(String badEffectDetail) {
        this.badEffectDetail = badEffectDetail;
    }
}
