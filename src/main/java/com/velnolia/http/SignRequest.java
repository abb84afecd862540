/*
 * Request body for Sign: ties a new sign entry to a medicine plan by id, with its date and time as
 * strings, dosage, an on-time value, bad-effect text and its detail, and attached hash names.
 * SignUpdateRequest carries the same fields for changing an existing entry.
 */
package com.velnolia.http;

import com.velnolia.http.base.BaseRequest;

public class SignRequest extends BaseRequest {
    /**
     * The int plan id, the same kind that HomeManager.HomeActionListener.deleteMedicinePlan takes.
     */
    private int medicinePlanId;
    /**
     * Date and time are free strings; no format is checked here.
     */
    private String signDate;
    private String signTime;
    private int eatMedicineOnTime;
    private int dosage;
    private String badEffect;
    private String badEffectDetail;
    /**
     * A single String rather than a collection, so any set of names goes into one value.
     */
    private String hashNameArray;

    public int getMedicinePlanId() {
        return medicinePlanId;
    }

    public void setMedicinePlanId(int medicinePlanId) {
        this.medicinePlanId = medicinePlanId;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public int getEatMedicineOnTime() {
        return eatMedicineOnTime;
    }

    public void setEatMedicineOnTime(int eatMedicineOnTime) {
        this.eatMedicineOnTime = eatMedicineOnTime;
    }

    public int getDosage() {
        return dosage;
    }

    public void setDosage(int dosage) {
        this.dosage = dosage;
    }

    public String getBadEffect() {
        return badEffect;
    }

    public void setBadEffect(String badEffect) {
        this.badEffect = badEffect;
    }

    public String getBadEffectDetail() {
        return badEffectDetail;
    }

    public void setBadEffectDetail(String badEffectDetail) {
        this.badEffectDetail = badEffectDetail;
    }

    public String getHashNameArray() {
        return hashNameArray;
    }

    public void setHashNameArray(String hashNameArray) {
        this.hashNameArray = hashNameArray;
    }
}
