package iv;

/** Part of the Kotlin facade that the public class of this package extends. */
class DurationUnitKt__DurationUnitKt {
}
