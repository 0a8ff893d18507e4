/*
 * Rebuilds Coordinates from a parcel by reading two doubles, latitude then longitude, relying on
 * Kotlin's left-to-right argument evaluation.
 */
package app.ralvolin

import android.os.Parcel
import android.os.Parcelable

class CoordinatesCreator : Parcelable.Creator<Coordinates> {
  override fun createFromParcel(input: Parcel) = Coordinates(input.readDouble(), input.readDouble())

  override fun newArray(size: Int): Array<Coordinates?> = arrayOfNulls(size)
}
