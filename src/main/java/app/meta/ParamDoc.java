package app.meta;

import app.markers.Verbatim;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.PARAMETER, ElementType.METHOD})
public @interface ParamDoc {
    @Verbatim
    String DEFAULT_PARAM_DESCRIPTION = "The method argument (if parameter was annotated) or this container (if instance method was annotated)";
    @Verbatim
    String THIS_PARAM = "this";
    @Verbatim
    String DEFAULT_CONTAINER_DESCRIPTION = "This container (if the parameter was annotated) or the return value (if instance method was annotated)";
    @Verbatim
    String RETURN_VALUE_DESCRIPTION = "The return value of this method";
    @Verbatim
    String THIS_CONTAINER = "this";

    String paramDescription() default "The method argument (if parameter was annotated) or this container (if instance method was annotated)";

    boolean paramRequired() default false;

    String containerDescription() default "This container (if the parameter was annotated) or the return value (if instance method was annotated)";

    boolean containerRequired() default false;
}
