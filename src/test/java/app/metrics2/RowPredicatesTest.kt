/*
 * Checks the row reducer and predicate classes over a ScriptEngineClientRowAccessor. Each class is
 * tried on one row with a name, a number and a list of item maps, one item lacking v, and on an
 * empty row. This shows how each treats a value that is present and one that is missing.
 */
package app.metrics2

import engine.EngineCallbacks
import engine.ScriptEngineClientRowAccessor
import java.security.MessageDigest
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RowPredicatesTest {
    private val factory = ConditionFactory(EngineCallbacks(), { MessageDigest.getInstance("SHA-1").digest(it) }, { Base64.getEncoder().encodeToString(it) })
    private val row = ScriptEngineClientRowAccessor(mapOf("name" to "Play", "n" to 3L, "items" to listOf(mapOf("v" to 4), mapOf("w" to 1))))
    private val empty = ScriptEngineClientRowAccessor(emptyMap<String, Any>())
    private val identity: (Any?) -> Any? = { it }

    @Test
    fun listFoldsCountMissingValuesWithTheirDefaults() {
        // 10.0 is both the result for a missing list and the value counted for the item lacking v.
        val sum = SumReducer(listOf("items"), factory, { true }, 10.0, identity, { a, b -> (a as Double) + (b as Double) }, listOf("v"))
        // 24.0 is 4 plus 10.0 twice; the empty row gives 10.0 alone.
        assertEquals(24.0, sum(row))
        assertEquals(10.0, sum(empty))
        // SizeOf counts both items although only one has v, and a missing list counts as 0.
        assertEquals(2, SizeOf(listOf("items"), factory, { true }, identity)(row))
        assertEquals(0, SizeOf(listOf("items"), factory, { true }, identity)(empty))
        // The mean is (4 + 0) / 2 = 2.0, so the item lacking v counts as zero; an empty row gives
        // 0.0 rather than dividing by zero.
        assertEquals(2.0, AverageFunction(listOf("items"), factory, { true }, identity, listOf("v"))(row))
        assertEquals(0.0, AverageFunction(listOf("items"), factory, { true }, identity, listOf("v"))(empty))
    }

    @Test
    fun emptyPredicateListsMissingValuesAndCase() {
        // With no predicates, all-of holds vacuously and any-of fails, but all-of over a missing
        // value is false.
        assertEquals(true, AllOfPredicate(listOf("name"), emptyList())(row))
        assertEquals(false, AnyOfPredicate(listOf("name"), emptyList())(row))
        assertEquals(false, AllOfPredicate(listOf("missing"), emptyList())(row))
        // The Long 3 at n is compared as the number 3.0.
        assertEquals(true, NumberCompare(listOf("n"), factory, { a, b -> a == b }, 3.0)(row))
        // Comparison ignores case, and a null literal matches nothing.
        assertEquals(true, IgnoreCaseEquals("PLAY", factory)("play"))
        assertEquals(false, IgnoreCaseEquals(null, factory)("play"))
        assertTrue(IgnoreCaseMatcher("pLaY", factory, listOf("name"))(row) as Boolean)
        // Absence is never outside a set.
        val hashes = setOf(factory.hashString("Play"))
        // The set holds the hash of Play, so membership compares the hashed value at name.
        assertTrue(SetMembershipFilter(listOf("name"), factory, hashes)(row) as Boolean)
        assertEquals(false, NotInSetPredicate(listOf("name"), factory, hashes)(row))
        assertEquals(false, NotInSetPredicate(listOf("missing"), factory, hashes)(row))
    }
}
