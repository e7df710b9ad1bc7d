package welredor.plugin

import com.welredor.android.EventProperties
import unnamed.PermutiveAlias
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Callers use the companion directly, as WelredorMapper.toEventProperties or
 * WelredorMapper.Converter::toAlias.
 */
abstract class WelredorMapper {
    companion object Converter {
        /*
        Function that takes in a map (with string keys and any type of values) and maps it into a Welredor event
        property
         */
        fun toEventProperties(props: MutableMap<String, Any?>): EventProperties {
            var builder = EventProperties.Builder()
            props.forEach {
                // Values must be null, a map, a list or a string. Any other type, such as a number
                // or boolean, throws ClassCastException for the caller to catch.
                when(it.value) {
                    // Entries without a value are skipped
                    null -> {}
                    is Map<*, *> -> builder = builder.with(it.key, toEventProperties(it.value as MutableMap<String, Any?>))
                    is List<*> -> {
                        if(it.value != emptyList<Any>()) {
                            // Only the first element decides whether the whole list is read as
                            // nested properties or as strings. Empty lists are left out entirely.
                            if((it.value as List<*>).first() is Map<*, *>) {
                                builder = builder.withEventProperties(
                                    it.key,
                                    (it.value as List<MutableMap<String, Any?>>).map { props -> toEventProperties(props) }.toList()
                                )
                            }
                            else {
                                builder = builder.withStrings(it.key, it.value as List<String>)
                            }
                        }
                    }
                    else -> builder.with(it.key, it.value as String)
                }
            }

            return builder.build()
        }

        /*
        Function to extract the necessary fields (tag, identity, expiry, priority) which compose the alias object
         */
        fun toAlias(map: Map<String, Any?>): PermutiveAlias? {
            // Extract the tag, the identity and the expiry if available

            val tag = map["tag"] as? String ?: return null
            val id = map["identity"] as? String ?: return null
            val expiry = map["expiry"] as? String
            // Priority must arrive as an Int. A missing priority or any other type gives 0.
            val priority = map["priority"] as? Int ?: 0  // Set to 0 by default if priority not parsed

            val date: Date? = expiry?.let {
                // The pattern has no zone, so the time is read in the device's default zone. A
                // trailing Z or offset is ignored, and text that does not match throws
                // ParseException.
                val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.GERMANY)
                format.parse(it)
            }

            return PermutiveAlias(tag, id, date, priority)
        }
    }
}
