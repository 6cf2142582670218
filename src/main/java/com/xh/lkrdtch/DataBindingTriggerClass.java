/*
 * Declares an empty public class with no fields or methods.
 */
package com.xh.lkrdtch;

public class DataBindingTriggerClass {
}
