/*
 * Runs the wallpaper engine without a screen: frames are drawn into a 90 × 160 bitmap canvas and
 * read back from the shadow canvas's text description of its draw calls, and the frame loop
 * advances by idling the main looper. bg3 is stored before the engine is created, so the first
 * frame already uses it.
 */
package com.weltetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    SharedPreferences prefs;
    WallpaperActivity service;
    WallpaperActivity.WallpaperEngine engine;

    @Before
    public void create() {
        service = Robolectric.setupService(WallpaperActivity.class);
        prefs = service.getSharedPreferences(WallpaperActivity.prefsName, 0);
        prefs.edit().putString("optionBackground", "bg3").commit();
        engine = (WallpaperActivity.WallpaperEngine) service.onCreateEngine();
    }

    String drawnFrame() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888));
        engine.drawScene(canvas);
        return shadowOf(canvas).getDescription();
    }

    @Test
    public void engineDrawsStoredBackgroundStretchedAndReloadsOnSettingsChange() {
        String frame = drawnFrame();
        // The background is drawn at the origin, stretched to the canvas's full size; the same
        // frame holds 15 draws of drawables whose names start with "e", counted by splitting on
        // that text.
        assertTrue(frame, frame.contains("drawable/bg3 at (0,0) with height=160 and width=90"));
        assertEquals(15, frame.split("drawable/e").length - 1);

        // Changing the stored choices while the engine runs reloads the background and sets the
        // service's speed.
        prefs.edit().putString("optionBackground", "bg7").putString("optionTwo", "0.04").commit();
        assertTrue(drawnFrame().contains("drawable/bg7 at (0,0)"));
        assertEquals(0.04f, service.speed, 0f);
    }

    @Test
    public void spritesPulseEvery40msWhileVisibleAndTouchMovesOne() {
        // The surface size sets up the sprites; the first one is then followed through the frames.
        engine.onSurfaceChanged(null, 0, 480, 800);
        Sprite first = engine.list.get(0);
        engine.onOffsetsChanged(0, 0, 0, 0, 0, 0); // a scroll makes it visible and starts the frames
        // Each 40 ms frame raises the scale by 0.02 and the alpha by 1, so 0.82 and 51 become 0.84
        // and 52.
        assertEquals(0.82f, first.scale, 1e-5f);
        assertEquals(51, first.alpha);
        ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
        assertEquals(0.84f, first.scale, 1e-5f);
        assertEquals(52, first.alpha);

        // Once the surface is gone no frame runs; 400 ms would otherwise be ten frames and change
        // the scale.
        engine.onSurfaceDestroyed(null);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(0.84f, first.scale, 1e-5f);

        // spawnAtTouch moves exactly one sprite to the last touch point (33, 44), at full alpha
        // and scale 1.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 33, 44, 0));
        engine.spawnAtTouch(null);
        int moved = 0;
        for (Sprite s : engine.list) {
            if (s.x == 33 && s.y == 44 && s.alpha == 255 && s.scale == 1.0f) {
                moved++;
            }
        }
        assertEquals(1, moved);
    }
}
