/*
 * Draws several animated bitmaps on a SurfaceView from a background thread: two move along the
 * edges of a square, and three trace arcs on red circles. onResume starts the thread; run creates
 * the paints, then for each frame while the surface is valid it locks the canvas, advances each
 * position, paints the background, the square, the circles and the bitmaps, and posts the frame.
 * Angles and positions are advanced by the drawing thread, while canDraw is shared with the thread
 * calling onResume/onPause. Touching the queen bitmap logs a line, and motionBall stops the loop
 * once all three angles have finished.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.yixia.camera.R;

public class Myview003 extends SurfaceView implements Runnable {
    Thread thread;
    /**
     * Written by onResume/onPause and read by run's loop on another thread; volatile makes the
     * stop visible at the next loop check.
     */
    volatile boolean canDraw;
    Canvas canvas;

    SurfaceHolder holder;

    Paint red_paint_brush_fill;
    Paint bule_paint_brush_fill;
    Paint grenn_paint_brush_fill;
    Paint red_paint_brush_stroke;
    Paint bule_paint_brush_stroke;
    Paint grenn_paint_brush_stroke;
    Path trangl = null;
    Bitmap backgroud;
    /**
     * Field initialisers run after the super constructor, so getResources already works here.
     */
    Bitmap queen = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
    private Bitmap circle;
    private Bitmap ball_cicle;
    private Bitmap ball_cicle_other;
    private Bitmap ball_cicle_verse;
    private Bitmap ball_cicle_other_other;
    private Path cirlclePath;
    private Path squarePath;

    /**
     * The queen starts at the top-right corner, (650, 130), of the square that drawsquare
     * outlines.
     */
    int queen_x = 650;
    int queen_y = 130;
    /**
     * Radius 400 is shared by both red circles and by the orbits of the three balls, which keeps
     * each ball on its ring.
     */
    int radis = 400;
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

    public Myview003(Context context, AttributeSet attrs) {
        super(context, attrs);

        holder = getHolder();
        backgroud = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

        circle = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        ball_cicle = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        ball_cicle_other = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        ball_cicle_verse = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        ball_cicle_other_other = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);


    }

    @Override
    public void run() {
        prebrush();
        while (canDraw) {
            if (holder.getSurface().isValid()) {
                canvas = holder.lockCanvas();

                // Positions advance before anything is drawn, and the background is painted first,
                // so later draws land on top of it.
                motion(1);
                motionCircle(1);
                canvas.drawBitmap(backgroud, 0, 0, null);
                drawsquare(130, 130, 650, 650);
                // Subtracting half the width and height centres each bitmap on its coordinates;
                // the touch hit box relies on the same centring for the queen.
                canvas.drawBitmap(queen, queen_x - (queen.getWidth() / 2), queen_y - (queen.getHeight() / 2), null);
                canvas.drawBitmap(circle, circle_x - (circle.getWidth() / 2), circle_y - (circle.getHeight() / 2), null);

                motionBall();
                try {
                    // Thread.sleep is static, so this call pauses the current drawing thread, here
                    // for 0 ms.
                    thread.sleep(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                drawCircle();
                canvas.drawBitmap(ball_cicle, ball_circle_x - (ball_cicle.getWidth() / 2),
                        ball_circle_y - (ball_cicle.getHeight() / 2), null);


                motionBallOther();
                canvas.drawBitmap(ball_cicle_other, ball_circle_other_x - (ball_cicle_other.getWidth() / 2),
                        ball_cicle_other_y - (ball_cicle_other.getHeight() / 2), null);

                // This ball moves on the circle around (800, 400), which drawCircleVerser strokes
                // just before the ball is drawn.
                motionBallOtherverser();
                drawCircleVerser();
                canvas.drawBitmap(ball_cicle_verse, ball_circle_other_vs_x - (ball_cicle_verse.getWidth() / 2),
                        ball_cicle_other_vs_y - (ball_cicle_verse.getHeight() / 2), null);
                holder.unlockCanvasAndPost(canvas);
            }
        }

    }

    public void motionBall() {

        // All three angles advance once per frame and motionBall runs first in each frame. theta
        // reaches 362 during frame 181, while theta_other and theta_other_verser first read 271 at
        // the start of frame 272. That frame calls onPause, is still posted, and the loop then
        // ends.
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

        if (theta_other <= 270) {
            // theta_other steps 1 degree per frame from 0 to 270, three quarters of a turn
            // clockwise from the top of the circle around (500, 400); afterwards the ball stays at
            // its last point, (100, 400).
            ball_circle_other_x = (float) (500 + radis * Math.sin(Math.toRadians(theta_other)));
            ball_cicle_other_y = (float) (400 - radis * Math.cos(Math.toRadians(theta_other)));
            theta_other += 1;
        }

    }

    public void motionBallOtherverser() {

        if (theta_other_verser <= 270) {
            // With the sine subtracted, 90 degrees gives (400, 400), so this ball turns
            // counter-clockwise from the top, (800, 0), and stops at (1200, 400) after 270
            // degrees.
            ball_circle_other_vs_x = (float) (800 - radis * Math.sin(Math.toRadians(theta_other_verser)));
            ball_cicle_other_vs_y = (float) (400 - radis * Math.cos(Math.toRadians(theta_other_verser)));
            theta_other_verser += 1;
        }

    }

    private void motionCircle(int speed) {

        // Starting at (130, 130) with speed 1, the bitmap goes clockwise around the square in 2080
        // frames per lap; speed must divide 520 for the corner equality tests to be hit.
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

    private void drawsquare(int part_x, int part_y, int part_x2, int part_y2) {
        // A new Path is built every frame. Each side starts with its own moveTo, so the four lines
        // are separate subpaths, and the 10-pixel stroke ends each one with a cap instead of
        // joining the corners.
        squarePath = new Path();
        squarePath.moveTo(part_x, part_y);
        squarePath.lineTo(part_x2, part_y);

        squarePath.moveTo(part_x2, part_y);
        squarePath.lineTo(part_x2, part_y2);

        squarePath.moveTo(part_x2, part_y2);
        squarePath.lineTo(part_x, part_y2);

        squarePath.moveTo(part_x, part_y2);
        squarePath.lineTo(part_x, part_y);
        canvas.drawPath(squarePath, red_paint_brush_stroke);

    }

    public void drawCircle() {
        // Strokes the ring around (500, 400), the same centre that motionBall and motionBallOther
        // use.
        canvas.drawCircle(500, 400, radis, red_paint_brush_stroke);
    }

    public void drawCircleVerser() {
        canvas.drawCircle(800, 400, radis, red_paint_brush_stroke);
    }

    public void onResume() {
        canDraw = true;
        // A new thread is created on each call, since a finished Thread cannot be started again.
        thread = new Thread(this);
        thread.start();
    }

    public void onPause() {
        canDraw = false;
        // the drawing thread cannot wait for itself; its loop ends on its own
        if (Thread.currentThread() == thread) {
            return;
        }
        // The join is retried after an interrupt, so the method returns only once run has ended
        // and the thread reference can be cleared.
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

    public void motion(int speed) {

        // Starting from (650, 130), only the second branch fires, so with speed 1 queen_y rises to
        // 650 over 520 frames. At (650, 650) the third branch subtracts speed - speed, which is
        // zero, and the queen stays there.
        if (queen_y == 130 && queen_x < 650) {
            queen_x += speed;
        }
        if (queen_x == 650 && queen_y < 650) {
            queen_y += speed;
        }
        if (queen_y == 650 && queen_x == 650) {
            queen_x -= speed - speed;
        }
        if (queen_x == 130 && queen_y > 130) {
            queen_y -= speed;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        int key = event.getAction();
        switch (key) {
            case MotionEvent.ACTION_DOWN:
                // The hit box is the drawn bitmap: centred on queen_x and queen_y, as run draws it.
                if (x >= queen_x - (queen.getWidth() / 2) &&
                        x <= queen_x + (queen.getWidth() / 2) &&
                        y <= queen_y + (queen.getHeight() / 2) &&
                        y >= queen_y - (queen.getHeight() / 2)) {
                    Log.i("json", "asdfasd");
                }
                break;

        }

        // The event goes on to SurfaceView whether or not the queen was hit.
        return super.onTouchEvent(event);
    }
}
