package android.support.v7.e;

public final class R
{
	public static final class styleable
	{
		public static final int[] RecyclerView;
		public static final int RecyclerView_android_descendantFocusability;
		public static final int RecyclerView_android_orientation;
		public static final int RecyclerView_layoutManager;
		public static final int RecyclerView_reverseLayout;
		public static final int RecyclerView_spanCount;
		public static final int RecyclerView_stackFromEnd;

		static
		{
			// Each index is a position in the RecyclerView array below. If the array is reordered
			// without renumbering these, reads return the wrong attribute.
			RecyclerView_android_orientation = 0;
			RecyclerView_android_descendantFocusability = 1;
			RecyclerView_layoutManager = 2;
			RecyclerView_spanCount = 3;
			RecyclerView_reverseLayout = 4;
			RecyclerView_stackFromEnd = 5;
			RecyclerView = new int[]{16842948, 16842993, 2130772308, 2130772309, 2130772310, 2130772311};
		}
	}
}
