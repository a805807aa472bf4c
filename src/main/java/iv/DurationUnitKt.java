/*
 * Empty class with a private constructor; all its members come from
 * DurationUnitKt__DurationUnitKt.
 */
package iv;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 16}, bv = {1, 0, 3}, d1 = {"kotlin/time/DurationUnitKt__DurationUnitJvmKt", "kotlin/time/DurationUnitKt__DurationUnitKt"}, xi = 1, k = 4)
public final class DurationUnitKt extends DurationUnitKt__DurationUnitKt {
    private DurationUnitKt() {
    }
}
