package im;

/** Part of the Kotlin facade that the public class of this package extends. */
class MathKt__MathJVMKt {
}
