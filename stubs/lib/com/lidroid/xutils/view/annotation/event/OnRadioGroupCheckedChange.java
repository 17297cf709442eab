// Stand-in for xUtils 2 @OnRadioGroupCheckedChange (not served): ViewUtils binds the method, void m(RadioGroup, int), through RadioGroup.setOnCheckedChangeListener.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnRadioGroupCheckedChange {
    int[] value();
}
