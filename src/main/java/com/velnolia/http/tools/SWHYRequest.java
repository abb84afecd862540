/*
 * Request body carrying one food name on top of the shared BaseRequest fields.
 */
package com.velnolia.http.tools;

import com.velnolia.http.base.BaseRequest;

public class SWHYRequest extends BaseRequest {
    private String food;

    public String getFood() {
        return food;
    }

    public void setFood(String food) {
        this.food = food;
    }
}
