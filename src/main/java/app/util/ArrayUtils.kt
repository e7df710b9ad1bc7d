/*
 * Shared empty arrays, binary searches over the sorted first size elements of primitive arrays,
 * and helpers that round capacities up. A search returns the index of a match, or the bitwise
 * inverse of the insertion point when there is no match. The sizing helpers pick the smallest
 * power of two minus 12 that holds the requested bytes, then convert that back to an element
 * count.
 */
package app.util

object ArrayUtils {
    val emptyObjects: Array<Any?> = emptyArray()

    val emptyLongs = LongArray(0)

    val emptyInts = IntArray(0)

    fun binarySearchInts(array: IntArray, size: Int, value: Int): Int {
        var lo = 0
        var hi = size - 1

        while (lo <= hi) {
            val mid = (lo + hi).ushr(1)
            val midVal = array[mid]
            if (midVal < value) {
                lo = mid + 1
            } else {
                if (midVal <= value) {
                    return mid
                }
                hi = mid - 1
            }
        }
        // For example, searching 5 in [1, 3, 7] ends with lo = 2 and returns -3, which is
        // -(insertion point) - 1.
        return lo.inv()
    }

    fun binarySearchLongs(array: LongArray, size: Int, value: Long): Int {
        var low = 0
        var high = size - 1

        while (low <= high) {
            val mid = (low + high).ushr(1)
            val midVal = array[mid]
            if (midVal < value) {
                low = mid + 1
            } else {
                if (midVal <= value) {
                    return mid
                }
                high = mid - 1
            }
        }
        return low.inv()
    }

    fun objectsEqual(first: Any?, second: Any?): Boolean {
        return first == second
    }

    fun idealLongArraySize(size: Int): Int {
        return idealByteArraySize(size * 8) / 8
    }

    fun idealIntArraySize(size: Int): Int {
        return idealByteArraySize(size * 4) / 4
    }

    fun idealByteArraySize(need: Int): Int {
        // For example, idealIntArraySize(6) needs 24 bytes, and the first bound that fits is 64 -
        // 12 = 52, so it returns 13 ints.
        for (i in 4..31)
            if (need <= (1 shl i) - 12)
                return (1 shl i) - 12

        return need
    }
}
