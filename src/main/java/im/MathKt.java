package im;

import kotlin.Metadata;
import kotlin.SinceKotlin;

@Metadata(mv = {1, 1, 16}, bv = {1, 0, 3}, d1 = {"kotlin/math/MathKt__MathHKt", "kotlin/math/MathKt__MathJVMKt"}, xi = 1, k = 4)
public final class MathKt extends MathKt__MathJVMKt {
    public static final double E = Math.E;
    public static final double PI = Math.PI;

    private MathKt() {
    }

    // Holds the annotations of the constant E.
    @SinceKotlin(version = "1.2")
    public static void annotationsOfE() {
    }

    // Holds the annotations of the constant PI.
    @SinceKotlin(version = "1.2")
    public static void annotationsOfPI() {
    }
}
