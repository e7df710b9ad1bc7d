/*
 * Exercises the predicate builders of ConditionFactory against plain maps: equality and string
 * tests at a path, time comparisons, hashed string sets, a hand-built matching automaton, and
 * aggregates over lists of item maps. The factory is given SHA-1 as its digest and Base64 as its
 * encoder. hashString uses them to turn a string into the short hash that stringContains and
 * stringNotContainsAll look up in their lists.
 */
package app.metrics2

import engine.EngineCallbacks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import query.parser.Condition.Operand
import java.security.MessageDigest
import java.util.Base64

class ConditionFactoryTest {
    private val factory = ConditionFactory(
        EngineCallbacks(),
        { MessageDigest.getInstance("SHA-1").digest(it) },
        { Base64.getEncoder().encodeToString(it) },
    )

    /**
     * Builds a PropertyIdentifier from the given keys, used for every lookup in these maps.
     */
    private fun path(vararg keys: String) = PropertyIdentifier(keys.toList())

    @Test
    fun operandsAndLiteralsCompareTheValueAtAPath() {
        // Numbers compare by value across types: the Long operand 3 matches the Double 3.0, and
        // the Int 4 does not.
        assertTrue(factory.propertyEquals(path("n"), Operand.LongOperand(3))(mapOf("n" to 3.0)))
        assertFalse(factory.propertyEquals(path("n"), Operand.LongOperand(3))(mapOf("n" to 4)))
        assertEquals(true, factory.equalTo(Operand.LongOperand(3))(3.0))
        // A present value is not equal to null, while a missing key does count as equal to null.
        assertEquals(true, factory.notEqualTo(Operand.NullOperand)(3.0))
        assertTrue(factory.propertyEquals(path("n"), Operand.NullOperand)(emptyMap<String, Any>()))
        // A missing string property counts as not equal to any literal.
        assertTrue(factory.propertyNotEquals(path("s"), Operand.StringOperand("a"))(emptyMap<String, Any>()))
        // pathEquals holds when the list at the path contains the operand, here b in [a, b].
        assertTrue(factory.pathEquals(path("tags"), Operand.StringOperand("b"))(mapOf("tags" to listOf("a", "b"))))
        val url = mapOf("url" to "https://example.org/News")
        // Literal tests ignore case: HTTPS prefixes the lower-case scheme, and the value ends with
        // news despite its capital N, so the negated end test is false.
        assertTrue(factory.propertyStartsWithLiteral(path("url"), PropertyFormatter("HTTPS"))(url))
        assertFalse(factory.propertyNotEndsWithLiteral(path("url"), PropertyFormatter("news"))(url))
        // A formatter built from null matches nothing.
        assertFalse(factory.propertyContainsLiteral(path("url"), PropertyFormatter(null))(url))
        // timeGreaterThan reads the time key: 7 is above 5.
        assertTrue(factory.timeGreaterThan(5)(mapOf("time" to 7L)))
        // A missing time counts as zero.
        assertTrue(factory.propertyTimeLessThan(path("t"), 3)(emptyMap<String, Any>()))
    }

    @Test
    fun hashedSetsAndTheAutomatonMatchStrings() {
        // The first eight characters of the Base64 SHA-1 of "abc".
        assertEquals("qZk+NkcG", factory.hashString("abc"))
        // The value at the path is hashed and looked up in the list: abc gives the listed hash,
        // abd does not.
        assertTrue(factory.stringContains(path("id"), listOf("qZk+NkcG"))(mapOf("id" to "abc")))
        assertFalse(factory.stringContains(path("id"), listOf("qZk+NkcG"))(mapOf("id" to "abd")))
        // False because abc, one element of the list, hashes into the set, even though x does not.
        assertFalse(factory.stringNotContainsAll(path("ids"), listOf("qZk+NkcG"))(mapOf("ids" to listOf("x", "abc"))))
        // The automaton of the single pattern "ab".
        val ab = StringSet(
            arrayOf(charArrayOf('a'), charArrayOf('b'), charArrayOf()),
            arrayOf(intArrayOf(1), intArrayOf(2), intArrayOf()),
            intArrayOf(0, 0, 0),
            booleanArrayOf(false, false, true),
        )
        // The partial match finds the pattern anywhere in the value and ignores case, as in the
        // aAb inside xaAby.
        assertTrue(factory.partialAhoCorasickMatch(path("q"), ab)(mapOf("q" to "xaAby")))
        // A full match needs the whole value to match: xaby fails, AB passes regardless of case,
        // and a alone is too short.
        assertFalse(factory.ahoCorasickMatch(path("q"), ab)(mapOf("q" to "xaby")))
        assertTrue(factory.ahoCorasickMatch(path("q"), ab)(mapOf("q" to "AB")))
        assertFalse(factory.ahoCorasickMatch(path("q"), ab)(mapOf("q" to "a")))
    }

    @Test
    fun aggregatesFoldTheFilteredItems() {
        // Two of the three items have k = x, with v values 2 and 3.
        val row = mapOf("items" to listOf(mapOf("v" to 2, "k" to "x"), mapOf("v" to 3, "k" to "x"), mapOf("v" to 10, "k" to "y")))
        val isX = factory.propertyEquals(path("k"), Operand.StringOperand("x"))
        val value: (Double) -> Any = { it }
        // Over the x items, the sum is 2 + 3 = 5, the product 2 * 3 = 6 and the mean 5 / 2 = 2.5.
        assertEquals(5.0, factory.aggregateSum(path("items"), path("v"), value, isX)(row))
        assertEquals(6.0, factory.aggregateProduct(path("items"), path("v"), value, isX)(row))
        assertEquals(2.5, factory.aggregateMean(path("items"), path("v"), value, isX)(row))
        // Max over all items takes the y item's 10, and the length counts only the two x items.
        assertEquals(10.0, factory.aggregateMax(path("items"), path("v"), value, factory.alwaysTrue())(row))
        assertEquals(2, factory.aggregateLength(path("items"), { it }, isX)(row))
        // False for this row, where one of the three items fails isX.
        assertFalse(factory.aggregateItems(path("items"), isX, factory.alwaysTrue())(row))
        val tags = mapOf("tags" to listOf("a", "b"))
        val aAndC = listOf(factory.equalTo(Operand.StringOperand("a")), factory.equalTo(Operand.StringOperand("c")))
        // allInSet fails because b matches neither a nor c; anyInSet holds because a matches the
        // first predicate.
        assertFalse(factory.allInSet(path("tags"), aAndC)(tags))
        assertTrue(factory.anyInSet(path("tags"), aAndC)(tags))
    }
}
