package app.io.buffer

import java.util.concurrent.atomic.AtomicReference

internal object SegmentPool {
  /** The maximum number of bytes to pool. */
  const val maxPoolByteCount = 64 * 1024 // 64 KiB.

  /** A sentinel segment to indicate that the linked list is currently being replaced. */
  @JvmField
  val EMPTY = Segment(ByteArray(0), 0, 0, false, false)

  /** The number of hash buckets, a power of two derived from the processor count. */
  @JvmField
  val bucketCount = Integer.highestOneBit(Runtime.getRuntime().availableProcessors() * 2 - 1)
  @JvmField
  val hashBuckets = Array<AtomicReference<Segment?>>(bucketCount) {
    AtomicReference()
  }

  /** Removes a pooled segment or returns a new segment if the pool is empty. */
  @JvmStatic
  fun take(): Segment {
    val hashBucket = currentBucket()

    val first = hashBucket.getAndSet(EMPTY)
    if (first === EMPTY) {
      // We've encountered contention in the pool. Allocate a new segment.
      return Segment()
    } else if (first == null) {
      // We didn't appear to have contention but the bucket was empty. Restore it to null.
      hashBucket.set(null)
      return Segment()
    } else {
      // Transfer back the 2nd element in the pool into the bucket and return the first.
      hashBucket.set(first.next)
      first.next = null
      first.byteCount = 0
      return first
    }
  }

  /**
   * Returns [segment] to the pool, or does nothing if the pool is at capacity.
   *
   * [segment] must not be linked to a next or previous segment.
   */
  @JvmStatic
  fun recycle(segment: Segment) {
    require(segment.next == null && segment.prev == null) {
      "Failed requirement."
    }
    if (segment.shared) return // This segment cannot be pooled.
    val hashBucket = currentBucket()

    val first = hashBucket.get()
    // Don't replace the EMPTY sentinel.
    if (first === EMPTY) return

    val firstByteCount = if (first == null) 0 else first.byteCount
    if (firstByteCount >= maxPoolByteCount) return  // Pool is full.

    // Link the recycled segment behind the pooled segment.
    segment.next = first
    segment.pos = 0
    segment.byteCount = firstByteCount + 8192

    if (!hashBucket.compareAndSet(first, segment)) {
      // We encountered contention. Keep the pool as it were.
      segment.next = null
    }
  }

  fun currentBucket() = hashBuckets[(Thread.currentThread().id and (bucketCount - 1L)).toInt()]
}
