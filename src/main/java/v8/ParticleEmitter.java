/*
 * Throws copies of one bitmap from a view through a transparent overlay, the inner Field view,
 * laid over the activity's content root. A single ValueAnimator runs for emittingTime + timeToLive
 * ms. On each frame it spawns the particles due by then, and Field.update recomputes every live
 * particle's position, rotation and alpha from its age. onDraw then paints them, and the overlay
 * is removed when the animator ends. Field reads decay and decayAngle once, when it is built, so
 * setDecay must come before emit or emitBurst. The other ranges are read at each spawn.
 */
package v8;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Particles of one bitmap thrown from a view, drawn over the activity's content. Each particle
 * lives timeToLive ms and gets a random speed (px/ms) and direction, size (times the bitmap),
 * rotation speed (degrees/s) and alpha from the ranges set; the decay pulls it at the given angle
 * (px/ms², degrees), and it fades out over its last fadeOut ms. At most maxParticles are alive.
 */
public class ParticleEmitter {
    private final Activity activity;
    private final int maxParticles;
    private final Bitmap bitmap;
    private final long timeToLive;
    private final Random random = new Random();

    private float speedMin;
    private float speedMax;
    private float sizeMin = 1f;
    private float sizeMax = 1f;
    private int angleMin = 0;
    private int angleMax = 360;
    private float rotationMin;
    private float rotationMax;
    private float alphaMin = 1f;
    private float alphaMax = 1f;
    private float decay;
    private int decayAngle;
    private long fadeOut;
    private Interpolator fadeInterpolator = new LinearInterpolator();

    public ParticleEmitter(Activity activity, int maxParticles, Bitmap bitmap, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.bitmap = bitmap;
        this.timeToLive = timeToLive;
    }

    public void setSpeedRange(float min, float max) {
        speedMin = min;
        speedMax = max;
    }

    /**
     * Besides the size, this sets the range of the emission direction that spawn draws each
     * particle's angle from.
     */
    public void setSizeRange(float min, float max, int minAngle, int maxAngle) {
        sizeMin = min;
        sizeMax = max;
        angleMin = minAngle;
        angleMax = maxAngle;
    }

    public void setRotationRange(float min, float max) {
        rotationMin = min;
        rotationMax = max;
    }

    public void setAlphaRange(float min, float max) {
        alphaMin = min;
        alphaMax = max;
    }

    /**
     * acceleration is in px/ms² and angle in degrees; Field turns them into x and y components.
     */
    public void setDecay(float acceleration, int angle) {
        decay = acceleration;
        decayAngle = angle;
    }

    /**
     * The fade covers the last millis of each particle's life; interpolator output 0..1 is
     * subtracted from full opacity.
     */
    public void setFadeOut(long millis, Interpolator interpolator) {
        fadeOut = millis;
        fadeInterpolator = interpolator;
    }

    /** particlesPerSecond particles from random points of the emitter view, for emittingTime ms. */
    public void emit(View emitter, int particlesPerSecond, long emittingTime) {
        start(emitter, Gravity.NO_GRAVITY, 0, particlesPerSecond, emittingTime);
    }

    /** count particles at once from the point of the emitter view that gravity names. */
    public void emitBurst(View emitter, int count, int gravity) {
        start(emitter, gravity, count, 0, 0);
    }

