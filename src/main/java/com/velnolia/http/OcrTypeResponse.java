/*
 * Reply for OcrType: a list of OCRTypeData entries, each pairing a typeName with a dispName to
 * show.
 */
package com.velnolia.http;

import com.velnolia.http.base.BaseResponse;

import java.util.List;

public class OcrTypeResponse extends BaseResponse {
    /**
     * The capitalised field name OCRType is kept as is, with getOCRType and setOCRType as its
     * accessors.
     */
    private List<OCRTypeData> OCRType;

    public List<OCRTypeData> getOCRType() {
        return OCRType;
    }

    public void setOCRType(List<OCRTypeData> OCRType) {
        this.OCRType = OCRType;
    }

    /**
     * Static nested class, so entries can be created without an OcrTypeResponse instance.
     */
    public static class OCRTypeData {
        private String typeName;
        private String dispName;

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getDispName() {
            return dispName;
        }

        public void setDispName(String dispName) {
            this.dispName = dispName;
        }
    }
}
