/*
 * Turns a JSON filter description into a CrdtState tree. parseJson flattens nested arrays into one
 * list, and parseArguments picks a layout from that list's length and the kinds of its leading
 * elements: an optional path string of numeric ops, an optional group command with a cutoff and an
 * object, a lone object, or a plain list of values. Object values are parsed again through
 * parseTop, so the tree is built by recursion. dispatchElement is the one switch on JSON element
 * kind that both cutoffs and list items pass through. Path strings are read by the character state
 * machine in parsePathTokens, and group commands by buildGroupNode, which hands off to a number or
 * string CommandFactory depending on the cutoff's type.
 */
package app.aggregate

import kotlin.math.pow
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive

object FilterParser {

    fun parseArguments(input: List<JsonElement>): CrdtState {
        // Branches are tried top to bottom. No string is both a path token and an index token,
        // because parsePathTokens rejects u, x or w as a first character. So ["p", "x2", 5, {}]
        // takes the four-element branch, while ["x2", 5, {}] takes the three-element one.
        val command = CrdtState(when {
            // An empty list, from a top-level [] or [[]], yields UnboundedEndpoint.
            input.isEmpty() -> {
                Endpoint.UnboundedEndpoint
            }
            // Only the path and the command are checked here. The cutoff at input[2] is checked by
            // buildNode, which turns an array or object cutoff into an ErrorEndpoint.
            input.size == 4 && isPathToken(input[0]) && isIndexToken(input[1]) && input[3] is JsonObject -> {
                // [path, command, cutoff, {...}]
                val commands = (input[0] as? JsonPrimitive)?.takeIf { it.isString }?.let { parsePathTokens(it.content) }?.commands
                buildNode(
                    commands = commands,
                    commandName = input[1].jsonPrimitive.content,
                    value = input[2],
                    obj = input[3] as JsonObject
                )
            }
            input.size == 3 && isIndexToken(input[0]) && input[2] is JsonObject -> {
                // [command, cutoff, {...}]
                buildNode(
                    commands = null,
                    commandName = input[0].jsonPrimitive.content,
                    value = input[1],
                    obj = input[2] as JsonObject
                )
            }
            // A lone object keeps all its keys as strings, unlike the number factories, which keep
            // only numeric keys.
            input.size == 1 && input[0] is JsonObject -> {
                // [{...}]
                Endpoint.ValueEndpoint(FilterGroup(
                    commands = null,
                    payload = parseObjectNode(input[0] as JsonObject)
                ))
            }
            input.size == 2 && isPathToken(input[0]) && input[1] is JsonObject -> {
                // [path, {...}]
                val commands = (input[0] as? JsonPrimitive)?.takeIf { it.isString }?.let { parsePathTokens(it.content) }?.commands
                Endpoint.ValueEndpoint(FilterGroup(
                    commands = commands,
                    payload = parseObjectNode(input[1] as JsonObject)
                ))
            }
            // For example, ["p", 1, 2] gives the add op over Items of LongBound(1) and
            // LongBound(2). An object in this position becomes an ErrorEndpoint("{object}") item.
            input.size > 1 && isPathToken(input[0]) -> {
                // [path, values...]
                val commands = (input[0] as? JsonPrimitive)?.takeIf { it.isString }?.let { parsePathTokens(it.content) }?.commands
                Endpoint.ValueEndpoint(FilterGroup(
                    commands = commands,
                    payload = parseArrayNode(input.drop(1))
                ))
            }
            else -> {
                // [values...]
                Endpoint.ValueEndpoint(FilterGroup(
                    commands = null,
                    payload = parseArrayNode(input)
                ))
            }
        })
        return command
    }

    /**
     * A top-level scalar becomes a one-element list. So 5 gives Items with one ValueEndpoint, and
     * "p" gives Items of ErrorEndpoint("p"), because a path alone needs at least one value after
     * it.
     */
    private fun parseTop(input: JsonElement): CrdtState {
        if (input is JsonNull) return CrdtState(Endpoint.UnboundedEndpoint)
        return parseArguments(flatten(input))
    }

