/*
 * Animates a bitmap along a red circular track on a SurfaceView, drawing from a background thread.
 * onResume starts the thread; run builds the paints, then for each frame while the surface is
 * valid it locks the canvas, strokes the circle, advances the angle in motionBallOther and draws
 * the bitmap centred on the new point before posting the frame. canDraw is shared between the
 * thread calling onResume/onPause and the drawing thread. The animation stops itself when the
 * angle passes 270 degrees, because motionBallOther then calls onPause from the drawing thread.
 */
package com.base.myapplication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.yixia.camera.R;

public class Myview extends SurfaceView implements Runnable {
    Thread thread;
    /**
     * Set by onResume and cleared by onPause, possibly from another thread; volatile lets the run
     * loop see the change and stop after its current frame.
     */
    volatile boolean canDraw;
    /**
     * Only valid between lockCanvas and unlockCanvasAndPost inside run, so the draw helpers must
     * only be called from there.
     */
    Canvas canvas;

    SurfaceHolder holder;

    Paint red_paint_brush_fill;
    Paint bule_paint_brush_fill;
    Paint grenn_paint_brush_fill;
    Paint red_paint_brush_stroke;
    Paint bule_paint_brush_stroke;
    Paint grenn_paint_brush_stroke;

    Bitmap backgroud;
    private Bitmap circle;
    private Bitmap ball_cicle;
    private Bitmap ball_cicle_other;
    private Bitmap ball_cicle_verse;
    private Bitmap ball_cicle_other_other;
    private Path cirlclePath;
    private Path squarePath;

    Path trangl = null;
    /**
     * Radius in pixels, shared by the stroked track and the bitmap's orbit so that the bitmap's
     * centre stays on the ring.
     */
    int radis = 800;
    /**
     * Angles are kept in degrees and converted with Math.toRadians at each use.
     */
    double theta = 0;
    double theta_other = 0;
    double theta_other_verser;

    int circle_x = 130;
    int circle_y = 130;

    float ball_circle_x = 0;
    float ball_circle_y = 0;
    float ball_circle_other_x = 0;
    float ball_cicle_other_y = 0;
    float ball_circle_other_vs_x = 0;
    float ball_cicle_other_vs_y = 1;

