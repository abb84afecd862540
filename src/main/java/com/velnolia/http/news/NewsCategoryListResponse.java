/*
 * Reuses InformationResponse's fields unchanged as the reply type of NewsCategoryList.
 */
package com.velnolia.http.news;

import com.velnolia.http.information.InformationResponse;

public class NewsCategoryListResponse extends InformationResponse {
}
