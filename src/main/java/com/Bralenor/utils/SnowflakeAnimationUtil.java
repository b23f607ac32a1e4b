package com.Bralenor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The home screen's festive snowfall.
 */
public final class SnowflakeAnimationUtil {
    private SnowflakeAnimationUtil() {
    }

    /**
     * Flakes made of up to three bitmaps fall down the view, each with its own size, speed and
     * drift, and start again from the top when they leave it. The snowfall stops after the timer
     * (ms); with no timer set it runs until the view goes.
     */
    public static class SnowflakeView extends View {
        private static final int FLAKE_COUNT = 40;

        private final Random random = new Random();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private final RectF rect = new RectF();
        private final List<Bitmap> images = new ArrayList<>();
        private final List<Flake> flakes = new ArrayList<>();
        private long timer;
        private long startedAt;
        private long lastFrame;

        public SnowflakeView(Context context) {
            super(context);
        }

        public SnowflakeView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /** Starts the snowfall with the given bitmaps; null ones are left out. */
        public void startSnowfall(Bitmap first, Bitmap second, Bitmap third) {
            images.clear();
            for (Bitmap bitmap : new Bitmap[]{first, second, third}) {
                if (bitmap != null) {
                    images.add(bitmap);
                }
            }
            flakes.clear();
            if (images.isEmpty()) {
                invalidate();
                return;
            }
            for (int i = 0; i < FLAKE_COUNT; i++) {
                flakes.add(newFlake(true));
            }
            startedAt = SystemClock.uptimeMillis();
            lastFrame = startedAt;
            postInvalidateOnAnimation();
        }

        /** The snowfall stops this long after it starts (or, when it runs already, after now). */
        public void setTimer(long millis) {
            timer = millis;
            if (!flakes.isEmpty()) {
                startedAt = SystemClock.uptimeMillis();
            }
        }

        private Flake newFlake(boolean anywhere) {
            Flake flake = new Flake();
            flake.image = images.get(random.nextInt(images.size()));
            flake.size = (24 + random.nextInt(32)) * getResources().getDisplayMetrics().density;
            flake.x = random.nextFloat() * Math.max(1, getWidth());
            flake.y = anywhere ? random.nextFloat() * Math.max(1, getHeight()) - flake.size : -flake.size;
            flake.speed = 0.05f + random.nextFloat() * 0.15f;
            flake.drift = (random.nextFloat() - 0.5f) * 0.05f;
            return flake;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (flakes.isEmpty()) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            if (timer > 0 && now - startedAt >= timer) {
                flakes.clear();
                return;
            }
            long elapsed = now - lastFrame;
            lastFrame = now;
            for (int i = 0; i < flakes.size(); i++) {
                Flake flake = flakes.get(i);
                flake.y += flake.speed * elapsed;
                flake.x += flake.drift * elapsed;
                if (flake.y > getHeight()) {
                    flake = newFlake(false);
                    flakes.set(i, flake);
                }
                rect.set(flake.x, flake.y, flake.x + flake.size, flake.y + flake.size);
                canvas.drawBitmap(flake.image, null, rect, paint);
            }
            postInvalidateOnAnimation();
        }

        private static final class Flake {
            Bitmap image;
            float x;
            float y;
            float size;
            float speed;
            float drift;
        }
    }
}
