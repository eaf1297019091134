/*
 * Int codes for which way a camera faces; ANYWAY (-1) is the default ByodDevice uses.
 */
package com.renvivex.easiair.protocol.byod

@Retention(AnnotationRetention.SOURCE)
annotation class CameraDirection {

    companion object {

        const val FRONT = 0

        const val BACK = 1

        const val EXTERNAL = 2

        const val ANYWAY = -1
    }
}
