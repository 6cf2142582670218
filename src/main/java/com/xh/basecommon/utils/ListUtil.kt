/*
 * Null-tolerant list helpers that return null or -1 instead of throwing when the list is null or
 * the index is bad. copyArrayList returns a separate shallow copy.
 */
package com.xh.basecommon.utils

object ListUtil {

    fun <T> getListObject(list: MutableList<out T>?, position: Int): T? {
        if (list == null) {
            return null
        }
        if (position < 0 || position >= list.size) {
            return null
        }
        return list[position]
    }

    fun <T> getIndexObject(list: MutableList<out T>?, obj: T): Int {
        return list?.indexOf(obj) ?: -1
    }

    fun <T> copyArrayList(list: MutableList<out T>?): MutableList<T>? {
        return list?.let {
            ArrayList<T>(it)
        }
    }
}
