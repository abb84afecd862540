/*
 * Carries the two values sent when uploading user labels: a medicine-time type and the chosen
 * interest tag ids.
 */
package com.velnolia.http.label;

import com.velnolia.http.base.BaseRequest;

public class UploadLabelRequest extends BaseRequest {
    /**
     * 用药提醒时间
     */
    private int takingMedicineTimeType;
    /**
     * 感兴趣的标签
     */
    private int[] interestTagIds;

    public int getTakingMedicineTimeType() {
        return takingMedicineTimeType;
    }

    public void setTakingMedicineTimeType(int takingMedicineTimeType) {
        this.takingMedicineTimeType = takingMedicineTimeType;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements also changes this
     * request; it is null until set.
     */
    public int[] getInterestTagIds() {
        return interestTagIds;
    }

    public void setInterestTagIds(int[] interestTagIds) {
        this.interestTagIds = interestTagIds;
    }
}
