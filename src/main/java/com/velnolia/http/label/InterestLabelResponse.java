/*
 * Maps a flat list of labels, null until set; each Label adds an int id and a tag string to the
 * fields it inherits from BaseLabel.
 */
package com.velnolia.http.label;

import com.velnolia.http.base.BaseResponse;
import com.velnolia.model.BaseLabel;

import java.util.List;

public class InterestLabelResponse extends BaseResponse {
    private List<Label> list;

    public List<Label> getList() {
        return list;
    }

    public void setList(List<Label> list) {
        this.list = list;
    }

    public static class Label extends BaseLabel {
        /**
         * An int, so an unset id reads 0.
         */
        private int id;
        private String tag;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
