// Stand-in for xUtils 2 @OnItemClick (not served): ViewUtils binds the method, void m(AdapterView<?>, View, int, long), through setOnItemClickListener.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClick {
    int[] value();
}
