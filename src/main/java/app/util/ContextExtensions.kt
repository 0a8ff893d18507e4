/*
 * Context and Resources helpers. The drawable loaders fail with an error naming the resource ID
 * instead of returning null. One helper finds the Lifecycle of the nearest LifecycleOwner by
 * unwrapping ContextWrapper layers. Another checks that an XML resource has a start tag before
 * loading it as a themed drawable, and the last tests whether a permission is granted.
 */
package app.util

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

internal fun Context.getDrawableOrThrow(@DrawableRes resId: Int): Drawable {
  return checkNotNull(AppCompatResources.getDrawable(this, resId)) { "Invalid resource ID: $resId" }
}

internal fun Resources.getThemedDrawableOrThrow(@DrawableRes resId: Int, theme: Resources.Theme?): Drawable {
  return checkNotNull(ResourcesCompat.getDrawable(this, resId, theme)) {
    "Invalid resource ID: $resId"
  }
}

internal val Context.lifecycleOwner: Lifecycle?
  get() {
    var context = this
    // Follows baseContext links and returns null once it reaches a context that is neither a
    // LifecycleOwner nor a ContextWrapper.
    while (context !is LifecycleOwner) {
      context = (context as? ContextWrapper)?.baseContext ?: return null
    }
    return context.lifecycle
  }

@Throws(IOException::class, XmlPullParserException::class)
internal fun Context.loadXmlDrawable(resources: Resources, id: Int): Drawable {
  val parser = resources.getXml(id)
  var type = parser.next()
  while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
    type = parser.next()
  }

  // Parsing reached END_DOCUMENT without any element, so the resource has no root tag.
  if (type != XmlPullParser.START_TAG) {
    throw XmlPullParserException("No start tag found.")
  }

  return resources.getThemedDrawableOrThrow(id, theme)
}

internal fun Context.hasPermission(permission: String): Boolean {
  return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}
