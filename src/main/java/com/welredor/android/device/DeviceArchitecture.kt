/*
 * Models the device CPU architecture as a closed set: four objects pair a fixed Android ABI name
 * with value, and Unknown passes any other primary ABI string through unchanged as value.
 */
package com.welredor.android.device

import androidx.annotation.Keep

@Keep
public sealed class DeviceArchitecture(public val value: String) {
    public data object Arm32 : DeviceArchitecture("armeabi-v7a") {
        override fun toString(): String {
            return "ARM32"
        }
    }

    public data object Arm64 : DeviceArchitecture("arm64-v8a") {
        override fun toString(): String {
            return "ARM64"
        }
    }

    public data object X86_32 : DeviceArchitecture("x86") {
        override fun toString(): String {
            return "X86_32"
        }
    }

    public data object X86_64 : DeviceArchitecture("x86_64") {
        override fun toString(): String {
            return "X86_64"
        }
    }

    /**
     * Unlike the objects, toString here embeds the raw ABI, for example UNKNOWN(primaryAbi=mips).
     */
    public data class Unknown(public val primaryAbi: String) : DeviceArchitecture(primaryAbi) {
        override fun toString(): String {
            return "UNKNOWN(primaryAbi=$primaryAbi)"
        }
    }
}