    @JvmStatic
    fun parseJson(
        input: JsonElement
    ): CrdtState = parseTop(input)

    fun flatten(input: JsonElement): List<JsonElement> {
        // The list is pre-sized to the leaf count, so it is filled without regrowing. For example,
        // [1, [2, [3]], {}] becomes [1, 2, 3, {}], with the object kept whole.
        val elements = ArrayList<JsonElement>(countLeaves(input))
        flattenInto(elements, input)
        return elements
    }

    // counts non-array elements
    @JvmStatic
    fun countLeaves(input: JsonElement): Int {
        // Objects, nulls and primitives each count 1 and are not looked into. An empty array
        // counts 0, so [[], [1]] gives 1.
        return if (input is JsonArray) {
            var sum = 0
            for (i in 0 until input.size) {
                sum += countLeaves(input[i])
            }
            sum
        }
        else {
            1
        }
    }

    @JvmStatic
    fun flattenInto(elements: ArrayList<JsonElement>, input: JsonElement) {
        // Recurses once per nesting level and appends leaves depth-first, in the same order
        // countLeaves visits them.
        if (input is JsonArray) {
            for (i in 0 until input.size) {
                flattenInto(elements, input[i])
            }
        }
        else {
            elements.add(input)
        }
    }

    fun dispatchElement(
        input: JsonElement,
        onNull: () -> Endpoint,
        onString: (String) -> Endpoint,
        onNumber: (Bound) -> Endpoint,
        onArray: (JsonArray) -> Endpoint,
        onObject: (JsonObject) -> Endpoint
    ): Endpoint {
        // JsonNull is tested first because kotlinx.serialization makes it a JsonPrimitive too;
        // otherwise it would reach the number branch as the text "null". No else is needed because
        // JsonElement is sealed.
        return when (input) {
            is JsonNull -> onNull()
            is JsonObject -> {
                onObject(input)
            }
            is JsonArray -> {
                onArray(input)
            }
            is JsonPrimitive -> {
                // A boolean is no number: it takes the string path with its text.
                if(input.isString || input.booleanOrNull != null) {
                    onString(input.content)
                }
                else {
                    // Any other primitive is taken as a number. Text that is neither a Long nor a
                    // Double makes toNumber throw NumberFormatException.
                    onNumber(toNumber(input.content))
                }
            }
        }
    }

    fun buildNode(
        commands: List<NumericOp>?,
        commandName: String,
        value: JsonElement,
        obj: JsonObject
    ): Endpoint {
        // A null cutoff goes to NumberCommandFactory with a null Bound, because
        // StringCommandFactory casts its value to a non-null String. A boolean cutoff such as true
        // goes to the string factory as the text "true". Array and object cutoffs give an
        // ErrorEndpoint instead of a node.
        return dispatchElement(
            value,
            onNull = { Endpoint.ValueEndpoint(buildGroupNode(null, commands, commandName, obj, CommandFactory.NumberCommandFactory)) },
            onString = { Endpoint.ValueEndpoint(buildGroupNode(it, commands, commandName, obj, CommandFactory.StringCommandFactory)) },
            onNumber = { Endpoint.ValueEndpoint(buildGroupNode(it, commands, commandName, obj, CommandFactory.NumberCommandFactory)) },
            onArray = { Endpoint.ErrorEndpoint("{bad cutoff}") },
            onObject = { Endpoint.ErrorEndpoint("{bad cutoff}") }
        )
    }

    /**
     * buildGroupNode picks the node shape from the command letter, and the implementation picks
     * the value type. value is untyped and each implementation casts it, so a factory must receive
     * only the cutoff kind that buildNode pairs with it.
     */
    interface CommandFactory {
        fun createIndexed(index: Int, value: Any?, obj: JsonObject): FilterTree
        fun createRange(index: Int, value: Any?, obj: JsonObject): FilterTree
        fun createSingle(value: Any?, obj: JsonObject): FilterTree

