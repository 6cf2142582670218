package com.xh.lkrdstu.utils

import org.json.JSONException
import org.json.JSONObject

object JSONUtil {
    /**
     * The int under key; a missing key or a value that is not a number throws JSONException.
     */
    @Throws(JSONException::class)
    fun getInt(jsonObject: JSONObject, key: String): Int = jsonObject.getInt(key)
}
