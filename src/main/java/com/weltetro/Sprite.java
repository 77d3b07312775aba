package com.weltetro;

import android.graphics.Bitmap;

/**
 * One pulsing image of the live wallpaper: WallpaperActivity draws it at (x, y) with its scale,
 * rotation and alpha, and moves scale and alpha up and down each frame.
 */
public class Sprite {
	public Bitmap bitmap;
	public int x, y;
	public float scale;
	public int rotation;
	public int alpha;
	public boolean shrinking = false;
	public boolean alphaDecreasing = false;
	
	public Sprite(Bitmap bitmap, int x, int y, float scale, int rotation, int alpha) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.scale = scale;
		this.rotation = rotation;
		this.alpha = alpha;
	}
}
