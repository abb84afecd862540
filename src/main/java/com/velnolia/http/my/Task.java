/*
 * Lists tasks from task/list with an empty BaseRequest, returning the reply as TaskResponse.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseRequest;
import com.velnolia.http.base.HttpBase;

public class Task extends HttpBase<BaseRequest, TaskResponse>{
    @Override
    public String getApiName() {
        return "task/list";
    }

    @Override
    public Class getRes() {
        return TaskResponse.class;
    }
}
