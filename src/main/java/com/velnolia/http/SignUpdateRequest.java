/*
 * Request body for SignUpdate: names an existing sign entry by medicineSignId and resends the
 * editable fields that SignRequest has, without the plan id, date or time.
 */
package com.velnolia.http;

import com.velnolia.http.base.BaseRequest;

public class SignUpdateRequest extends BaseRequest {
    /**
     * Identifies the sign entry to change; a new entry is made through SignRequest instead.
     */
    private int medicineSignId;
    private int eatMedicineOnTime;
    private int dosage;
    private String badEffect;
    private String badEffectDetail;
    private String hashNameArray;

    public int getMedicineSignId() {
        return medicineSignId;
    }

    public void setMedicineSignId(int medicineSignId) {
        this.medicineSignId = medicineSignId;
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
