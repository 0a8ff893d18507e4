package app.util

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes

internal val m7.h_2.allowInexactSize: Boolean
  get() = when (this@allowInexactSize.H()) {
    n7.e_2.EXACT -> false
    n7.e_2.AUTOMATIC -> this@allowInexactSize.q().m() == null && this@allowInexactSize.K() is n7.d_2
      || this@allowInexactSize.M() is o7.b_2 && this@allowInexactSize.K() is n7.l_2
      && (this@allowInexactSize.M() as o7.b_2).d0() is ImageView
      && (this@allowInexactSize.M() as o7.b_2).d0() == (this@allowInexactSize.K() as n7.l_2).d0()
    n7.e_2.INEXACT -> true
  }

internal val DEFAULT_OPTIONS = m7.c_2()

internal fun m7.h_2.resolvePlaceholder(
  drawable: Drawable?,
  @DrawableRes placeholderResId: Int?,
  default: Drawable?
): Drawable? = when {
  // A given drawable wins; a null id falls back to default, while id 0 means no placeholder.
  drawable != null -> drawable
  placeholderResId == null -> default
  placeholderResId == 0 -> null
  else -> l().getDrawableOrThrow(placeholderResId)
}
