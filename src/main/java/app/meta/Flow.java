/*
 * Describes, on a method or parameter, where data flows from and to. Source and target are free
 * text, defaulting to the wording of DEFAULT_SOURCE and DEFAULT_TARGET. The two flags say whether
 * the source or target is a container. The annotation is kept in class files only.
 */
package app.meta;

import org.jetbrains.annotations.NonNls;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.PARAMETER, ElementType.METHOD})
public @interface Flow {
    @NonNls
    String DEFAULT_SOURCE = "The method argument (if parameter was annotated) or this container (if instance method was annotated)";
    @NonNls
    String THIS_SOURCE = "this";
    @NonNls
    String DEFAULT_TARGET = "This container (if the parameter was annotated) or the return value (if instance method was annotated)";
    @NonNls
    String RETURN_METHOD_TARGET = "The return value of this method";
    @NonNls
    String THIS_TARGET = "this";

    // The default repeats DEFAULT_SOURCE's text word for word, so editing one without the other
    // makes them differ.
    String source() default "The method argument (if parameter was annotated) or this container (if instance method was annotated)";

    boolean sourceIsContainer() default false;

    String target() default "This container (if the parameter was annotated) or the return value (if instance method was annotated)";

    boolean targetIsContainer() default false;
}
