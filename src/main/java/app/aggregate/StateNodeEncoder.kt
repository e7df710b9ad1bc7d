/*
 * Turns a CrdtState tree into kotlinx JSON. encodeValue maps an unbounded endpoint to null, an
 * error to its text, and a value to an array: the node's joined command string, when commands
 * exist, followed by the payload parts. Items become a list of numbers, nulls or errors. Counter
 * and Register payloads become an optional tag, a limit and a map whose values go back through
 * encodeValue, so the recursion runs down the whole tree. encodeCompact then runs simplify over
 * the finished result in one recursive pass.
 */
package app.aggregate

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal object StateNodeEncoder {
    /**
     * A ValueEndpoint must hold a FilterGroup here, or the cast throws ClassCastException.
     */
    fun encodeValue(state: CrdtState): JsonElement = when (val endpoint = state.state) {
        Endpoint.UnboundedEndpoint -> JsonNull
        is Endpoint.ErrorEndpoint -> JsonPrimitive(endpoint.error)
        is Endpoint.ValueEndpoint -> encodeNode(endpoint.v as FilterGroup)
    }

    private fun encodeNode(node: FilterGroup): JsonElement {
        val ops = node.commands
        val elems = buildList {
            // Commands, when present, come first as one string. A null list adds nothing, while an
            // empty list adds an empty string.
            if (ops != null) add(JsonPrimitive(joinOperations(ops)))
            addAll(encodeItems(node.payload))
        }
        return JsonArray(elems)
    }

    /**
     * Simplified JSON: an empty [JsonArray] becomes [JsonNull], a [JsonArray] of exactly one element
     * collapses to that element, and object entries whose value is [JsonNull] are omitted.
     */
    fun encodeCompact(state: CrdtState): JsonElement = simplify(encodeValue(state))

    /**
     * Item elements that are values must be Bound; each one is written as its bare number.
     */
    private fun encodeItems(item: FilterTree): List<JsonElement> = when (item) {
        is FilterTree.Counter -> encodeOperationParts(item.value)
        is FilterTree.Register -> encodeSelectorParts(item.value)
        is FilterTree.Items -> item.elements.map { listItem ->
            when (listItem) {
                Endpoint.UnboundedEndpoint -> JsonNull
                is Endpoint.ErrorEndpoint -> JsonPrimitive(listItem.error)
                is Endpoint.ValueEndpoint -> encodeNumber(listItem.v as Bound)
            }
        }
    }

    /** Tag written before the payload map; [Limit.Unbounded] has none. */
    private fun encodeTag(item: Limit): JsonElement? = when (item) {
        is Limit.Unbounded -> null
        is Limit.Windowed -> JsonPrimitive("w")
        is Limit.UniqueLimit -> JsonPrimitive(if (item.n == 1) "u" else "u${item.n}")
        is Limit.CountLimit -> JsonPrimitive(if (item.n == 1) "x" else "x${item.n}")
    }

    /** Tag, numeric limit and a payload map keyed by the numbers' text. */
    private fun encodeOperationParts(item: Limit): List<JsonElement> = buildList {
        // The tag comes first and is skipped for Unbounded. A UniqueLimit with n 1 gives "u", and
        // with n 3 gives "u3".
        encodeTag(item)?.let(::add)
        // A null key or limit gives JsonPrimitive(null), which is JsonNull, so the slot is still
        // written.
        when (item) {
            is Limit.Unbounded -> Unit
            is Limit.Windowed -> add(JsonPrimitive((item.key as Bound?)?.number))
            is Limit.UniqueLimit -> add(JsonPrimitive((item.limit as Bound?)?.number))
            is Limit.CountLimit -> add(JsonPrimitive((item.limit as Bound?)?.number))
        }
        // Keys are the Bound number's toString, for example 2.5 becomes "2.5". If two keys print
        // the same, associate keeps the later entry.
        add(
            when (item) {
                is Limit.Unbounded -> JsonObject(
                    item.value.entries.associate { (key, nested) -> (key as Bound).number.toString() to encodeValue(nested) },
                )
                is Limit.Windowed -> JsonObject(
                    item.group.entries.associate { (key, nested) -> (key as Bound).number.toString() to encodeValue(nested) },
                )
                is Limit.UniqueLimit -> JsonObject(
                    item.group.entries.associate { (key, nested) -> (key as Bound).number.toString() to encodeValue(nested) },
                )
                is Limit.CountLimit -> JsonObject(
                    item.group.entries.associate { (key, nested) -> (key as Bound).number.toString() to encodeValue(nested) },
                )
            },
        )
    }

    /** Tag, text limit (empty when absent) and a payload map keyed by strings. */
    private fun encodeSelectorParts(item: Limit): List<JsonElement> = buildList {
        encodeTag(item)?.let(::add)
        // A missing text limit becomes "", so every tagged Register writes a non-null limit slot.
        when (item) {
            is Limit.Unbounded -> Unit
            is Limit.Windowed -> add(JsonPrimitive((item.key as String?) ?: ""))
            is Limit.UniqueLimit -> add(JsonPrimitive((item.limit as String?) ?: ""))
            is Limit.CountLimit -> add(JsonPrimitive((item.limit as String?) ?: ""))
        }
        add(
            when (item) {
                is Limit.Unbounded -> JsonObject(
                    item.value.entries.associate { (key, nested) -> key as String to encodeValue(nested) },
                )
                is Limit.Windowed -> JsonObject(
                    item.group.entries.associate { (key, nested) -> key as String to encodeValue(nested) },
                )
                is Limit.UniqueLimit -> JsonObject(
                    item.group.entries.associate { (key, nested) -> key as String to encodeValue(nested) },
                )
                is Limit.CountLimit -> JsonObject(
                    item.group.entries.associate { (key, nested) -> key as String to encodeValue(nested) },
                )
            },
        )
    }

    private fun encodeNumber(number: Bound): JsonElement = JsonPrimitive(number.number)

    private fun joinOperations(operations: List<NumericOp>): String =
        operations.joinToString(separator = "", transform = ::numericOperationKey)

    /**
     * For example, a BoundedAddOp with bound 10 and n 3 gives "b10p3", and a MaxOp with n 1 gives
     * just "v".
     */
    private fun numericOperationKey(operation: NumericOp): String {
        val clampPrefix = when (operation) {
            is NumericOp.BoundedAddOp ->
                operation.bound?.let { "b${formatNumber(it)}" }.orEmpty()
            is NumericOp.BoundedMulOp ->
                operation.bound?.let { "b${formatNumber(it)}" }.orEmpty()
            else -> ""
        }
        // A count of 1 is left out, so only larger counts are written after the code letter.
        val core = if (operation.n == 1) {
            clampPrefix + operationCode(operation)
        } else {
            clampPrefix + operationCode(operation) + operation.n
        }
        return core
    }

    /**
     * Only the bounded add and multiply ops get a "b" prefix, and only when their bound is set.
     */
    private fun operationCode(operation: NumericOp): Char = when (operation) {
        is NumericOp.BoundedAddOp -> 'p'
        is NumericOp.BoundedMulOp -> 'm'
        is NumericOp.MinOp -> 'n'
        is NumericOp.MaxOp -> 'v'
    }

    private fun formatNumber(value: Bound): String = value.number.toString()

    /**
     * Given [[], ["x"], 5], the empty array becomes null and ["x"] becomes "x", so the result is
     * [null, "x", 5]. Nulls are kept inside arrays.
     */
    private fun simplify(element: JsonElement): JsonElement = when (element) {
        is JsonNull -> JsonNull
        is JsonPrimitive -> element
        is JsonArray -> {
            if (element.isEmpty()) {
                JsonNull
            } else if (element.size == 1) {
                // The collapse repeats through nesting, so [[7]] becomes 7.
                simplify(element[0])
            } else {
                // Arrays of two or more keep their length, even when some elements simplify to
                // null.
                JsonArray(element.map { simplify(it) })
            }
        }
        is JsonObject -> JsonObject(
            element.entries
                .filter { (_, v) -> v !is JsonNull }
                .associate { (k, v) -> k to simplify(v) },
        )
    }
}
