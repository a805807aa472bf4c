package iu;

import hn.y_2;

@y_2(agX = {1, 1, 16}, agY = {1, 0, 3}, agZ = {"kotlin/text/CharsKt__CharJVMKt", "kotlin/text/CharsKt__CharKt"}, ahd = 1, k = 4)
public final class CharsKt extends CharsKt__CharKt {
    private CharsKt() {
    }
}
