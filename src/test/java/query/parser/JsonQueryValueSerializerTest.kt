/*
 * Checks how QueryDefinitions JSON is read into the Condition tree by JsonQueryValueSerializer,
 * and that the serializer only reads. A call is an object whose "c" names the function and whose
 * "i" lists its inputs, and an object with "r" is a reference instead.
 */
package query.parser

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import query.parser.Condition.Operand
import query.parser.Condition.QArray
import query.parser.Condition.QFunctionCall
import query.parser.Condition.QFunctionRef

class JsonQueryValueSerializerTest {
    @Test
    fun queryDefinitionsReadCallsOperandsAndReferences() {
        // The inputs cover each operand kind: an array, an integer, a double, the string "null",
        // JSON null, a boolean and a reference object.
        val d = Json.decodeFromString<QueryDefinitions>(
            """{"queries": {"q": {"c": "e_", "i": [[ "a" ], 3, 2.5, "null", null, true, {"r": "t", "c": "x"}]}},
               "literalsLookup": [], "eventsLookup": [], "propertiesLookup": [["a"]],
               "eventSegments": {}, "stateSyncReplays": [], "subexpressionsLookup": [{"r": "i_"}]}""",
        )
        assertEquals(
            QFunctionCall(
                "e_",
                listOf(
                    QArray(listOf(Operand.StringOperand("a"))), Operand.LongOperand(3), Operand.DoubleOperand(2.5),
                    Operand.StringOperand("null"), Operand.NullOperand, Operand.BooleanOperand(true), QFunctionRef("t"),
                ),
            ),
            d.queries["q"],
        )
        // The subexpression entry is an "r" object, so it reads as QFunctionRef.
        assertEquals(listOf(QFunctionRef("i_")), d.subexpressionsLookup)
        // ahoCorasickLookup is absent from the JSON and reads as null.
        assertEquals(null, d.ahoCorasickLookup)
    }

    @Test
    fun aCallWithoutInputsIsRejectedAndValuesAreNeverWritten() {
        // A call object without "i" is rejected.
        assertThrows(IllegalArgumentException::class.java) {
            Json.decodeFromString(JsonQueryValueSerializer, """{"c": "e"}""")
        }
        // Writing any value throws, even the simplest operand.
        assertThrows(IllegalStateException::class.java) {
            Json.encodeToString(JsonQueryValueSerializer, Operand.NullOperand)
        }
    }
}
