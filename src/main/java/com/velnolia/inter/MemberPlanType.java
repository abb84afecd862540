/*
 * Items report one of four plan kinds, numbered 20 to 23, through getMemeberPlanType.
 */
package com.velnolia.inter;

public interface MemberPlanType {
    int TYPE_COMMON = 20;//普通方案
    int TYPE_COMMON_CONTENT = 21;//普通方案内容
    int TYPE_SPECIAL = 22;//特殊方案
    int TYPE_SPECIAL_CONTENT = 23;//特殊方案内容

    int getMemeberPlanType();
}
