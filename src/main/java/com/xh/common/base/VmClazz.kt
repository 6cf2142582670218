/*
 * Walks the generic superclass chain of obj's class and returns the first type argument that is a
 * ViewModel subclass. It throws IllegalArgumentException when the chain ends without one.
 */
package com.xh.common.base

import androidx.lifecycle.ViewModel
import java.lang.reflect.ParameterizedType

/**
 * obj 的类在继承链上声明的 ViewModel 类型参数（如 BaseVmActivity<XxxViewModel> 中的 XxxViewModel）
 */
fun getVmClazz(obj: Any): Class<*> {
    var type = obj.javaClass.genericSuperclass
    while (type != null) {
        if (type is ParameterizedType) {
            type.actualTypeArguments.forEach {
                // Arguments that are parameterized types or type variables are not Class instances
                // and are skipped, so only concrete ViewModel classes match.
                if (it is Class<*> && ViewModel::class.java.isAssignableFrom(it)) {
                    return it
                }
            }
            // Moves on through the raw class, because a ParameterizedType has no superclass of its
            // own.
            type = (type.rawType as Class<*>).genericSuperclass
        } else {
            type = (type as Class<*>).genericSuperclass
        }
    }
    throw IllegalArgumentException("no ViewModel type argument on ${obj.javaClass}")
}