        object NumberCommandFactory : CommandFactory {
            override fun createIndexed(index: Int, value: Any?, obj: JsonObject): FilterTree {
                return buildNumberIndexed(index, value as Bound?, obj)
            }
            override fun createRange(index: Int, value: Any?, obj: JsonObject): FilterTree {
                return buildNumberRange(index, value as Bound?, obj)
            }
            override fun createSingle(value: Any?, obj: JsonObject): FilterTree {
                return buildNumberSingle(value as Bound?, obj)
            }

            fun buildNumberIndexed(
                size: Int,
                commandName: Bound?,
                obj: JsonObject
            ): FilterTree {
                // Each object value is parsed again as a full filter expression, so null gives
                // UnboundedEndpoint and an array gets its own layout.
                val commands = obj.mapValues { FilterParser.parseTop(it.value) }
                return FilterTree.Counter(Limit.CountLimit(size, commandName, commands.normalizeKeys()))
            }

            // keeps only the entries whose key is numeric, with the key parsed as a bound
            fun Map<String, CrdtState>.normalizeKeys(): Map<Comparable<*>, CrdtState> {
                // Sized to the entry count with load factor 1.0, so no rehash happens even if
                // every key survives.
                val newMap = HashMap<Comparable<*>, CrdtState>(size, 1.0f)
                for ((key, value) in this) {
                    // For example, key "10" becomes LongBound(10), "-10" (a lagged group)
                    // LongBound(-10) and "2.5" DoubleBound(2.5). Keys with any other character are dropped.
                    if (key.all { it == '.' || it == '-' || it.isDigit() }) {
                        newMap[FilterParser.toNumber(key)] = value
                    }
                }
                return newMap
            }

            fun buildNumberRange(
                size: Int,
                commandName: Bound?,
                obj: JsonObject
            ): FilterTree {
                val commands = obj.mapValues { FilterParser.parseTop(it.value) }
                return FilterTree.Counter(Limit.UniqueLimit(size, commandName, commands.normalizeKeys()))
            }

            fun buildNumberSingle(
                commandName: Bound?,
                obj: JsonObject
            ): FilterTree {
                val commands = obj.mapValues { FilterParser.parseTop(it.value) }
                return FilterTree.Counter(Limit.Windowed(commandName, commands.normalizeKeys()))
            }
        }

        object StringCommandFactory : CommandFactory {
            override fun createIndexed(index: Int, value: Any?, obj: JsonObject): FilterTree {
                return buildStringIndexed(index, value as String, obj)
            }
            override fun createRange(index: Int, value: Any?, obj: JsonObject): FilterTree {
                return buildStringRange(index, value as String, obj)
            }
            override fun createSingle(value: Any?, obj: JsonObject): FilterTree {
                return buildStringSingle(value as String, obj)
            }

            fun buildStringIndexed(
                size: Int,
                commandName: String,
                obj: JsonObject
            ): FilterTree {
                val commands = obj.mapValues { FilterParser.parseTop(it.value) }
                // String cutoffs keep every key unchanged, with no numeric filtering; the
                // resulting node is a Register, not a Counter.
                return FilterTree.Register(Limit.CountLimit(size, commandName, commands.toMap<Comparable<*>, CrdtState>()))
            }

            fun buildStringRange(
                size: Int,
                commandName: String,
                obj: JsonObject
            ): FilterTree {
                val commands = obj.mapValues { FilterParser.parseTop(it.value) }
                return FilterTree.Register(Limit.UniqueLimit(size, commandName, commands.toMap<Comparable<*>, CrdtState>()))
            }

            fun buildStringSingle(
                commandName: String,
                obj: JsonObject
            ): FilterTree {
                val commands = obj.mapValues { FilterParser.parseTop(it.value) }
                return FilterTree.Register(Limit.Windowed(commandName, commands.toMap<Comparable<*>, CrdtState>()))
            }
        }
    }

