package iq;

import hn.y_2;

@y_2(agX = {1, 1, 16}, agY = {1, 0, 3}, agZ = {"kotlin/ranges/RangesKt__RangesKt", "kotlin/ranges/RangesKt___RangesKt"}, ahd = 1, k = 4)
public final class RangesKt extends RangesKt___RangesKt {
    private RangesKt() {
    }
}
