/*
 * Decodes a byte range as UTF-8 into a String, writing U+FFFD for malformed, truncated, overlong,
 * surrogate or out-of-range sequences instead of throwing. A single pass reads a lead byte,
 * classifies it by its high bits and checks the continuation bytes. It then writes one or two
 * chars into a buffer sized to the byte count, and only the filled prefix becomes the result.
 */
package app.text

@Suppress("NOTHING_TO_INLINE", "CyclomaticComplexMethod")
internal inline fun ByteArray.decodeUtf8(
    beginIndex: Int = 0,
    endIndex: Int = size,
): String {
    // Negative, past-the-end or reversed bounds throw. Equal bounds give an empty string.
    if (beginIndex < 0 || endIndex > size || beginIndex > endIndex) {
        throw IndexOutOfBoundsException("size=$size beginIndex=$beginIndex endIndex=$endIndex")
    }

    // One char per byte is enough, because 1, 2 and 3-byte forms give one char, 4-byte forms give
    // two, and each replacement consumes at least one byte.
    val chars = CharArray(endIndex - beginIndex)
    var pSrc = beginIndex
    var pDst = 0

    while (pSrc < endIndex) {
        // Bytes are sign-extended, so 0x80..0xFF become -128..-1, which the shift tests and XOR
        // masks below rely on.
        val b0 = this[pSrc].toInt()
        when {
            // 1-byte (ASCII)
            b0 >= 0.toByte() -> {
                chars[pDst++] = b0.toChar()

                // Fast path: copy ASCII until the end or a non-ASCII byte.
                while (++pSrc < endIndex) {
                    val b = this[pSrc].toInt()
                    if (b < 0) break
                    chars[pDst++] = b.toChar()
                }
            }

            // 2-bytes
            b0 shr 5 == -2.toByte().toInt() -> {
                // Lead bytes 0xC0..0xDF are the only ones where shr 5 gives -2. If the lead is the
                // last byte, the sequence is truncated and one byte is replaced.
                when {
                    endIndex <= pSrc + 1 -> {
                        chars[pDst++] = '\ufffd' // REPLACEMENT_CHARACTER
                        pSrc++
                    }
                    else -> {
                        val b1 = this[pSrc + 1].toInt()
                        when {
                            // A continuation byte must match 10xxxxxx. On a mismatch only the lead
                            // is consumed, so the offending byte is decoded afresh as a possible
                            // lead.
                            b1 and 0xc0 != 0x80 -> {
                                chars[pDst++] = '\ufffd' // REPLACEMENT_CHARACTER
                                pSrc++
                            }
                            else -> {
                                // The XOR cancels the sign-extended high bits and the marker bits.
                                // For example, 0xC3 0xA9 gives 0xFFFFF0C0 xor 0xFFFFFFA9 = 0x0F69,
                                // then xor 0x0F80 = 0xE9 (é).
                                val codepoint = b0 shl 6 xor b1 xor 0x0f80
                                when {
                                    // This catches overlong forms: 0xC0 0x80 works out to 0, so it
                                    // is rejected.
                                    codepoint < 0x80 -> {
                                        chars[pDst++] = '\ufffd' // REPLACEMENT_CHARACTER
                                    }
                                    else -> {
                                        chars[pDst++] = codepoint.toChar()
                                    }
                                }
                                pSrc += 2
                            }
                        }
                    }
                }
            }

            // 3-bytes
            b0 shr 4 == -2.toByte().toInt() -> {
                // This branch handles lead bytes 0xE0..0xEF.
                when {
                    // For a truncated sequence, one replacement covers the lead plus the single
                    // continuation byte, if that byte is present and valid.
                    endIndex <= pSrc + 2 -> {
                        chars[pDst++] = '\ufffd' // REPLACEMENT_CHARACTER
                        when {
                            endIndex <= pSrc + 1 -> pSrc++
                            this[pSrc + 1].toInt() and 0xc0 != 0x80 -> pSrc++
                            else -> pSrc += 2
                        }

                    }
                    else -> {
                        val b1 = this[pSrc + 1].toInt()
                        when {
                            b1 and 0xc0 != 0x80 -> {
                                chars[pDst++] = '\ufffd' // REPLACEMENT_CHARACTER
                                pSrc++
                            }
                            else -> {
                                val b2 = this[pSrc + 2].toInt()
                                when {
                                    // The lead and first continuation are skipped, and decoding
                                    // resumes at the bad byte.
                                    b2 and 0xc0 != 0x80 -> {
                                        chars[pDst++] = '\ufffd' // REPLACEMENT_CHARACTER
                                        pSrc += 2
                                    }
                                    else -> {
                                        // For example, 0xE2 0x82 0xAC gives 0xFFFE2000 xor
                                        // 0xFFFFE080 xor 0xFFFFFFAC = 0xFFFE3F2C, then xor
                                        // 0xFFFE1F80 = 0x20AC (€).
                                        val codepoint =
                                            b0 shl 12 xor (b1 shl 6) xor b2 xor 0xfffe1f80.toInt()
                                        when {
                                            // Values below 0x800 are overlong three-byte
                                            // encodings.
                                            codepoint < 0x800 -> {
                                                chars[pDst++] = '\ufffd' // REPLACEMENT_CHARACTER
                                            }
                                            // Surrogate code points may not be encoded directly.
                                            codepoint in 0xd800..0xdfff -> {
                                                chars[pDst++] = '\ufffd' // REPLACEMENT_CHARACTER
                                            }
                                            else -> {
                                                chars[pDst++] = codepoint.toChar()
                                            }
                                        }
                                        pSrc += 3
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // 4-bytes
            b0 shr 3 == -2.toByte().toInt() -> {
                // This branch handles lead bytes 0xF0..0xF7. Leads 0xF5..0xF7 always decode above
                // 0x10FFFF and are rejected below.
                when {
                    endIndex <= pSrc + 3 -> {
                        chars[pDst++] = '\ufffd' // REPLACEMENT_CHARACTER
                        when {
                            // One replacement covers the lead and up to two valid continuation
                            // bytes that follow it. For example, a trailing 0xF0 0x9F advances by
                            // 2.
                            endIndex <= pSrc + 1 -> pSrc++
                            this[pSrc + 1].toInt() and 0xc0 != 0x80 -> pSrc++
                            endIndex <= pSrc + 2 -> pSrc += 2
                            this[pSrc + 2].toInt() and 0xc0 != 0x80 -> pSrc += 2
                            else -> pSrc += 3
                        }
                    }
                    else -> {
                        val b1 = this[pSrc + 1].toInt()
                        when {
                            b1 and 0xc0 != 0x80 -> {
                                chars[pDst++] = '\ufffd' // REPLACEMENT_CHARACTER
                                // As in the shorter forms, only the lead is consumed so the next
                                // byte can be resynchronised.
                                pSrc++
                            }
                            else -> {
                                val b2 = this[pSrc + 2].toInt()
                                when {
                                    b2 and 0xc0 != 0x80 -> {
                                        chars[pDst++] = '\ufffd' // REPLACEMENT_CHARACTER
                                        pSrc += 2
                                    }
                                    else -> {
                                        val b3 = this[pSrc + 3].toInt()
                                        when {
                                            b3 and 0xc0 != 0x80 -> {
                                                chars[pDst++] = '\ufffd' // REPLACEMENT_CHARACTER
                                                // Three bytes are consumed, and decoding resumes at
                                                // the invalid fourth byte.
                                                pSrc += 3
                                            }
                                            else -> {
                                                // The mask here is positive because the four
                                                // sign-extended operands cancel each other's high
                                                // ones. For example, 0xF0 0x9F 0x98 0x80 gives
                                                // 0x0039E980, then xor 0x381F80 = 0x1F600.
                                                val codepoint =
                                                    b0 shl 18 xor (b1 shl 12) xor (b2 shl 6) xor b3 xor 0x381f80
                                                when {
                                                    codepoint > 0x10ffff -> {
                                                        chars[pDst++] = '\ufffd' // REPLACEMENT_CHARACTER
                                                    }
                                                    codepoint in 0xd800..0xdfff -> {
                                                        chars[pDst++] = '\ufffd' // REPLACEMENT_CHARACTER
                                                    }
                                                    // Values below 0x10000 are overlong four-byte
                                                    // encodings.
                                                    codepoint < 0x10000 -> {
                                                        chars[pDst++] = '\ufffd' // REPLACEMENT_CHARACTER
                                                    }
                                                    else -> {
                                                        // Supplementary character, as a surrogate pair
                                                        if (codepoint != 0xfffd) {
                                                            // The high surrogate is (cp ushr 10) + 0xD7C0 and
                                                            // the low one is 0xDC00 + (cp and 0x3FF). For
                                                            // 0x1F600 this gives 0xD83D and 0xDE00.
                                                            chars[pDst++] =
                                                                ((codepoint ushr 10) + 0xd7c0).toChar()
                                                            chars[pDst++] =
                                                                (0xdc00 + (codepoint and 0x3ff)).toChar()
                                                        } else {
                                                            chars[pDst++] =
                                                                '\ufffd' // REPLACEMENT_CHARACTER
                                                        }
                                                    }
                                                }
                                                pSrc += 4
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            else -> {
                // Stray continuation bytes 0x80..0xBF and bytes 0xF8..0xFF are replaced one byte
                // at a time.
                chars[pDst++] = '\ufffd' // REPLACEMENT_CHARACTER
                pSrc++
            }
        }
    }

    // pDst counts the chars written, so the unused tail of the buffer is left out of the result.
    return chars.concatToString(0, pDst)
}
