package app.metrics2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class EvalValuesTest {
    @Test
    fun wrapTakesBooleansAndNumbersAndAnOrPairIsTrueWhenEitherSideIs() {
        assertTrue(EvalValues.wrap(true).asBoolean())
        assertFalse(EvalValues.wrap(0L).asBoolean())
        assertEquals(1, EvalValues.wrap(true).asNumber)
        assertTrue(EvalValues.pair(EvalValues.wrap(false), EvalValues.wrap(2.5)).asBoolean())
        assertFalse(EvalValues.pair(EvalValues.wrap(false), EvalValues.wrap(0)).asBoolean())
        assertThrows(IllegalArgumentException::class.java) { EvalValues.wrap("yes") }
    }
}
