/*
 * Empty, non-instantiable class that inherits all its members from RangesKt___RangesKt.
 */
package iq;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 16}, bv = {1, 0, 3}, d1 = {"kotlin/ranges/RangesKt__RangesKt", "kotlin/ranges/RangesKt___RangesKt"}, xi = 1, k = 4)
public final class RangesKt extends RangesKt___RangesKt {
    private RangesKt() {
    }
}
