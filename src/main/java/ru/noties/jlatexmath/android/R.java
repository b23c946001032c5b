package ru.noties.jlatexmath.android;

public final class R {

    private R() {}

    public static final class id {

        private id() {}

        public static int center = 2131230866;
        public static int end = 2131230940;
        public static int start = 2131231204;
    }

    public static final class styleable {

        private styleable() {}

        public static int[] JLatexMathView = {2130903661, 2130903662, 2130903663, 2130903664, 2130903665, 2130903666};
        public static int JLatexMathView_jlmv_alignHorizontal;
        public static int JLatexMathView_jlmv_alignVertical = 1;
        public static int JLatexMathView_jlmv_background = 2;
        public static int JLatexMathView_jlmv_latex = 3;
        public static int JLatexMathView_jlmv_textSize = 5;
        public static int JLatexMathView_jlmv_textColor = 4;
    }

    public static final class attr {

        private attr() {}

        // latex
        public static int jlmv_latex = 2130903664;

        // text color
        public static int jlmv_textColor = 2130903665;

        // background color
        public static int jlmv_background = 2130903663;

        // text size
        public static int jlmv_textSize = 2130903666;

        // horizontal alignment
        public static int jlmv_alignHorizontal = 2130903661;

        // vertical alignment
        public static int jlmv_alignVertical = 2130903662;
    }
}
