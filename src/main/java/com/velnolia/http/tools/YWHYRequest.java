/*
 * Carries the tki and medicine strings that YWHY posts to "tki_with_medicine/suggestion", plus
 * BaseRequest's fields such as the token.
 */
package com.velnolia.http.tools;

import com.velnolia.http.base.BaseRequest;

public class YWHYRequest extends BaseRequest {
    private String tki;
    private String medicine;

    public String getTki() {
        return tki;
    }

    public void setTki(String tki) {
        this.tki = tki;
    }

    public String getMedicine() {
        return medicine;
    }

    public void setMedicine(String medicine) {
        this.medicine = medicine;
    }
}
