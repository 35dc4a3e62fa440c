package app.primitives

import java.util.Locale

/**
 * A type-specific hash set.
 *
 * @param expectedElements the expected number of elements in the set.
 */
class LongHashSet(expectedElements: Int = 4) {
    /**
     * Open-addressing table of non-zero keys where 0 marks an empty slot, so the key 0 is tracked
     * by containsZero instead. The length is arraySize + 1, but positions are masked, so probing
     * never reaches the last slot.
     */
    private var keys: LongArray = LongArray(0)

    /** The number of non-zero keys stored in the table.  */
    private var size: Int = 0

    /** The mask for wrapping a position counter.  */
    private var mask: Int = 0

    /** Whether this set contains the zero key.  */
    private var containsZero: Boolean = false

    /** Threshold after which we rehash.  */
    private var resizeThreshold: Int = 0

    /** The acceptable load factor.  */
    private val loadFactor = 0.75

    init {
        ensureCapacity(expectedElements)
    }

    /**
     * Installs an empty table, and callers must rehash the old contents into it. arraySize must be
     * a power of two for mask to wrap positions.
     */
    private fun resize(arraySize: Int) {
        val oldKeys = keys
        try {
            keys = LongArray(arraySize + 1)
        } catch (e: java.lang.OutOfMemoryError) {
            // If allocation fails the set keeps its old table, and mask and threshold are still
            // unchanged.
            keys = oldKeys
            val msg = String.format(
                Locale.ROOT,
                "Not enough memory to allocate buffers for rehashing: %,d -> %,d",
                size(),
                arraySize
            )
            throw RuntimeException(msg, e)
        }
        resizeThreshold = HashCommon.maxFill(arraySize, loadFactor)
        mask = arraySize - 1
    }

    private fun insertAndRehash(slot: Int, pendingKey: Long) {
        val oldKeys = keys

        // The new capacity is derived from size(), which also counts the zero key.
        resize(HashCommon.nextCapacity(mask + 1, size(), loadFactor))

        // The pending key is written into the free slot of the old array so rehashInto moves it
        // with the rest. The old array is dropped afterwards.
        oldKeys[slot] = pendingKey
        rehashInto(oldKeys)
    }

    private fun hash(x: Long): Int {
        return HashCommon.mix(x)
    }

    /**
     * Rehash the elements in the current table from the specified array into the new `keys`
     * array.
     *
     * @param fromKeys the array of keys to rehash.
     */
    private fun rehashInto(fromKeys: LongArray) {
        val newKeys = keys
        val maxPos = mask

        var i = fromKeys.size - 1
        // Starts at size - 2, skipping the trailing slot, which is never filled.
        while (--i >= 0) {
            val key = fromKeys[i]
            if (key != 0L) {
                var pos = hash(key)
                while (true) {
                    pos = pos and maxPos
                    if (newKeys[pos] == 0L) {
                        break
                    }
                    ++pos
                }

                newKeys[pos] = key
            }
        }
    }

    /**
     * Shift-left elements after the specified gap position in the current table and reinserts
     * elements using linear probing.
     *
     * @param inputGapSlot current gap position.
     */
    private fun removeAt(inputGapSlot: Int) {
        val array = keys
        val maxPos = mask
        var slot: Int

        var i = 0
        var gapSlot = inputGapSlot
        while (true) {
            ++i
            slot = gapSlot + i and maxPos
            val key = array[slot]
            if (key == 0.toLong()) {
                break
            }

            // A key may fill the gap only if its distance from its home slot is at least i, the
            // gap-to-slot distance; otherwise it would land before its home and become
            // unreachable. With maxPos 7 and gap 3, a key at 5 hashing to 4 has distance 1 < 2 and
            // stays, but one hashing to 2 has distance 3 and moves. Masking covers wrap-around:
            // slot 0 with home 6 gives 2.
            if ((slot - hash(key)) and maxPos >= i) {
                array[gapSlot] = key
                // The moved key's old slot becomes the new gap, and the scan restarts from it.
                i = 0
                gapSlot = slot
            }
        }

        array[gapSlot] = 0
        size--
    }

    fun add(k: Long): Boolean {
        if (k == 0L) {
            val wasAbsent = !containsZero
            containsZero = true
            return wasAbsent
        } else {
            val table = keys

            var pos: Int
            val maxPos = mask
            pos = hash(k) and maxPos
            var curr: Long
            curr = table[pos]
            if (curr == 0L) {
            } else if (curr == k) {
                return false
            } else {
                // Stops only at an empty slot or a match, so the table must never become
                // completely full.
                while (true) {
                    pos = pos + 1 and maxPos
                    curr = table[pos]
                    if (curr == 0.toLong()) {
                        break
                    }
                    if (curr == k) {
                        return false
                    }
                }
            }

            // Growth happens at the threshold, before the new key is placed. size is incremented
            // in both branches.
            if (size == resizeThreshold)
                insertAndRehash(pos, k)
            else
                table[pos] = k
            size++
            return true
        }
    }

    fun contains(k: Long): Boolean {
        if (k == 0L) {
            return containsZero
        } else {
            val table = keys

            val len = mask
            var pos = hash(k) and len
            var curr: Long
            curr = table[pos]
            if (curr == 0L) {
                return false
            } else if (curr == k) {
                return true
            } else {
                while (true) {
                    pos = pos + 1 and len
                    curr = table[pos]
                    if (curr == 0.toLong()) {
                        return false
                    }

                    if (curr == k) {
                        return true
                    }
                }
            }
        }
    }

    /**
     * Grows the table so that it can hold the given number of elements without rehashing.
     *
     * @param expectedElements the expected number of elements in the hash set.
     */
    fun ensureCapacity(expectedElements: Int) {
        if (expectedElements > resizeThreshold) {
            val oldKeys = keys

            resize(HashCommon.arraySize(expectedElements, loadFactor))
            // The zero key is held outside the table, so it needs no rehash.
            if (this.size() != 0) { // Rehash iff the set is non-empty.
                rehashInto(oldKeys)
            }
        }
    }

    fun remove(k: Long): Boolean {
        if (k == 0L) {
            if (containsZero) {
                containsZero = false
                return true
            } else {
                return false
            }
        } else {
            val table = keys

            var pos: Int
            val maxPos = mask
            pos = hash(k) and maxPos
            var curr: Long

            curr = table[pos]
            if (curr == 0L) {
                return false
            } else if (curr == k) {
                removeAt(pos)
                return true
            } else {
                while (true) {
                    pos = pos + 1 and maxPos
                    curr = table[pos]
                    if (curr == 0.toLong()) {
                        return false
                    }

                    if (curr == k) {
                        removeAt(pos)
                        return true
                    }

                }
            }
        }
    }

    /** The number of elements in the set, including the zero key.  */
    fun size(): Int {
        return size + if (containsZero) 1 else 0
    }

}
