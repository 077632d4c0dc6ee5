package com.drarezo.base.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a method whose body the app's aspects take over or extend.
 */
@Retention(RetentionPolicy.CLASS)
public @interface McAspect {
}
