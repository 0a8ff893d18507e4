package app.ralvolin

internal object SingleSelector : (y80.a_2, v80.a_2) -> StringsHolder {
  /**
   * Ignores both arguments and always returns the single StringsHolder object.
   */
  override fun invoke(scope: y80.a_2, parameters: v80.a_2): StringsHolder = StringsHolder
}
