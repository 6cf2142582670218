/*
 * Source-only int constants for the normal and child-question layouts.
 */
package com.xh.lkrdstu.doquestion.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface QuestionLayoutType {
    int LAYOUT_NORMAL = 1;

    int LAYOUT_CHILD_QUESTION = 2;
}
