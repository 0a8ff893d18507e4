/*
 * Decides two things for a Coil image request: whether its size may be inexact, and which
 * placeholder drawable to use. The suppression lets the file read members that the library keeps
 * internal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import coil.request.DefaultRequestOptions
import coil.request.ImageRequest
import coil.size.DisplaySizeResolver
import coil.size.Precision
import coil.size.ViewSizeResolver
import coil.target.ViewTarget

internal val ImageRequest.allowInexactSize: Boolean
  get() = when (this@allowInexactSize.precision) {
    Precision.EXACT -> false
    // AUTOMATIC allows an inexact size in only two cases. In the first, no size resolver was set
    // on the request and the display-size resolver is in use. In the second, the target wraps an
    // ImageView and the resolver measures that same view.
    Precision.AUTOMATIC -> this@allowInexactSize.defined.sizeResolver == null && this@allowInexactSize.sizeResolver is DisplaySizeResolver
      || this@allowInexactSize.target is ViewTarget<*> && this@allowInexactSize.sizeResolver is ViewSizeResolver<*>
      && (this@allowInexactSize.target as ViewTarget<*>).view is ImageView
      && (this@allowInexactSize.target as ViewTarget<*>).view == (this@allowInexactSize.sizeResolver as ViewSizeResolver<*>).view
    Precision.INEXACT -> true
  }

internal val DEFAULT_OPTIONS = DefaultRequestOptions()

internal fun ImageRequest.resolvePlaceholder(
  drawable: Drawable?,
  @DrawableRes placeholderResId: Int?,
  default: Drawable?
): Drawable? = when {
  // A given drawable wins; a null id falls back to default, while id 0 means no placeholder.
  drawable != null -> drawable
  placeholderResId == null -> default
  // For example, with a null drawable and id 0 the result is null even when a default is given.
  placeholderResId == 0 -> null
  else -> context.getDrawableOrThrow(placeholderResId)
}