    // "w" builds a single node, "uN" a range and "xN" an indexed one; N defaults to 1
    private fun buildGroupNode(
        value: Any?,
        commands: List<NumericOp>?,
        commandName: String,
        obj: JsonObject,
        valueFactory: CommandFactory
    ): FilterGroup {
        // first() throws NoSuchElementException on an empty name, which isIndexToken rules out for
        // calls from parseArguments.
        val chars = commandName.toList()
        val command = chars.first()
        val digits = chars.drop(1)
        var amount = 1
        if (digits.isNotEmpty()) {
            // The digits are parsed as an Int, so "u7" gives 7, and a count past Int.MAX_VALUE
            // makes toInt throw NumberFormatException.
            amount = digits.joinToString("").toInt()
        }
        return when {
            // Only a bare "w" gives a single node; "w3" falls to the else branch and throws.
            command == 'w' && digits.isEmpty() -> {
                FilterGroup(
                    commands = commands,
                    payload = valueFactory.createSingle(
                        value = value,
                        obj = obj
                    )
                )
            }
            // For 'u' and 'x', amount is the parsed count, or 1 for a bare "u" or "x".
            command == 'u' -> { FilterGroup(
                commands = commands,
                payload = valueFactory.createRange(
                    index = amount,
                    value = value,
                    obj = obj
                )
            )
            }
            command == 'x' -> {
                FilterGroup(
                    commands = commands,
                    payload = valueFactory.createIndexed(
                        index = amount,
                        value = value,
                        obj = obj
                    )
                )
            }
            else -> {
                throw IllegalArgumentException("invalid group command")
            }
        }
    }

    private fun toNumber(input: String): Bound {
        // Long is tried first so integer text stays exact: "42" gives LongBound(42), while "4.2"
        // and "1e3" fall back to DoubleBound(4.2) and DoubleBound(1000.0).
        return input.toLongOrNull()?.let { Bound.LongBound(it) } ?: Bound.DoubleBound(input.toDouble())
    }

    fun parseArrayNode(input: List<JsonElement>): FilterTree {
        return FilterTree.Items(
            elements = input.map { parseElementNode(it) }
        )
    }

    fun parseElementNode(input: JsonElement): Endpoint {
        // A string item becomes an ErrorEndpoint carrying its own text, while arrays and objects
        // carry fixed labels. Arrays reach here only when parseArrayNode is called directly, since
        // parseTop flattens them away.
        return dispatchElement(
            input,
            onNull = { Endpoint.UnboundedEndpoint },
            onString = { Endpoint.ErrorEndpoint(it) },
            onNumber = { Endpoint.ValueEndpoint(it) },
            onArray = { Endpoint.ErrorEndpoint("{Array}") },
            onObject = { Endpoint.ErrorEndpoint("{object}") }
        )
    }

    fun parseObjectNode(input: JsonObject): FilterTree {
        val map = HashMap<String, CrdtState>(input.size, 1.0f)
        // JsonMapCollector is handed the map and invoked for each entry. toMap then copies the
        // result, so the node does not share this mutable HashMap.
        input.forEach(JsonMapCollector(map))
        return FilterTree.Register(Limit.Unbounded(map.toMap<Comparable<*>, CrdtState>()))
    }

    fun isIndexToken(input: JsonElement): Boolean {
        // Accepts "w", or 'u' or 'x' followed by zero or more digits: "x12" and "u" pass, while
        // "w2", "U1" and "u-1" fail. The digits are not range-checked here.
        val p = input as? JsonPrimitive ?: return false
        if (!p.isString) return false
        val s = p.content
        if (s.isEmpty()) return false
        if (s == "w") return true
        if (s[0] != 'u' && s[0] != 'x') return false
        for (i in 1 until s.length) {
            if (!s[i].isDigit()) return false
        }
        return true
    }

