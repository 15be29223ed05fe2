package androidx.recyclerview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int fastScrollEnabled = 2130968989;
        public static final int fastScrollHorizontalThumbDrawable = 2130968990;
        public static final int fastScrollHorizontalTrackDrawable = 2130968991;
        public static final int fastScrollVerticalThumbDrawable = 2130968992;
        public static final int fastScrollVerticalTrackDrawable = 2130968993;
        public static final int layoutManager = 2130969137;
        public static final int recyclerViewStyle = 2130969432;
        public static final int reverseLayout = 2130969437;
        public static final int spanCount = 2130969514;
        public static final int stackFromEnd = 2130969525;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int fastscroll_default_thickness = 2131165343;
        public static final int fastscroll_margin = 2131165344;
        public static final int fastscroll_minimum_range = 2131165345;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165365;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165366;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165367;

        private dimen() {
        }
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131296647;

        private id() {
        }
    }

    public static final class styleable {
        public static final int[] RecyclerView = new int[]{16842948, 16842987, 16842993, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130969137, 2130969437, 2130969514, 2130969525};
        public static final int RecyclerView_android_clipToPadding = 1;
        public static final int RecyclerView_android_descendantFocusability = 2;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 3;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static final int RecyclerView_layoutManager = 8;
        public static final int RecyclerView_reverseLayout = 9;
        public static final int RecyclerView_spanCount = 10;
        public static final int RecyclerView_stackFromEnd = 11;

        private styleable() {
        }
    }
}
