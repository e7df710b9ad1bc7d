/*
 * Extends Flutter's StandardMessageCodec so the consent enums and data classes can cross the
 * platform channel. Writing puts a one-byte tag from 129 to 145 before each known value, then
 * passes an enum's raw number or a class's toList() back through writeValue, so nested objects get
 * their own tags. Reading switches on that tag, decodes the next value with readValue, and
 * rebuilds the object with ofRaw or fromList. Each tag must match between the two methods and the
 * peer codec; other tags and types use the standard encoding.
 */
package consent.host

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

open class ConsentMessageCodec() : StandardMessageCodec() {
  /**
   * Each branch reads exactly one nested value from the buffer. Enum tags 129 to 135 cast it to
   * Long, so null gives null and a non-Long throws. Data-class tags 136 to 145 use as?, so a
   * non-list gives null instead of failing.
   */
  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    return when (type) {
      129.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          ConsentDomain.ofRaw(it.toInt())
        }
      }
      130.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          CampaignType.ofRaw(it.toInt())
        }
      }
      131.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          HostAPIMessageType.ofRaw(it.toInt())
        }
      }
      132.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          ConsentLevel.ofRaw(it.toInt())
        }
      }
      133.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          ConsentActionType.ofRaw(it.toInt())
        }
      }
      134.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          HostAPIMessageLanguage.ofRaw(it.toInt())
        }
      }
      135.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          GoogleConsentType.ofRaw(it.toInt())
        }
      }
      136.toByte() -> {
        // readValue decodes nested tagged entries first, so fromList gets objects that are already
        // built. For example, a GdprConsent list holds a decoded ConsentStatus at index 6.
        return (readValue(buffer) as? List<Any?>)?.let {
          ConsentAction.fromList(it)
        }
      }
      137.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          GdprPurposeGrants.fromList(it)
        }
      }
      138.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          HostAPISPError.fromList(it)
        }
      }
      139.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          HostAPIGranularStatus.fromList(it)
        }
      }
      140.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          ConsentStatus.fromList(it)
        }
      }
      141.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          GdprConsent.fromList(it)
        }
      }
      142.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          CcpaConsent.fromList(it)
        }
      }
      143.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          HostAPISPConsent.fromList(it)
        }
      }
      144.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          GoogleConsentMode.fromList(it)
        }
      }
      145.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          SPConfig.fromList(it)
        }
      }
      else -> super.readValueOfType(type, buffer)
    }
  }
  /**
   * Branches are tested from top to bottom, and a value that matches none, such as a String or
   * Map, goes to the base codec. For example, a CcpaConsent becomes byte 142 followed by the
   * standard encoding of its six-element list.
   */
  override fun writeValue(stream: ByteArrayOutputStream, value: Any?)   {
    when (value) {
      is ConsentDomain -> {
        stream.write(129)
        // Only the raw number is written, and readValueOfType turns it back into an enum with
        // ofRaw under the same tag.
        writeValue(stream, value.raw)
      }
      is CampaignType -> {
        stream.write(130)
        writeValue(stream, value.raw)
      }
      is HostAPIMessageType -> {
        stream.write(131)
        writeValue(stream, value.raw)
      }
      is ConsentLevel -> {
        stream.write(132)
        writeValue(stream, value.raw)
      }
      is ConsentActionType -> {
        stream.write(133)
        writeValue(stream, value.raw)
      }
      is HostAPIMessageLanguage -> {
        stream.write(134)
        writeValue(stream, value.raw)
      }
      is GoogleConsentType -> {
        stream.write(135)
        writeValue(stream, value.raw)
      }
      is ConsentAction -> {
        stream.write(136)
        // Sending the list back through writeValue lets enum elements, such as actionType, get
        // their own tags.
        writeValue(stream, value.toList())
      }
      is GdprPurposeGrants -> {
        stream.write(137)
        writeValue(stream, value.toList())
      }
      is HostAPISPError -> {
        stream.write(138)
        writeValue(stream, value.toList())
      }
      is HostAPIGranularStatus -> {
        stream.write(139)
        writeValue(stream, value.toList())
      }
      is ConsentStatus -> {
        stream.write(140)
        writeValue(stream, value.toList())
      }
      is GdprConsent -> {
        stream.write(141)
        writeValue(stream, value.toList())
      }
      is CcpaConsent -> {
        stream.write(142)
        writeValue(stream, value.toList())
      }
      is HostAPISPConsent -> {
        stream.write(143)
        writeValue(stream, value.toList())
      }
      is GoogleConsentMode -> {
        stream.write(144)
        writeValue(stream, value.toList())
      }
      is SPConfig -> {
        stream.write(145)
        writeValue(stream, value.toList())
      }
      else -> super.writeValue(stream, value)
    }
  }
}
