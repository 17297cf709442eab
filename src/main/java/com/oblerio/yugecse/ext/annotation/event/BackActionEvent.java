package com.oblerio.yugecse.ext.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述activity触发back事件时的行为
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BackActionEvent {

    /**
     * 是否允许个性化处理
     */
    boolean isAllowDeal() default true;
    /**
     * activity进场动画
     */
    int enterAnimId() default android.R.anim.slide_in_left;
    /**
     * activity出场动画
     */
    int exitAnimId() default android.R.anim.slide_out_right;
}
