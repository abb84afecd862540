/*
 * Data holder for a reply that carries two lists, adverse-effect entries and treatment entries, on
 * top of the BaseResponse fields. Both lists stay null until set, and screens read them through
 * the getters.
 */
package com.velnolia.http;

import com.velnolia.http.base.BaseResponse;

import java.util.List;

public class BLFYDictResponse extends BaseResponse {
    /**
     * Stays null, not empty, when nothing sets it, so check for null before iterating.
     */
    private List<BadEffectData> badEffect;
    private List<TreatmentData> treatment;

    public List<BadEffectData> getBadEffect() {
        return badEffect;
    }

    public void setBadEffect(List<BadEffectData> badEffect) {
        this.badEffect = badEffect;
    }

    public List<TreatmentData> getTreatment() {
        return treatment;
    }

    public void setTreatment(List<TreatmentData> treatment) {
        this.treatment = treatment;
    }

    public static class BadEffectData {
        private String badEffect;
        /**
         * An int, so it reads 0 until the reply sets it; compare levels as numbers, not strings.
         */
        private int badEffectLevel;
        private String expression;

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

        public String getExpression() {
            return expression;
        }

        public void setExpression(String expression) {
            this.expression = expression;
        }
    }

    /**
     * Kept by BLFYPGActivity but never read, so no fields are mapped.
     */
    public static class TreatmentData {
    }
}
