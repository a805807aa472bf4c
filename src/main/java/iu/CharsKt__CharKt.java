package iu;

/** Part of the Kotlin facade that the public class of this package extends. */
class CharsKt__CharKt {
}