    fun isPathToken(input: JsonElement): Boolean {
        val p = input as? JsonPrimitive ?: return false
        if (!p.isString) return false
        // Any string from which parsePathTokens builds at least one op counts as a path, such as
        // "p" or "b2m", but "2p" does not.
        return parsePathTokens(p.content) != null
    }

    // Op letters are p, m, n and v; a digit right after an op sets its count,
    // and "b" starts a bound (digits, optionally with a '.') for the next op.
    fun parsePathTokens(input: String): PrimitiveCommands? {
        val array = ArrayList<NumericOp>(input.length)
        // number is 0 when no op can take a count, 1 right after an op, and 2 once that op's count
        // has started. decimalNumber counts fractional digits. isDecimal stays true while a bound
        // after 'b' is being read.
        var number = 0
        var decimalNumber = 0
        var offset: Bound? = null
        var isDecimal = false
        for (i in 0 until input.length) {
            val c = input[i]
            // For example, "p2b3m" adds an add op, sets its n to 2, starts a bound, reads
            // LongBound(3), and then adds a mul op bounded by 3.
            isDecimal = when {
                (c.isDigit() && number != 0) -> {
                    // array.last() cannot be empty here, because number is only non-zero right
                    // after an op was added. Further digits extend the count: "p12" has n 12.
                    array[array.lastIndex] = array.last().let { it.withN(if (number == 1) c.digitToInt() else it.n * 10 + c.digitToInt()) }
                    number = 2
                    isDecimal
                }
                (c == '.' && offset is Bound.LongBound) -> {
                    // A second '.', or a '.' with no digit before it, matches no branch here and
                    // reaches parseOpKind, which rejects the whole string.
                    offset = offset.toDoubleBound()
                    decimalNumber = 0
                    isDecimal
                }
                (c.isDigit() && isDecimal) -> {
                    offset = when (offset) {
                        is Bound.LongBound -> Bound.LongBound(offset.number * 10 + c.digitToInt())
                        is Bound.DoubleBound -> Bound.DoubleBound(offset.number + c.digitToInt() / 10.0.pow(decimalNumber + 1))
                        null -> Bound.LongBound(c.digitToInt().toLong())
                    }
                    // decimalNumber also counts integer digits, but '.' resets it to 0 before any
                    // fractional digit uses it.
                    ++decimalNumber
                    isDecimal
                }
                c == 'b' -> {
                    offset = null
                    decimalNumber = 0
                    // Setting number to 0 stops later digits from extending the previous op's
                    // count and sends them into the bound instead.
                    number = 0
                    true
                }
                else -> {
                    when (parseOpKind(c)) {
                        // Only add and mul take the bound read since the last 'b'; min and max
                        // ignore it, and either way it is then cleared. A bound with no op after
                        // it, as in "pb5", is dropped.
                        NumericOp.OpKind.ADD -> array.add(NumericOp.BoundedAddOp(bound = offset))
                        NumericOp.OpKind.MUL -> array.add(NumericOp.BoundedMulOp(bound = offset))
                        NumericOp.OpKind.MIN -> array.add(NumericOp.MinOp())
                        NumericOp.OpKind.MAX -> array.add(NumericOp.MaxOp())
                        // Any character outside the op letters, 'b', '.' and digits rejects the
                        // whole path, and so does a digit before any op.
                        null -> return null
                    }
                    offset = null
                    number = 1
                    false
                }
            }
        }

        // A string holding only a bound, such as "b5", yields no ops and therefore null.
        return if (array.isNotEmpty()) {
            PrimitiveCommands(array)
        } else {
            null
        }
    }

    /**
     * A null here is what makes parsePathTokens, and so isPathToken, reject a string.
     */
    fun parseOpKind(c: Char): NumericOp.OpKind? {
        return when (c) {
            'p' -> NumericOp.OpKind.ADD
            'm' -> NumericOp.OpKind.MUL
            'n' -> NumericOp.OpKind.MIN
            'v' -> NumericOp.OpKind.MAX
            else -> null
        }
    }
}