    private void start(View emitter, int gravity, int burst, int perSecond, long emittingTime) {
        ViewGroup root = activity.findViewById(android.R.id.content);
        // Without a bitmap or a content root nothing is added and no animation runs.
        if (bitmap == null || root == null) {
            return;
        }
        int[] rootPos = new int[2];
        int[] emitterPos = new int[2];
        root.getLocationInWindow(rootPos);
        emitter.getLocationInWindow(emitterPos);
        // Field fills the root, so the emitter's window position is made relative to the root. An
        // emitter at (100, 300) in a root at (0, 80) gives left 100, top 220.
        float left = emitterPos[0] - rootPos[0];
        float top = emitterPos[1] - rootPos[1];
        Field field = new Field(activity, left, top, emitter.getWidth(), emitter.getHeight(), gravity);
        root.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Burst particles are born at play time 0, before the animator starts, and they count
        // toward field.emitted.
        for (int i = 0; i < burst; i++) {
            field.spawn(0);
        }
        // The extra timeToLive lets a particle emitted at the end of emittingTime live its full
        // life before the overlay goes. A burst has emittingTime 0, so it runs for just
        // timeToLive.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(emittingTime + timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            long now = a.getCurrentPlayTime();
            // This counts the particles due so far, capped at emittingTime. At 20 per second and
            // 250 ms, 250 * 20 / 1000 = 5. The while loop catches up on frames that were skipped.
            // In burst mode perSecond is 0, so nothing more is due.
            long due = Math.min(now, emittingTime) * perSecond / 1000;
            while (field.emitted < burst + due) {
                field.spawn(now);
            }
            field.update(now);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the overlay drops every particle still held.
                root.removeView(field);
            }
        });
        animator.start();
    }

    /**
     * Uniform in [min, max); when min equals max the value is always min.
     */
    private float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    /**
     * x0, y0 are the start point, vx, vy in px/ms, and born the animator time in ms. x, y,
     * currentRotation and currentAlpha are rewritten on each update.
     */
    private static final class Particle {
        float x0;
        float y0;
        float vx;
        float vy;
        float scale;
        float rotation;
        float rotationSpeed;
        float alpha;
        long born;
        float x;
        float y;
        float currentRotation;
        float currentAlpha;
    }

    private final class Field extends View {
        private final float left;
        private final float top;
        private final int width;
        private final int height;
        private final int gravity;
        private final List<Particle> particles = new ArrayList<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private final Matrix matrix = new Matrix();
        private final float ax;
        private final float ay;
        /**
         * Counts every spawn call, including ones dropped at the cap, so a full field does not
         * build a backlog the while loop in start would later flush.
         */
        private int emitted;

        Field(Context context, float left, float top, int width, int height, int gravity) {
            super(context);
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
            this.gravity = gravity;
            // The components are fixed here, so a later setDecay does not change a field already
            // running.
            double decayRad = Math.toRadians(decayAngle);
            ax = (float) (decay * Math.cos(decayRad));
            ay = (float) (decay * Math.sin(decayRad));
        }

        void spawn(long now) {
            emitted++;
            // At maxParticles the spawn is counted but no particle is made.
            if (particles.size() >= maxParticles) {
                return;
            }
            Particle p = new Particle();
            // NO_GRAVITY spreads particles over the emitter's bounds. Otherwise any side the
            // gravity does not name falls to the middle, so TOP | RIGHT gives (left + width, top).
            if (gravity == Gravity.NO_GRAVITY) {
                p.x0 = left + random.nextFloat() * width;
                p.y0 = top + random.nextFloat() * height;
            } else {
                int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
                p.x0 = left + (horizontal == Gravity.LEFT ? 0 : horizontal == Gravity.RIGHT ? width : width / 2f);
                p.y0 = top + (vertical == Gravity.TOP ? 0 : vertical == Gravity.BOTTOM ? height : height / 2f);
            }
            float speed = between(speedMin, speedMax);
            // Angles go clockwise from the right, since screen y grows downward; 90 degrees points
            // down.
            double angle = Math.toRadians(between(angleMin, angleMax));
            p.vx = (float) (speed * Math.cos(angle));
            p.vy = (float) (speed * Math.sin(angle));
            p.scale = between(sizeMin, sizeMax);
            // The starting rotation is random over a full turn; only the rotation speed comes from
            // the range.
            p.rotation = random.nextFloat() * 360f;
            p.rotationSpeed = between(rotationMin, rotationMax);
            p.alpha = between(alphaMin, alphaMax);
            p.born = now;
            particles.add(p);
        }

        void update(long now) {
            Iterator<Particle> it = particles.iterator();
            while (it.hasNext()) {
                Particle p = it.next();
                long t = now - p.born;
                // A particle older than timeToLive is dropped from the list and no longer drawn.
                if (t > timeToLive) {
                    it.remove();
                    continue;
                }
                // Position under constant acceleration: with vx 0.2 px/ms and no decay, t = 500 ms
                // puts it 100 px right of x0.
                p.x = p.x0 + p.vx * t + 0.5f * ax * t * t;
                p.y = p.y0 + p.vy * t + 0.5f * ay * t * t;
                // rotationSpeed is in degrees per second while t is in ms, hence the division by
                // 1000.
                p.currentRotation = p.rotation + p.rotationSpeed * t / 1000f;
                float fade = 1f;
                long fadeStart = timeToLive - fadeOut;
                // With timeToLive 2000 and fadeOut 500, fading starts at 1500. At t = 1750 a
                // linear fade gives 1 - 0.5 = 0.5 of the particle's alpha.
                if (fadeOut > 0 && t > fadeStart) {
                    fade = 1f - fadeInterpolator.getInterpolation((t - fadeStart) / (float) fadeOut);
                }
                p.currentAlpha = p.alpha * fade;
            }
            // Requests a redraw so onDraw shows the positions just computed.
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (Particle p : particles) {
                matrix.reset();
                // Scale and rotate about the bitmap's center, then translate that center to (x,
                // y).
                matrix.postScale(p.scale, p.scale, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                matrix.postRotate(p.currentRotation, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                matrix.postTranslate(p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight() / 2f);
                // currentAlpha is clamped to 0..1 before scaling to the paint's 0..255.
                paint.setAlpha(Math.round(255 * Math.max(0f, Math.min(1f, p.currentAlpha))));
                canvas.drawBitmap(bitmap, matrix, paint);
            }
        }
    }
}
