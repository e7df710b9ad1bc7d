/*
 * Round-trips a list of consent messages through ConsentMessageCodec. The encoding subclass widens
 * every Int to Long before writing, so equality holds only if decoding accepts 64-bit values
 * wherever an Int was written.
 */
package consent.host

import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Test

class ConsentMessageCodecTest {

    @Test
    fun decodesConsentMessagesAsTheDartSideEncodesThem() {
        // The Dart side sends every int as a 64-bit value.
        val dartSide = object : ConsentMessageCodec() {
            override fun writeValue(stream: ByteArrayOutputStream, value: Any?) =
                super.writeValue(stream, if (value is Int) value.toLong() else value)
        }
        val granular = HostAPIGranularStatus(true, null, ConsentLevel.SOME, null, ConsentLevel.ALL, null)
        val message = listOf(
            GdprConsent(euconsent = "CPzX", apply = true, consentStatus = ConsentStatus(consentedAll = false, granularStatus = granular)),
            SPConfig(22L, 16893L, "tv.example", "122058"),
            ConsentAction(ConsentActionType.REJECT_ALL, "{}", CampaignType.GDPR),
        )

        // The message is encoded by the widening subclass and decoded by a plain codec.
        val decoded = ConsentMessageCodec().decodeMessage(dartSide.encodeMessage(message))

        assertEquals(message, decoded)
    }
}
