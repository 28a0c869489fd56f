package androidx.recyclerview;

public final class R {
  private R() {}

  /** Attribute declarations. */
  public static final class attr {
    public static int fastScrollEnabled = 2130968726;
    public static int fastScrollHorizontalThumbDrawable = 2130968727;
    public static int fastScrollHorizontalTrackDrawable = 2130968728;
    public static int fastScrollVerticalThumbDrawable = 2130968729;
    public static int fastScrollVerticalTrackDrawable = 2130968730;
    public static int layoutManager = 2130968770;
    public static int recyclerViewStyle = 2130968833;
    public static int reverseLayout = 2130968841;
    public static int spanCount = 2130968886;
    public static int stackFromEnd = 2130968892;

    private attr() {}
  }

  /** Dimension declarations. */
  public static final class dimen {
    public static int fastscroll_default_thickness = 2131165311;
    public static int fastscroll_margin = 2131165312;
    public static int fastscroll_minimum_range = 2131165313;
    public static int item_touch_helper_max_drag_scroll_per_frame = 2131165323;
    public static int item_touch_helper_swipe_escape_max_velocity = 2131165324;
    public static int item_touch_helper_swipe_escape_velocity = 2131165325;

    private dimen() {}
  }

  /** ID declarations. */
  public static final class id {
    public static int item_touch_helper_previous_elevation = 2131361981;

    private id() {}
  }

  /** Attrs. */
  public static final class styleable {
    /**
     * Attributes that can be used with a RecyclerView.
     * @see #RecyclerView_android_clipToPadding
     * @see #RecyclerView_android_descendantFocusability
     * @see #RecyclerView_android_orientation
     * @see #RecyclerView_fastScrollEnabled
     * @see #RecyclerView_fastScrollHorizontalThumbDrawable
     * @see #RecyclerView_fastScrollHorizontalTrackDrawable
     * @see #RecyclerView_fastScrollVerticalThumbDrawable
     * @see #RecyclerView_fastScrollVerticalTrackDrawable
     * @see #RecyclerView_layoutManager
     * @see #RecyclerView_reverseLayout
     * @see #RecyclerView_spanCount
     * @see #RecyclerView_stackFromEnd
     */
    public static int[] RecyclerView = {
      16842948, 16842987, 16842993, 2130968726,
      2130968727, 2130968728, 2130968729, 2130968730,
      2130968770, 2130968841, 2130968886, 2130968892
    };
    /**
     * This symbol is the offset where the {@link android.R.attr#clipToPadding}
     * attribute's value can be found in the {@link #RecyclerView} array.
     * @attr name android:clipToPadding
     */
    public static int RecyclerView_android_clipToPadding = 1;
    /**
     * This symbol is the offset where the {@link android.R.attr#descendantFocusability}
     * attribute's value can be found in the {@link #RecyclerView} array.
     * @attr name android:descendantFocusability
     */
    public static int RecyclerView_android_descendantFocusability = 2;
    /**
     * This symbol is the offset where the {@link android.R.attr#orientation}
     * attribute's value can be found in the {@link #RecyclerView} array.
     * @attr name android:orientation
     */
    public static int RecyclerView_android_orientation = 0;
    /**
     * @attr name androidx.recyclerview.widget:fastScrollEnabled
     */
    public static int RecyclerView_fastScrollEnabled = 3;
    /**
     * @attr name androidx.recyclerview.widget:fastScrollHorizontalThumbDrawable
     */
    public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
    /**
     * @attr name androidx.recyclerview.widget:fastScrollHorizontalTrackDrawable
     */
    public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
    /**
     * @attr name androidx.recyclerview.widget:fastScrollVerticalThumbDrawable
     */
    public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
    /**
     * @attr name androidx.recyclerview.widget:fastScrollVerticalTrackDrawable
     */
    public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
    /**
     * @attr name androidx.recyclerview.widget:layoutManager
     */
    public static int RecyclerView_layoutManager = 8;
    /**
     * @attr name androidx.recyclerview.widget:reverseLayout
     */
    public static int RecyclerView_reverseLayout = 9;
    /**
     * @attr name androidx.recyclerview.widget:spanCount
     */
    public static int RecyclerView_spanCount = 10;
    /**
     * @attr name androidx.recyclerview.widget:stackFromEnd
     */
    public static int RecyclerView_stackFromEnd = 11;
    private styleable() {}

  }
}
