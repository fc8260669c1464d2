package android.support.b;

public final class R
{
	public static final class id
	{
		/**
		 * Id values must match the app's packaged resource table.
		 */
		public static final int transition_current_scene;
		public static final int transition_scene_layoutid_cache;

		static
		{
			transition_current_scene = 2131689673;
			transition_scene_layoutid_cache = 2131689674;
		}
	}
}
