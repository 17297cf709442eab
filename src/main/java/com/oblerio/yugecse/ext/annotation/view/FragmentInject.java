/*
 * Annotation kept at runtime on a type, holding one required int value that reflection can read
 * from the annotated class.
 */
package com.oblerio.yugecse.ext.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * fragment视图注入
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FragmentInject {
    int value();
}
