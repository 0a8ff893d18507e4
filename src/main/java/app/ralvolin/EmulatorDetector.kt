/*
 * Checks build properties for an emulator, and probes the classpath for Espresso.
 */
package app.ralvolin

import android.os.Build

object EmulatorDetector {
    val instance: EmulatorDetector
        get() = this

    /**
     * A single match is enough, e.g. hardware "ranchu" alone gives true.
     */
    fun isEmulator(): Boolean =
        Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
            Build.HARDWARE in setOf("goldfish", "ranchu") || Build.MODEL.contains("Android SDK built for")

    fun isEspressoPresent(): Boolean =
        runCatching { Class.forName("androidx.test.espresso.Espresso") }.isSuccess
}
