/*
 * Lets a list item report its row kind, TYPE_TITLE (10) or TYPE_CONTENT (11), through getCaseType.
 */
package com.velnolia.inter;

/**
 * 病例列表类型
 */
public interface CaseListType {
    int TYPE_TITLE = 10;
    int TYPE_CONTENT = 11;
    int getCaseType();
}
