/*
 * Static one-line wrappers that pass their arguments straight to JDK and Android constructors or
 * lookups, adding no state or checks of their own.
 */
package com.veltanix.smarthome.utilities

import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import java.util.StringJoiner

object ExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun getCachedConstructor(cache: ClassValue<*>, clazz: java.lang.Class<*>): Any? = cache.get(clazz)

    @JvmStatic
    fun createStringJoiner(delimiter: CharSequence?, prefix: CharSequence?, suffix: CharSequence?): StringJoiner {
        return StringJoiner(delimiter, prefix, suffix)
    }

    @JvmStatic
    fun noOp() {}

    /**
     * BlendModeColorFilter exists only from Android API 29, so callers must check the SDK level
     * before calling this.
     */
    @JvmStatic
    fun createBlendModeColorFilter(color: Int, mode: BlendMode): BlendModeColorFilter {
        return BlendModeColorFilter(color, mode)
    }
}
