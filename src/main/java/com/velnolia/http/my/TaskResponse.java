/*
 * Reply holding a list of tasks, each a date string with its content text. TaskData is a static
 * nested class, so another reply can use it as its item type without an enclosing TaskResponse.
 */
package com.velnolia.http.my;

import com.velnolia.http.base.BaseResponse;

import java.util.List;

public class TaskResponse extends BaseResponse {
    private List<TaskData> list;

    public List<TaskData> getList() {
        return list;
    }

    public void setList(List<TaskData> list) {
        this.list = list;
    }

    /**
     * Also the item type of UserIndexTopResponse.task.
     */
    public static class TaskData {
        private String dateString;
        private String content;

        public String getDateString() {
            return dateString;
        }

        public void setDateString(String dateString) {
            this.dateString = dateString;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
