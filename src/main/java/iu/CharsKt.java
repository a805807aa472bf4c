/*
 * Empty, non-instantiable class whose members all come from CharsKt__CharKt.
 */
package iu;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 16}, bv = {1, 0, 3}, d1 = {"kotlin/text/CharsKt__CharJVMKt", "kotlin/text/CharsKt__CharKt"}, xi = 1, k = 4)
public final class CharsKt extends CharsKt__CharKt {
    private CharsKt() {
    }
}
