package app.ralvolin

/** Registered by NoopServiceFactory; it does nothing. */
internal object NoopService
