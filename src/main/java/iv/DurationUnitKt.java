package iv;

import hn.y_2;

@y_2(agX = {1, 1, 16}, agY = {1, 0, 3}, agZ = {"kotlin/time/DurationUnitKt__DurationUnitJvmKt", "kotlin/time/DurationUnitKt__DurationUnitKt"}, ahd = 1, k = 4)
public final class DurationUnitKt extends DurationUnitKt__DurationUnitKt {
    private DurationUnitKt() {
    }
}
