/*
 * Tests small helpers one at a time: putting coordinates through a Parcel, a delayed action driven
 * by the main looper, hex parsing, sorting and parsing scanned devices, and filtering logs by
 * level.
 */
package app.ralvolin

import android.os.Looper
import android.os.Parcel
import android.util.Log
import android.util.SparseArray
import com.polidea.rxandroidble2.scan.ScanRecord
import io.reactivex.Observable
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubs.ble.LockStandIn
import stubs.ble.LockStandIn.Companion.standIn

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    @Test
    fun coordinatesSurviveAParcel() {
        val parcel = Parcel.obtain()
        Coordinates(55.5, 12.25).writeToParcel(parcel, 0)
        // Writing leaves the position at the end, so it is moved back to the start before reading.
        parcel.setDataPosition(0)
        assertEquals(Coordinates(55.5, 12.25), Coordinates.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }

    @Test
    fun delayedActionRunsAfterItsDelayAndTimesFromMarkNow() {
        val action = DelayedAction()
        var ran = false
        action.schedule(500) { ran = true }
        // The looper clock is moved forward by hand: at 499 ms the action has not run, and one
        // more millisecond makes it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499))
        assertEquals(false, ran)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(true, ran)

        // Running the scheduled action does not start the clock; elapsedMillis stays 0 until
        // markNow.
        assertEquals(0L, action.elapsedMillis())
        action.markNow()
        Thread.sleep(20)
        assertEquals(true, action.elapsedMillis() >= 20)
        action.reset()
        assertEquals(0L, action.elapsedMillis())
    }

    @Test
    fun hexToBytesReadsPairsOfDigits() {
        // Digits are read two at a time in either case, so 0aFF10 gives three bytes; an odd count
        // such as abc fails.
        assertArrayEquals(byteArrayOf(0x0a, 0xff.toByte(), 0x10), "0aFF10".hexToBytes())
        assertEquals(true, runCatching { "abc".hexToBytes() }.isFailure)
    }

    @Test
    fun classifyAndParseScanRecord() {
        val device = LockStandIn("any", passkey = "00").device
        val advertised = LockStandIn("any", passkey = "00").scanResult().scanRecord
        // Builds a device with a fixed signal strength; only the name, and whether a record is
        // passed, change in the cases below.
        fun type(name: String, record: ScanRecord? = null) = ScannedDevice(device, record, -50, name, null).classify()
        assertEquals(2, type("T2-T1-0001", advertised))
        assertEquals(3, type("T3-0001"))
        assertEquals(1, type("T1-0001"))
        // The same name gives 4 with an advertised record and 5 without one.
        assertEquals(4, type("LOCK-T5-", advertised))
        assertEquals(5, type("LOCK-T5-"))
        assertEquals(6, type("SPEAKER"))

        val speaker = LockStandIn("SPEAKER", passkey = "00").scanResult()
        val lock = LockStandIn("LOCK", passkey = "00").scanResult()
        assertEquals(listOf("LOCK"), Observable.just(lock).toDevices().map { it.name }.toList().blockingGet())
        assertEquals(1, Observable.just(speaker).toDevices().count().blockingGet())

        // A proxy ScanRecord: a call with no arguments returns the whole table, and a call with
        // one argument returns the entry for that manufacturer id.
        fun record(data: SparseArray<ByteArray>): ScanRecord = standIn { method, args ->
            if (args.isEmpty()) data else data[args[0] as Int]
        }
        val data = SparseArray<ByteArray>().apply {
            put(0x0059, byteArrayOf(0x0a, 0xff.toByte()))
            put(0x0001, byteArrayOf(0x01))
        }
        // With entries under ids 0x0059 and 0x0001, the one under 1 is returned, with its bytes as
        // lowercase hex.
        assertEquals(ScannedDevice.ManufacturerData(1, "01"), record(data).parseScanRecord())
        data.remove(0x0001)
        assertEquals(ScannedDevice.ManufacturerData(0x59, "0aff"), record(data).parseScanRecord())
        assertNull(record(SparseArray()).parseScanRecord())
    }

    @Test
    fun logsOnlyFromTheConfiguredLevelUp() {
        // At INFO the DEBUG line is dropped, and OFF drops even ERROR, so only two lines reach the
        // tag.
        SdkConfig(logLevel = SdkConfig.LogLevel.INFO).apply {
            log(SdkConfig.LogLevel.DEBUG, "debug")
            log(SdkConfig.LogLevel.INFO, "info")
            log(SdkConfig.LogLevel.ERROR, "error")
        }
        SdkConfig(logLevel = SdkConfig.LogLevel.OFF).log(SdkConfig.LogLevel.ERROR, "off")
        assertEquals(
            listOf(Log.INFO to "info", Log.ERROR to "error"),
            ShadowLog.getLogsForTag("SmartLockSdk").map { it.type to it.msg },
        )
    }
}
