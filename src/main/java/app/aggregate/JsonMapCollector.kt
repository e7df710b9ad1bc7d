package app.aggregate

import kotlinx.serialization.json.JsonElement

/**
 * Collects the entries of a JSON object into [map], parsing each value into a [CrdtState].
 */
class JsonMapCollector(val map: HashMap<String, CrdtState>) : (String, JsonElement) -> Unit {

    override fun invoke(key: String, element: JsonElement) {
        // A repeated key overwrites the earlier filter, so the last occurrence wins.
        map.put(key, FilterParser.parseJson(element))
    }
}
