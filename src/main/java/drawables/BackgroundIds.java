package drawables;

import com.RacingCarsLiveWallpaper.R;

/**
 * The wallpaper's backgrounds: UIApplication counts and sorts every field named "bg" followed by
 * its number, each the drawable of the same name.
 */
public class BackgroundIds {
	public static final int bg1 = R.drawable.bg1;
	public static final int bg2 = R.drawable.bg2;
	public static final int bg3 = R.drawable.bg3;
	public static final int bg4 = R.drawable.bg4;
	public static final int bg5 = R.drawable.bg5;
	public static final int bg6 = R.drawable.bg6;
	public static final int bg7 = R.drawable.bg7;
	public static final int bg8 = R.drawable.bg8;
	public static final int bg9 = R.drawable.bg9;
	public static final int bg10 = R.drawable.bg10;
}
