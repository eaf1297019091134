/*
 * Int codes for device kinds; the annotation is kept only in source, so it adds nothing at
 * runtime.
 */
package com.renvivex.easiair.protocol.byod

@Retention(AnnotationRetention.SOURCE)
annotation class ByodDeviceType {

    companion object {

        const val CAMERA = 1

        const val EXTERNAL_MIC = 2

        const val INTERNAL_MIC = 3

        const val UNKNOWN = 4

        const val DISABLE = 5

        /**
         * The range is 1..4, so DISABLE (5) returns false.
         */
        fun isByodDeviceType(deviceType: Int): Boolean {
            return deviceType in CAMERA..UNKNOWN
        }
    }
}
