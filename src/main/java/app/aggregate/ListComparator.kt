package app.aggregate

/** Orders lists element by element with [element]; a list that is a prefix of the other sorts first. */
fun <T> listComparator(element: Comparator<in T>): Comparator<List<T>> = Comparator { left, right ->
    left.asSequence().zip(right.asSequence())
        .map { (l, r) -> element.compare(l, r) }
        .firstOrNull { it != 0 } ?: left.size.compareTo(right.size)
}
