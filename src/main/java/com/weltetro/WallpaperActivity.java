/*
 * Runs a live wallpaper that stretches a chosen background image across the surface and animates
 * fifteen sprites over it, each pulsing in size and opacity and jumping to a random spot when it
 * shrinks to nothing. The service holds state that every engine shares: density, decode options,
 * the background bitmap, the speed step, the surface size and the visible flag. It listens to the
 * preferences file named by prefsName, so background or speed edits show on the next frame. Each
 * WallpaperEngine keeps its own sprites and runs a loop in which drawFrame paints, applies a
 * pending touch, advances the sprites and reposts itself every 40 ms while visible is true.
 */
package com.weltetro;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.RacingCarsLiveWallpaper.R;

import java.util.ArrayList;
import java.util.Random;

@SuppressWarnings("deprecation")
public class WallpaperActivity extends WallpaperService implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Decoded from the drawable named by the optionBackground preference and held by the service,
     * so every engine draws the same bitmap and a preference change swaps it for all of them.
     */
    Bitmap background;
    double ticker = 0.0;
    public static boolean debugEnabled = false;
    /**
     * Display density factor, used by the engine to turn the sprites' dp coordinates into pixels.
     */
    public float density;
    /**
     * Name of the preferences file also opened by the settings screen; both sides must use the
     * same name for changes made there to reach onSharedPreferenceChanged here.
     */
    public static String prefsName;
    /**
     * Surface size from the latest onSurfaceChanged. updateSprites passes these to Random.nextInt,
     * which throws unless the bound is positive, so no sprite may reach its reset before a surface
     * size has arrived.
     */
    int width, height;
    Random generator;
    /**
     * Step added to or taken from each sprite's scale per frame, parsed from the optionTwo string
     * (default 0.02).
     */
    float speed;
    BitmapFactory.Options spriteOptions;


    private SharedPreferences prefs;
    /**
     * Shared by all engines: the frame loop reposts itself only while this is true, and several
     * callbacks set it to restart drawing.
     */
    private boolean visible;
    /**
     * Handler on the looper of the thread that creates the service; each engine posts and removes
     * only its own frameCallback here.
     */
    private final Handler handler = new Handler();


    @Override
    public void onCreate() {
        super.onCreate();
        // Set density variable
        density = this.getResources().getDisplayMetrics().density;

        generator = new Random();
        // Used only below KitKat: ARGB_4444 stores two bytes per pixel instead of four, halving
        // sprite memory at the cost of colour depth.
        spriteOptions = new BitmapFactory.Options();
        spriteOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
        spriteOptions.inPurgeable = true;
        spriteOptions.inInputShareable = true;

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Background and speed are both reloaded on every change, whatever the key. The stored
        // string is a drawable name that is resolved to an id at run time.
        String picture = sharedPreferences.getString("optionBackground", this.getString(R.string.firstPicture));
        // Reads through the prefs field, not the argument, so prefs must be assigned before this
        // first runs, as the engine constructor ensures. Float.valueOf throws
        // NumberFormatException on a non-numeric string.
        speed = Float.valueOf(prefs.getString("optionTwo", "0.02"));


        // getIdentifier returns 0 when no drawable has that name.
        int backgroundResId = WallpaperActivity.this.getResources().getIdentifier(picture, "drawable",
                getPackageName());

        background = BitmapFactory.decodeResource(getResources(), backgroundResId);

    }

    /**
     * One engine per wallpaper instance, for example a preview and the installed wallpaper at
     * once. Each owns its sprite list, touch state and frame callback.
     */
    class WallpaperEngine extends Engine {

        private final Paint spritePaint = new Paint();
        private final Paint backgroundPaint = new Paint();
        private float offsetX;
        private float offsetY;
        /**
         * A value of -1 means no pending touch; onTouchEvent stores real coordinates on a down
         * event and spawnAtTouch consumes them.
         */
        private float touchX = -1;
        private float touchY = -1;

        Canvas c;
        SurfaceHolder holder;

        /**
         * Set once a down event has been applied, so one touch respawns a sprite only once;
         * cleared by the next non-down event.
         */
        boolean touchHandled = false;

        Matrix m = new Matrix();

        ArrayList<Sprite> list = new ArrayList<Sprite>();


        public WallpaperEngine() {
            spritePaint.setTextSize(72);
            spritePaint.setAntiAlias(true);
            spritePaint.setFilterBitmap(true);
            spritePaint.setDither(true);
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setFilterBitmap(true);
            backgroundPaint.setDither(true);

            // prefs must be set before the direct onSharedPreferenceChanged call below, because
            // that method reads speed through this field.
            prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            prefs.registerOnSharedPreferenceChangeListener(WallpaperActivity.this);
            // Called with a null key to load the background and speed before the first frame.
            onSharedPreferenceChanged(prefs, null);


            String picture = prefs.getString("optionBackground", WallpaperActivity.this.getString(R.string.firstPicture));
            speed = Float.valueOf(prefs.getString("optionTwo", "0.02"));

            int backgroundResId = WallpaperActivity.this.getResources().getIdentifier(picture, "drawable",
                    getPackageName());

            background = BitmapFactory.decodeResource(getResources(), backgroundResId);


            // Below KitKat the sprites decode with spriteOptions, otherwise with default options;
            // both branches build the same fifteen sprites in the same order.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

                // The second and third arguments are dp values converted to pixels and rounded by
                // adding 0.5 before truncating: at density 2, 100 dp gives (int)(200.5) = 200 and
                // 450.3333 dp gives (int)(901.1666) = 901.
                Sprite s1 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.e1, spriteOptions), (int) (20.3333 * density + 0.5), (int) (533.3333 * density + 0.5), 0.8f, 1, 50);
                Sprite s2 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.e2, spriteOptions), (int) (100 * density + 0.5f), (int) (450.3333 * density + 0.5), 0.9f, 57, 120);
                Sprite s3 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.e3, spriteOptions), (int) (120 * density + 0.5f), (int) (500.3333 * density + 0.5), 0.5f, 27, 180);
                Sprite s4 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.e4, spriteOptions), (int) (200 * density + 0.5f), (int) (255.3333 * density + 0.5), 0.7f, 95, 220);
                Sprite s5 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.e5, spriteOptions), (int) (240 * density + 0.5f), (int) (150.3333 * density + 0.5), 0.4f, 25, 20);
                Sprite s6 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.e6, spriteOptions), (int) (280 * density + 0.5f), (int) (350.3333 * density + 0.5), 0.2f, 95, 255);
                Sprite s7 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.e7, spriteOptions), (int) (35 * density + 0.5f), (int) (400.3333 * density + 0.5), 0.5f, 120, 25);
                Sprite s8 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.e8, spriteOptions), (int) (175 * density + 0.5f), (int) (100.3333 * density + 0.5), 0.9f, 2, 200);
                Sprite s9 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.e9, spriteOptions), (int) (280 * density + 0.5f), (int) (300.3333 * density + 0.5), 0.7f, 25, 200);

                // Later sprites reuse earlier drawables, but each decode makes a separate bitmap,
                // so recycling one sprite's bitmap in onDestroy leaves the others intact.
                Sprite s10 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.e1, spriteOptions), (int) (50.3333 * density + 0.5), (int) (533.3333 * density + 0.5), 0.5f, 250, 155);
                Sprite s11 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.e2, spriteOptions), (int) (150.3333 * density + 0.5), (int) (500.3333 * density + 0.5), 0.72f, 200, 24);
                Sprite s12 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.e8, spriteOptions), (int) (300 * density + 0.5f), (int) (533.3333 * density + 0.5), 0.3f, 2, 255);
                Sprite s13 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.e9, spriteOptions), (int) (20 * density + 0.5f), (int) (250.3333 * density + 0.5), 0.1f, 25, 200);
                Sprite s14 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.e3, spriteOptions), (int) (180 * density + 0.5f), (int) (124.3333 * density + 0.5), 0.4f, 85, 200);
                Sprite s15 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.e4, spriteOptions), (int) (280 * density + 0.5f), (int) (200.3333 * density + 0.5), 0.9f, 35, 200);

                list.add(s1);
                list.add(s2);
                list.add(s3);
                list.add(s4);
                list.add(s5);
                list.add(s6);
                list.add(s7);
                list.add(s8);
                list.add(s9);
                list.add(s10);
                list.add(s11);
                list.add(s12);
                list.add(s13);
                list.add(s14);
                list.add(s15);
            }
            else {
                Sprite s1 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.e1), (int) (20.3333 * density + 0.5), (int) (533.3333 * density + 0.5), 0.8f, 1, 50);
                Sprite s2 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.e2), (int) (100 * density + 0.5f), (int) (450.3333 * density + 0.5), 0.9f, 57, 120);
                Sprite s3 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.e3), (int) (120 * density + 0.5f), (int) (500.3333 * density + 0.5), 0.5f, 27, 180);
                Sprite s4 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.e4), (int) (200 * density + 0.5f), (int) (255.3333 * density + 0.5), 0.7f, 95, 220);
                Sprite s5 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.e5), (int) (240 * density + 0.5f), (int) (150.3333 * density + 0.5), 0.4f, 25, 20);
                Sprite s6 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.e6), (int) (280 * density + 0.5f), (int) (350.3333 * density + 0.5), 0.2f, 95, 255);
                Sprite s7 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.e7), (int) (35 * density + 0.5f), (int) (400.3333 * density + 0.5), 0.5f, 120, 25);
                Sprite s8 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.e8), (int) (175 * density + 0.5f), (int) (100.3333 * density + 0.5), 0.9f, 2, 200);
                Sprite s9 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.e9), (int) (280 * density + 0.5f), (int) (300.3333 * density + 0.5), 0.7f, 25, 200);

                Sprite s10 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.e1), (int) (50.3333 * density + 0.5), (int) (533.3333 * density + 0.5), 0.5f, 250, 155);
                Sprite s11 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.e2), (int) (150.3333 * density + 0.5), (int) (500.3333 * density + 0.5), 0.72f, 200, 24);
                Sprite s12 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.e8), (int) (300 * density + 0.5f), (int) (533.3333 * density + 0.5), 0.3f, 2, 255);
                Sprite s13 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.e9), (int) (20 * density + 0.5f), (int) (250.3333 * density + 0.5), 0.1f, 25, 200);
                Sprite s14 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.e3), (int) (180 * density + 0.5f), (int) (124.3333 * density + 0.5), 0.4f, 85, 200);
                Sprite s15 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.e4), (int) (280 * density + 0.5f), (int) (200.3333 * density + 0.5), 0.9f, 35, 200);

                list.add(s1);
                list.add(s2);
                list.add(s3);
                list.add(s4);
                list.add(s5);
                list.add(s6);
                list.add(s7);
                list.add(s8);
                list.add(s9);
                list.add(s10);
                list.add(s11);
                list.add(s12);
                list.add(s13);
                list.add(s14);
                list.add(s15);
            }

            // Paints a first frame at once; the loop only starts here if the shared visible flag
            // is already true.
            drawFrame();


        }

        // region Lifecycle
        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Wallpaper engines get no touch events unless this is enabled, so onTouchEvent
            // depends on it.
            setTouchEventsEnabled(true);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            // Remove handler, recycle sprites
            WallpaperActivity.this.handler.removeCallbacks(this.frameCallback);

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).bitmap != null) {
                    list.get(i).bitmap.recycle();
                    list.get(i).bitmap = null;
                }
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Set visibility variable
            WallpaperActivity.this.visible = visible;
            if (visible) {
                // If becomes visible again, draw a frame
                drawFrame();
                UIApplication.enabled = true;
            } else {
                // If becomes invisible, stop drawing frames
                WallpaperActivity.this.handler
                        .removeCallbacks(this.frameCallback);
                UIApplication.enabled = false;
            }

            // Outside preview mode, UIApplication.enabled is cleared whatever the visibility, so
            // after this method it is true only for a visible preview.
            if (!isPreview()) {
                UIApplication.enabled = false;
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format,
                                     int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);

            offsetX = 0;
            offsetY = 0;
            // Stored on the service, so the engine whose surface changed last sets the range of
            // random positions for every engine.
            WallpaperActivity.this.height = height;
            WallpaperActivity.this.width = width;

            holder = this.getSurfaceHolder();

            c = null;

        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing the flag and the pending callback ends this engine's loop until a later
            // callback sets visible again.
            WallpaperActivity.this.visible = false;

            WallpaperActivity.this.handler.removeCallbacks(this.frameCallback);
        }

        /**
         * The offsets are not applied to drawing. A change only restarts the loop when the shared
         * flag is off.
         */
        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                                     float xOffsetStep, float yOffsetStep, int xPixelOffset,
                                     int yPixelOffset) {

            // Draw a frame if becomes visible
            if (!WallpaperActivity.this.visible) {
                WallpaperActivity.this.visible = true;
                drawFrame();
            }
        }

        /**
         * Posted with a 40 ms delay, giving at most about 25 frames per second.
         */
        private final Runnable frameCallback = new Runnable() {

            @Override
            public void run() {
                drawFrame();
            }
        };

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Get the touch coordinates, update visibility
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Any other action (move, up, cancel) clears the pending touch. A touch therefore
                // spawns a sprite only if a frame runs before the next event arrives.
                touchX = event.getX();
                touchY = event.getY();
                if (!WallpaperActivity.this.visible) {
                    WallpaperActivity.this.visible = true;
                    drawFrame();
                }
            } else {
                touchHandled = false;
                touchX = -1;
                touchY = -1;
            }

            super.onTouchEvent(event);
        }

        // endregion

        void drawFrame() {
            // The unlock sits in finally, so a canvas locked here is posted even if drawing
            // throws.
            holder = this.getSurfaceHolder();
            c = null;
            try {
                c = holder.lockCanvas();
                if (c != null) {
                    drawScene(c);
                    // Runs after drawScene, so a touched sprite appears at its new place on the
                    // next frame.
                    spawnAtTouch(c);
                }
            } finally {
                if (c != null) {
                    try {
                        holder.unlockCanvasAndPost(c);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }

            // drawFrame is called from several callbacks as well as from the loop. Removing any
            // pending callback first keeps a single chain of frames per engine.
            WallpaperActivity.this.handler.removeCallbacks(this.frameCallback);
            if (WallpaperActivity.this.visible) {
                // Sprites advance after the post and even when no canvas could be locked, so the
                // animation state keeps moving while the surface is unavailable.
                updateSprites(c);
                WallpaperActivity.this.handler.postDelayed(this.frameCallback,
                        40);
            }
        }

        void drawScene(Canvas c) {

            c.save();
            c.translate(offsetX, offsetY);

            // The solid fill shows only where the background bitmap is transparent, since the
            // bitmap covers the whole canvas.
            c.drawColor(Color.parseColor("#F772A7"));


            // Source is the whole bitmap and destination the whole canvas, so the image is
            // stretched to the surface without keeping its aspect ratio.
            c.drawBitmap(background, new Rect(0, 0, background.getWidth(), background.getHeight()), new Rect(0, 0,
                            c.getWidth(), c.getHeight()),
                    backgroundPaint);

            for (int i = 0; i < list.size(); i++) {

                Matrix m = new Matrix();

                // The order of the post calls matters. Scale and rotation act about the bitmap's
                // top-left corner, then the result moves to x, y, so x, y is where that corner
                // lands and the sprite spins around it.
                m.postScale(list.get(i).scale, list.get(i).scale);
                m.postRotate(list.get(i).rotation);
                m.postTranslate(list.get(i).x, list.get(i).y);

                spritePaint.setAlpha(list.get(i).alpha);
                c.drawBitmap(list.get(i).bitmap, m, spritePaint);

            }

            c.restore();

        }

        public void updateSprites(Canvas c) {

            for (int i = 0; i < list.size(); i++) {

                if (!list.get(i).shrinking) {
                    list.get(i).scale += speed;
                } else {
                    list.get(i).scale -= speed;
                }

                // Limits are checked after the step, so scale can overshoot by up to one step:
                // with speed 0.02, 0.95 grows to 0.97 before turning. Going from 0.01 to 0.96
                // takes about 48 frames, roughly 1.9 s.
                if (list.get(i).scale >= 0.96) {
                    list.get(i).shrinking = true;
                } else if (list.get(i).scale <= 0.01) {
                    // The reset happens only at the bottom of a shrink, while the sprite is tiny.
                    // It picks a rotation of 0 to 349 degrees and a position within the stored
                    // surface size, then growth starts again.
                    list.get(i).rotation = generator.nextInt(350);
                    list.get(i).shrinking = false;
                    list.get(i).x = generator.nextInt(width);
                    list.get(i).y = generator.nextInt(height);
                }

                if (!list.get(i).alphaDecreasing) {
                    list.get(i).alpha += 1;
                } else {
                    list.get(i).alpha -= 1;
                }

                // Alpha bounces between 50 and 250 by one unit per frame, 200 frames (8 s) each
                // way. A sprite spawned at 255 steps to 256 before turning down.
                if (list.get(i).alpha >= 250) {
                    list.get(i).alphaDecreasing = true;
                } else if (list.get(i).alpha <= 50) {
                    list.get(i).alphaDecreasing = false;
                }

            }

        }


        void spawnAtTouch(Canvas c) {

            if (touchX >= 0 && touchY >= 0 && !touchHandled) {
                touchHandled = true;

                // The bound is size - 1, so the index runs from 0 to size - 2 (0 to 13 for fifteen
                // sprites). The list must hold at least two sprites or nextInt throws.
                int index = generator.nextInt(list.size() - 1);

                if (index < list.size()) {
                    list.get(index).x = (int) touchX;
                    list.get(index).y = (int) touchY;
                    // The chosen sprite restarts fully opaque, at full size and unrotated. With
                    // both direction flags false, the next update grows it to 1.0 + speed, which
                    // turns it to shrinking.
                    list.get(index).alpha = 255;
                    list.get(index).scale = 1.0f;
                    list.get(index).rotation = 0;
                    list.get(index).alphaDecreasing = false;
                    list.get(index).shrinking = false;
                }

            }

        }

    }

}
