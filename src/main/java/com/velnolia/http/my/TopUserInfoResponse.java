/*
 * Collects the top-section data for a user from the usertoppart call: name, rank, coin total, gap,
 * medals and two field counts. Medals reuse HonorResponse.HonorData, so they share one shape with
 * the honor list.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseResponse;

import java.util.List;

public class TopUserInfoResponse extends BaseResponse {
    private String name;
    private List<HonorResponse.HonorData> medals;
    /**
     * Rank is held as a String while the coin and count values are ints.
     */
    private String rank;
    private int totalCoin;
    private int gap;
    /**
     * Both field counts are plain ints that default to 0; nothing here keeps filledFieldCount at
     * or below totalFieldCount, so a caller dividing them must handle a total of 0.
     */
    private int filledFieldCount;
    private int totalFieldCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<HonorResponse.HonorData> getMedals() {
        return medals;
    }

    public void setMedals(List<HonorResponse.HonorData> medals) {
        this.medals = medals;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public int getTotalCoin() {
        return totalCoin;
    }

    public void setTotalCoin(int totalCoin) {
        this.totalCoin = totalCoin;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public int getFilledFieldCount() {
        return filledFieldCount;
    }

    public void setFilledFieldCount(int filledFieldCount) {
        this.filledFieldCount = filledFieldCount;
    }

    public int getTotalFieldCount() {
        return totalFieldCount;
    }

    public void setTotalFieldCount(int totalFieldCount) {
        this.totalFieldCount = totalFieldCount;
    }
}
