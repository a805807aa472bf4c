package iq;

/** Part of the Kotlin facade that the public class of this package extends. */
class RangesKt___RangesKt {
}
