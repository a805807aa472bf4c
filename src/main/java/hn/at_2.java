package hn;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The Kotlin version a member was added in. */
@Retention(RetentionPolicy.CLASS)
public @interface at_2 {
    String version();
}
