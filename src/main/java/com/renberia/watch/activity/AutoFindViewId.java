package com.renberia.watch.activity;

import androidx.annotation.IdRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a View field of a screen. BaseActivity reads it at runtime after setContentView and sets
 * the field to the view found under id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AutoFindViewId {
    @IdRes int id();
}