    public Myview(Context context, AttributeSet attrs) {
        super(context, attrs);

        holder = getHolder();
        // Bitmaps are decoded once here, so the frame loop only draws bitmaps that are already
        // loaded.
        backgroud = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

        circle = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        ball_cicle = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        ball_cicle_other = BitmapFactory.decodeResource(getResources(), com.TalleVik.LoveSkating.R.drawable.a_right);
        ball_cicle_verse = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        ball_cicle_other_other = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);


    }

    @Override
    public void run() {
        // Paints are created on the drawing thread before the first frame, so drawCircle's red
        // stroke exists by the time it is used.
        prebrush();
        while (canDraw) {
            // Frames are skipped while the surface is not created or already destroyed, since
            // lockCanvas needs a valid surface.
            if (holder.getSurface().isValid()) {
                canvas = holder.lockCanvas();

                drawCircle();

                // The position is advanced before drawing, so the first frame already shows the
                // angle-0 point, (800, 0), at the top of the circle.
                motionBallOther();
                // Subtracting half the bitmap size centres it on the computed point; integer
                // division drops an odd pixel.
                canvas.drawBitmap(ball_cicle_other, ball_circle_other_x - (ball_cicle_other.getWidth() / 2),
                        ball_cicle_other_y - (ball_cicle_other.getHeight() / 2), null);

                holder.unlockCanvasAndPost(canvas);
            }
        }

    }

    public void motionBall() {

        // theta takes 0, 2, ..., 360, so the point makes one full turn around (500, 400) in 181
        // calls and then holds its last position.
        if (theta <= 360) {
            ball_circle_x = (float) (500 + radis * Math.sin(Math.toRadians(theta)));
            ball_circle_y = (float) (400 - radis * Math.cos(Math.toRadians(theta)));
            theta += 2;
        }
        if (theta == 362 && theta_other == 271 && theta_other_verser == 271) {
            onPause();
        }

    }

    public void motionBallOther() {

        // In 4-degree steps the angle takes 0 to 268, which gives 68 positions; at 90 degrees the
        // point is (1600, 800), so on screen, where y grows downward, the ball moves clockwise
        // from the top.
        if (theta_other <= 270) {
            ball_circle_other_x = (float) (radis * Math.sin(Math.toRadians(theta_other)) + 800);
            ball_cicle_other_y = (float) (800 - radis * Math.cos(Math.toRadians(theta_other)));
            theta_other += 4;
        } else {
            // Once the angle is 272, onPause runs on the drawing thread and only clears canDraw,
            // so this frame is still posted and the loop then exits.
            onPause();
        }

    }

    public void motionBallOtherverser() {

        if (theta_other_verser <= 270) {
            // The sine term is subtracted, which mirrors motionBallOther, so this point turns the
            // other way around (800, 800).
            ball_circle_other_vs_x = (float) (800 - radis * Math.sin(Math.toRadians(theta_other_verser)));
            ball_cicle_other_vs_y = (float) (800 - radis * Math.cos(Math.toRadians(theta_other_verser)));
            theta_other_verser += 1;
        }

    }

    private void motionCircle(int speed) {

        // Each branch walks one side of the square between 130 and 650. A corner can fire two
        // branches in one call: at (649, 130) with speed 1, x becomes 650 and the next branch
        // already moves y to 131. The equality tests need speed to divide 520; with 3, x jumps
        // from 649 to 652, no branch matches any more and the point stops.
        if (circle_y == 130 && circle_x < 650) {
            circle_x += speed;
        }
        if (circle_x == 650 && circle_y < 650) {
            circle_y += speed;
        }
        if (circle_y == 650 && circle_x > 130) {
            circle_x -= speed;
        }
        if (circle_x == 130 && circle_y > 130) {
            circle_y -= speed;
        }
    }

    public void drawCircle() {
        canvas.drawCircle(800, 800, radis, red_paint_brush_stroke);
    }

    public void drawCircleVerser() {
        canvas.drawCircle(800, 400, radis, red_paint_brush_stroke);
    }

    public void onResume() {
        canDraw = true;
        thread = new Thread(this);
        thread.start();
    }

    public void onPause() {
        canDraw = false;
        // the drawing thread cannot wait for itself; its loop ends on its own
        if (Thread.currentThread() == thread) {
            return;
        }
        // The join is retried after an interrupt, so the method returns only once run has ended;
        // thread is then dropped and onResume creates a fresh one.
        while (true) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                continue;
            }
            thread = null;
            break;
        }
    }

    public void prebrush() {
        red_paint_brush_fill = new Paint();
        red_paint_brush_fill.setColor(Color.RED);
        red_paint_brush_fill.setStyle(Paint.Style.FILL);


        bule_paint_brush_fill = new Paint();
        bule_paint_brush_fill.setColor(Color.BLUE);
        bule_paint_brush_fill.setStyle(Paint.Style.FILL);

        grenn_paint_brush_fill = new Paint();
        grenn_paint_brush_fill.setColor(Color.GREEN);
        grenn_paint_brush_fill.setStyle(Paint.Style.FILL);

        // This 10-pixel red stroke draws both circles.
        red_paint_brush_stroke = new Paint();
        red_paint_brush_stroke.setColor(Color.RED);
        red_paint_brush_stroke.setStyle(Paint.Style.STROKE);
        red_paint_brush_stroke.setStrokeWidth(10);


        bule_paint_brush_stroke = new Paint();
        bule_paint_brush_stroke.setColor(Color.BLUE);
        bule_paint_brush_stroke.setStyle(Paint.Style.STROKE);
        bule_paint_brush_stroke.setStrokeWidth(10);

        grenn_paint_brush_stroke = new Paint();
        grenn_paint_brush_stroke.setColor(Color.GREEN);
        grenn_paint_brush_stroke.setStyle(Paint.Style.STROKE);
        grenn_paint_brush_stroke.setStrokeWidth(10);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        int key = event.getAction();
        switch (key) {

        }
        // Events are passed on unchanged to SurfaceView's own handling.
        return super.onTouchEvent(event);
    }
}
