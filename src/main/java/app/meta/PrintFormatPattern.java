/*
 * Declares regular-expression constants, each marked @Language("RegExp") so an IDE treats them as
 * regex; only PRINT_FORMAT is visible beyond this class, to the rest of app.meta.
 */
package app.meta;

import org.intellij.lang.annotations.Language;

class PrintFormatPattern {
    private static final  @Language("RegExp") String TEXT = "";

    private static final  @Language("RegExp") String WIDTH = "";

    private static final  @Language("RegExp") String ARG_INDEX = "";

    private static final  @Language("RegExp") String FLAGS = "";

    private static final  @Language("RegExp") String PRECISION = "";

    private static final  @Language("RegExp") String CONVERSION = "";

    static final  @Language("RegExp") String PRINT_FORMAT = "";
}
