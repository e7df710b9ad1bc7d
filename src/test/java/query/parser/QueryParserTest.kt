/*
 * Decodes a ProjectDefinition from JSON, compiles its program with QueryCompiler and evaluates the
 * compiled queries against rows built in the test. Compilation drops the queries whose command is
 * unknown or whose arguments are missing. The rest become evaluators whose transform answers
 * non-null for a matching row and null otherwise, and all the transforms share one EvalState with
 * a clock fixed at 0.
 */
package query.parser

import app.compiler.QueryCompiler
import app.metrics2.EvalState
import app.metrics2.ProjectDefinition
import engine.EngineCallbacks
import engine.ScriptEngineClientRowAccessor
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

class QueryParserTest {

    // Counters of matching events: the home page through a shared subexpression, pages holding "ab"
    // through an automaton from the lookup table. The last two queries use an unknown command and
    // leave out an argument.
    private val script = """
        {"queries": {
            "queries": {
                "homeViews": {"c": "cw", "i": [0, {"c": "ref", "i": [0]}]},
                "abPages": {"c": "cw", "i": [0, {"c": "acs_", "i": [0, 0]}]},
                "sessionClicks": {"c": "sq", "i": [{"c": "cw", "i": ["click", {"r": "t"}]}]},
                "unknown": {"c": "zz", "i": []},
                "noQuery": {"c": "sq", "i": []}
            },
            "literalsLookup": [],
            "eventsLookup": ["page_view"],
            "propertiesLookup": [["properties", "page"]],
            "eventSegments": {"page_view": ["homeViews", "abPages"], "click": ["sessionClicks"]},
            "ahoCorasickLookup": [[{"a": 1}, {"b": 2, "su": 0}, {"su": 0, "te": 1}]],
            "subexpressionsLookup": [{"c": "e_", "i": [0, "home"]}],
            "stateSyncReplays": []
        },
        "queries_metadata": {"homeViews": "h1", "abPages": "a1", "sessionClicks": "s1"}}
    """

    /**
     * A row with an event name and one page property nested under "properties", matching the path
     * in propertiesLookup.
     */
    private fun row(name: String, page: String) =
        ScriptEngineClientRowAccessor(mapOf("name" to name, "properties" to mapOf("page" to page)))

    @Test
    fun compilesTheQueriesThatParseAndLeavesOutTheRest() {
        val definition = Json.decodeFromString<ProjectDefinition>(script)
        // Only definition.program is compiled, not the queries' metadata.
        val compiled = QueryCompiler(EngineCallbacks(), { it }, { String(it) }).compile(definition.program)

        // unknown and noQuery are left out of the result rather than failing the whole compile.
        assertEquals(setOf("homeViews", "abPages", "sessionClicks"), compiled.keys)
        val homeViews = compiled.getValue("homeViews").evaluator()
        val state = EvalState.create { 0L }
        // A home page_view matches through the shared subexpression; the news page does not, and
        // neither does a click on home, since the event name must be page_view.
        assertNotNull(homeViews.transform(row("page_view", "home"), state))
        assertNull(homeViews.transform(row("page_view", "news"), state))
        assertNull(homeViews.transform(row("click", "home"), state))
        val abPages = compiled.getValue("abPages").evaluator()
        // Here the upper-case "AB" matches the pattern for "ab", while "ba" has the letters in the
        // wrong order and does not.
        assertNotNull(abPages.transform(row("page_view", "AB"), state))
        assertNull(abPages.transform(row("page_view", "ba"), state))
    }
}
