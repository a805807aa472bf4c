package app.meta;

class PatternConstants {
    private static final  @Syntax("RegExp") String TEXT = "";

    private static final  @Syntax("RegExp") String WIDTH = "";

    private static final  @Syntax("RegExp") String sizePatternA = "";

    private static final  @Syntax("RegExp") String sizePatternB = "";

    private static final  @Syntax("RegExp") String sizePatternC = "";

    private static final  @Syntax("RegExp") String sizePatternD = "";

    static final  @Syntax("RegExp") String sizePatternE = "";
}
