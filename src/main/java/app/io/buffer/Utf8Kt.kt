package app.io.buffer

/**
 * Decodes [bytes] into a string as UTF-8.
 */
internal fun decodeToString(bytes: ByteArray): String {
    return String(bytes, Charsets.UTF_8)
}

/**
 * Encodes [input] into a UTF-8 byte array.
 */
internal fun encodeToBytes(input: String): ByteArray {
    return input.toByteArray(Charsets.UTF_8)
}
