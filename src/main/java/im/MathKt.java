package im;

import hn.at_2;
import hn.y_2;

@y_2(agX = {1, 1, 16}, agY = {1, 0, 3}, agZ = {"kotlin/math/MathKt__MathHKt", "kotlin/math/MathKt__MathJVMKt"}, ahd = 1, k = 4)
public final class MathKt extends MathKt__MathJVMKt {
    public static final double E = Math.E;
    public static final double PI = 3.141592653589793d;

    private MathKt() {
    }

    // Carries only the version annotation.
    @at_2(version = "1.2")
    public static void reserved1() {
    }

    // Carries only the version annotation.
    @at_2(version = "1.2")
    public static void reserved2() {
    }
}
