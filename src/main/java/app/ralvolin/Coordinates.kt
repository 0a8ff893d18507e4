/*
 * Parcelable latitude and longitude pair with value equality. It is written as two doubles and
 * rebuilt by CoordinatesCreator, which reads them back in the same order.
 */
package app.ralvolin

import android.os.Parcel
import android.os.Parcelable

class Coordinates(
  val latitude: Double = 0.0,
  val longitude: Double = 0.0,
) : Parcelable {
  override fun describeContents(): Int = 0

  /**
   * Order matters: CoordinatesCreator reads latitude first and then longitude, so both sides must
   * change together.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeDouble(latitude)
    dest.writeDouble(longitude)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Coordinates) return false

    if (latitude != other.latitude) return false
    if (longitude != other.longitude) return false

    return true
  }

  override fun hashCode(): Int {
    var result = latitude.hashCode()
    // Uses the usual 31-multiplier combination, so swapping latitude and longitude gives a
    // different hash.
    result = 31 * result + longitude.hashCode()
    return result
  }

  override fun toString(): String {
    return "Coordinates(latitude=$latitude, longitude=$longitude)"
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<Coordinates> = CoordinatesCreator()
  }
}

internal typealias GeoCoordinates = Coordinates
