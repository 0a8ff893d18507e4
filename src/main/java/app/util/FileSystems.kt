package app.util

import java.io.Closeable
import java.io.FileNotFoundException
import java.io.IOException
import okio.FileSystem
import okio.Path

// Creates an empty file at [dir] when nothing exists there yet.
internal fun FileSystem.createFile(dir: Path) {
  if (!exists(dir)) {
    closeSilently(sink(dir))
  }
}

internal fun FileSystem.deleteRecursively(dir: Path) {
  var ioException: IOException? = null

  val files = try {
    list(dir)
  } catch (_: FileNotFoundException) {
    // A missing directory is treated as already deleted.
    return
  }

  // Keeps going after a failure; only the first IOException is rethrown, after every entry is
  // tried.
  for (file in files) {
    try {
      if (metadata(file).isDirectory) {
        deleteRecursively(file)
      }

      delete(file)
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

// Closes and ignores a failure to close.
internal fun closeSilently(closeable: Closeable) {
  try {
    closeable.close()
  } catch (_: Exception) {
  }
}
