package app.codec

import bufferio.readText
import bufferio.writeBytes
import buffers.PacketBuffer

/**
 * Attempts to build a `ParsedFrame` by reading a short code and the remaining text
 * from the provided `Frame.Data`. Returns `null` when data is insufficient.
 */
fun parseFrame(frame: Frame.Data): ParsedFrame? {
    val data = frame.data
    // At least two bytes are needed for the short code; with exactly two, the text is read from an
    // empty remainder.
    if (data.size < Short.SIZE_BYTES) return null
    val buffer = PacketBuffer()
    buffer.writeBytes(data)
    val code = buffer.readShort()

    val text = buffer.readText()

    return ParsedFrame(code, text)
}
