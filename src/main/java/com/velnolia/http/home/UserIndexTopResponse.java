/*
 * Holds the top section of the home reply: a task list reusing TaskResponse.TaskData, and the
 * latest curative-effect and self-management results, each reusing the LXPGResponse fields through
 * an empty subclass.
 */
package com.velnolia.http.home;

import com.velnolia.http.base.BaseResponse;
import com.velnolia.http.my.TaskResponse;
import com.velnolia.http.tools.LXPGResponse;

import java.util.List;

public class UserIndexTopResponse extends BaseResponse {
    private List<TaskResponse.TaskData> task;
    /**
     * Either latest result is null when the reply omits it, so check before reading its fields.
     */
    private LatestCurativeEffect latestCurativeEffect;
    private LatestSelfManageEvaluate latestSelfManageEvaluate;

    public List<TaskResponse.TaskData> getTask() {
        return task;
    }

    public void setTask(List<TaskResponse.TaskData> task) {
        this.task = task;
    }

    public LatestCurativeEffect getLatestCurativeEffect() {
        return latestCurativeEffect;
    }

    public void setLatestCurativeEffect(LatestCurativeEffect latestCurativeEffect) {
        this.latestCurativeEffect = latestCurativeEffect;
    }

    public LatestSelfManageEvaluate getLatestSelfManageEvaluate() {
        return latestSelfManageEvaluate;
    }

    public void setLatestSelfManageEvaluate(LatestSelfManageEvaluate latestSelfManageEvaluate) {
        this.latestSelfManageEvaluate = latestSelfManageEvaluate;
    }

    /**
     * Both latest results have the evaluateResult/evaluateResultDetail shape of LXPGResponse.
     */
    public static class LatestCurativeEffect extends LXPGResponse {
    }

    /**
     * A separate empty subclass from LatestCurativeEffect, so the two results stay distinct types
     * in signatures even though their fields are the same.
     */
    public static class LatestSelfManageEvaluate extends LXPGResponse {
    }
}
