package androidx.coordinatorlayout;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130903330;
        public static final int keylines = 2130903593;
        public static final int layout_anchor = 2130903603;
        public static final int layout_anchorGravity = 2130903604;
        public static final int layout_behavior = 2130903605;
        public static final int layout_dodgeInsetEdges = 2130903654;
        public static final int layout_insetEdge = 2130903664;
        public static final int layout_keyline = 2130903665;
        public static final int statusBarBackground = 2130903940;

        private attr() {
        }
    }

    public static final class id {
        public static final int bottom = 2131296357;
        public static final int end = 2131296456;
        public static final int left = 2131296522;
        public static final int none = 2131296615;
        public static final int right = 2131296656;
        public static final int start = 2131296720;
        public static final int top = 2131296782;

        private id() {
        }
    }

    public static final class style {
        public static final int Widget_Support_CoordinatorLayout = 2131821569;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] CoordinatorLayout = {2130903593, 2130903940};
        public static final int[] CoordinatorLayout_Layout = {16842931, 2130903603, 2130903604, 2130903605, 2130903654, 2130903664, 2130903665};

        private styleable() {
        }
    }
}
