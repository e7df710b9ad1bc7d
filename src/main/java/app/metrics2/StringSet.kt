package app.metrics2

/**
 * An Aho-Corasick automaton over lower-case text, one slot per state: the characters that leave
 * the state, the state each of them leads to, the fallback state on a miss, and whether a
 * pattern ends there.
 */
class StringSet(
    val chars: Array<CharArray>,
    val transitions: Array<IntArray>,
    val fallbacks: IntArray,
    val terminal: BooleanArray,
)
