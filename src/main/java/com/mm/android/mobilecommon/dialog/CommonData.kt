package com.mm.android.mobilecommon.dialog

import com.mm.android.mobilecommon.entity.DataInfo

/**
 * Describes one selectable dialog option, with its label, two drawable ids and a key of any type.
 */
class CommonData<T>(val description: String, val drawableResId: Int, val selectResId: Int, val key: T): DataInfo() {
    var isSelect = false

    companion object {
        const val ALL = ""
    }

    fun isAllItem(): Boolean {
        // Compares the key's string form with ALL, ignoring case.
        return key.toString().equals(ALL, true)
    }

    fun isAllItem(type: String): Boolean {
        return key.toString().equals(type, true)
    }

    fun copy(): CommonData<T> {
        // Builds a new instance that keeps the selection flag, so it can be changed without
        // touching this one.
        val data = CommonData(description, drawableResId, selectResId, key)
        data.isSelect = isSelect
        return data
    }
}
