package app.util

import c60.j_2
import c60.m0_2
import java.io.FileNotFoundException
import java.io.IOException

// Creates an empty file at [dir] when nothing exists there yet.
internal fun j_2.deleteFile(dir: m0_2) {
  if (!j(dir)) {
    closeSilently(o(dir))
  }
}

internal fun j_2.deleteRecursively(dir: m0_2) {
  var ioException: IOException? = null

  val files = try {
    k(dir)
  } catch (_: FileNotFoundException) {
    // A missing directory is treated as already deleted.
    return
  }

  // Keeps going after a failure; only the first IOException is rethrown, after every entry is
  // tried.
  for (file in files) {
    try {
      if (l(file).f()) {
        deleteRecursively(file)
      }

      h(file)
    } catch (ioe: IOException) {
      if (ioException == null) {
        ioException = ioe
      }
    }
  }

  if (ioException != null) {
    throw ioException
  }
}
