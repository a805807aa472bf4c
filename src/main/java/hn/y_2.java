package hn;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Kotlin facade metadata carried by the classes in im, iq, iu and iv. */
@Retention(RetentionPolicy.RUNTIME)
public @interface y_2 {
    int[] agX() default {};

    int[] agY() default {};

    String[] agZ() default {};

    int ahd() default 0;

    int k() default 1;
}
