/*
 * An image view that scales its bitmap to fit and centre it, then lets the user pinch-zoom between
 * minZoom and maxZoom and drag the zoomed image. All placement goes through imageMatrix. onMeasure
 * resets it to the fit-and-centre transform, ScaleListener posts scales to it and onTouch posts
 * drag translations. touchMode carries gesture state between the two: 0 is idle, 1 is a one-finger
 * drag and 2 is a pinch. setImageBitmap must run before measuring, since the fit scale uses the
 * stored bitmap size.
 */
package ua.com.obrovan.other_color_pick.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class ZoomableImageView extends AppCompatImageView {
    /**
     * Scratch buffer for reading the matrix's nine entries, reused on each event.
     */
    float [] matrixValues;
    /**
     * Margin on each side after fitting the bitmap, in view pixels; one of the two is 0 when the
     * bitmap's aspect differs from the view's.
     */
    float offsetX;
    float offsetY;
    float viewWidth, viewHeight;
    /**
     * How far the zoomed image may move left or up: the zoomed view size minus the view size and
     * the zoomed margins.
     */
    float maxTranslateX, maxTranslateY;
    /**
     * Size of the fitted bitmap at zoom 1, in view pixels.
     */
    float contentWidth, contentHeight;
    float bitmapWidth, bitmapHeight;

    Matrix imageMatrix = new Matrix();
    ScaleGestureDetector scaleDetector;

    int touchMode = 0;

    PointF lastTouch = new PointF();
    PointF startTouch = new PointF();

    float minZoom = 1f;
    float maxZoom = 5f;
    float currentZoom = 1f;

    Paint strokePaint;
    Context context;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setClickable(true);
        strokePaint = new Paint();

        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // Replaced by the fit transform in onMeasure.
        imageMatrix.setTranslate(1f, 1f);
        matrixValues = new float[9];
        setImageMatrix(imageMatrix);
        setScaleType(ScaleType.MATRIX);
        // The listener always consumes the event, so the view's click listener is reached only
        // through performClick in onTouch.
        setOnTouchListener((v, event) -> {
            onTouch(v, event);
            return true;
        });
    }

    public void onTouch(View v, MotionEvent event) {

        // The scale detector sees every event first, so its onScaleBegin can set touchMode to 2
        // before the switch below.
        scaleDetector.onTouchEvent(event);

        // x and y are the image's current top-left offset in view coordinates.
        imageMatrix.getValues(matrixValues);
        float x = matrixValues[Matrix.MTRANS_X];
        float y = matrixValues[Matrix.MTRANS_Y];
        PointF curr = new PointF(event.getX(), event.getY());

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());
                startTouch.set(lastTouch);
                touchMode = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                if(touchMode == 2 || touchMode == 1) {
                    float deltaX = curr.x - lastTouch.x;
                    float deltaY = curr.y - lastTouch.y;

                    // Zoomed size of the image, so the limits below can account for its right and
                    // bottom edges.
                    float newWidth = Math.round(contentWidth * currentZoom);
                    float newHeight = Math.round(contentHeight * currentZoom);
                    
                    // Each move is clamped so the left edge stays at or left of the view centre
                    // and the right edge at or right of it; with viewWidth 1000, x 400 and a width
                    // of 2000, a delta of +200 is cut to 100, stopping the left edge at 500.
                    float minTransX = Math.min(viewWidth / 2f - x, deltaX);
                    float maxTransX = Math.max(viewWidth / 2f - (x + newWidth), minTransX);

                    float minTransY = Math.min(viewHeight / 2f - y, deltaY);
                    float maxTransY = Math.max(viewHeight / 2f - (y + newHeight), minTransY);

                    // Post-translation moves the image in view space, after any scale already in
                    // the matrix.
                    imageMatrix.postTranslate(maxTransX, maxTransY);
                    lastTouch.set(curr.x, curr.y);
                }
                break;

            case MotionEvent.ACTION_UP:
                touchMode = 0;
                int xDiff = (int) Math.abs(curr.x - startTouch.x);
                int yDiff = (int) Math.abs(curr.y - startTouch.y);
                // A release within 3 pixels of the press on both axes counts as a tap and fires
                // the click listener.
                if (xDiff < 3 && yDiff < 3) {
                    this.performClick();
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture, and dragging resumes only after a new
                // ACTION_DOWN.
                touchMode = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN :
                // Resetting lastTouch here keeps the first move after the second finger lands from
                // jumping the image.
                lastTouch.set(event.getX(), event.getY());
                startTouch.set(lastTouch);
                touchMode = 2;
                break;
        }
        // Applied after every event so the view redraws with the new transform.
        setImageMatrix(imageMatrix);
        invalidate();
        return;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(5);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The spec sizes, not the measured sizes, are taken as the view's dimensions.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The fit scale keeps the whole bitmap visible: a 2000x1000 bitmap in a 1000x1000 view
        // gives min(0.5, 1) = 0.5.
        float imgScale = (float) Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
        imageMatrix.setScale(imgScale, imgScale);
        setImageMatrix(imageMatrix);
        // Each measure pass resets zoom to 1 and drops any earlier pinch.
        currentZoom = 1f;

        // Centres the fitted bitmap: in the example above, offsetY becomes (1000 - 500)/2 = 250
        // and offsetX becomes 0.
        offsetY = viewHeight - (bitmapHeight * imgScale);
        offsetX = viewWidth - (bitmapWidth * imgScale);
        offsetY = offsetY / 2f;
        offsetX = offsetX / 2f;
        imageMatrix.postTranslate(offsetX, offsetY);

        contentWidth = viewWidth - offsetX * 2;
        contentHeight = viewHeight - offsetY * 2;

        // At zoom 1 these are minus the full margins: 1000 - 1000 - 500 = -500 for offsetY 250 in
        // a 1000-high view.
        maxTranslateX = (viewWidth * currentZoom) - viewWidth - ((offsetX * 2) * currentZoom);
        maxTranslateY = (viewHeight * currentZoom) - viewHeight - ((offsetY * 2) * currentZoom);
        setImageMatrix(imageMatrix);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);

        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
    }

    /**
     * Takes effect on the next pinch, and the current zoom is not clamped to it here.
     */
    public void setMaxZoom(float x) {
        maxZoom = x;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            touchMode = 2;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float mScaleFactor = detector.getScaleFactor();
            float origScale = currentZoom;
            // The zoom is clamped, and the factor recomputed so the matrix lands exactly on the
            // limit: at zoom 4 with maxZoom 5, a factor of 1.5 becomes 1.25.
            currentZoom *= mScaleFactor;
            if (currentZoom > maxZoom) {
                currentZoom = maxZoom;
                mScaleFactor = maxZoom / origScale;
            } else if (currentZoom < minZoom) {
                currentZoom = minZoom;
                mScaleFactor = minZoom / origScale;
            }

            maxTranslateX = (viewWidth * currentZoom) - viewWidth - ((offsetX * 2) * currentZoom);
            maxTranslateY = (viewHeight * currentZoom) - viewHeight - ((offsetY * 2) * currentZoom);

            // While either zoomed side still fits inside the view, scaling is centred on the view
            // rather than on the fingers.
            if (contentWidth * currentZoom <= viewWidth || contentHeight * currentZoom <= viewHeight) {
                imageMatrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2, viewHeight / 2);
                // When shrinking, the offset is pulled back between -maxTranslate and 0 on one
                // axis: only y while the zoomed width is under the view width, otherwise only x.
                if(mScaleFactor < 1) {
                    imageMatrix.getValues(matrixValues);
                    float x = matrixValues[Matrix.MTRANS_X];
                    float y = matrixValues[Matrix.MTRANS_Y];
                    if(mScaleFactor < 1) {
                        if(Math.round(contentWidth * currentZoom) < viewWidth) {
                            if(y < -maxTranslateY) {
                                imageMatrix.postTranslate(0, -(y + maxTranslateY));
                            } else if( y > 0) {
                                imageMatrix.postTranslate(0, -y);
                            }
                        } else {
                            if(x < -maxTranslateX) {
                                imageMatrix.postTranslate(-(x + maxTranslateX), 0);
                            } else if( x > 0) {
                                imageMatrix.postTranslate(-x, 0);
                            }
                        }
                    }
                }
            } else {
                // Once both sides overflow, scaling follows the pinch focus, and on zoom-out both
                // the x and y offsets are pulled back between -maxTranslate and 0.
                imageMatrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
                imageMatrix.getValues(matrixValues);
                float x = matrixValues[Matrix.MTRANS_X];
                float y = matrixValues[Matrix.MTRANS_Y];
                if(mScaleFactor < 1) {
                    if(x < -maxTranslateX) {
                        imageMatrix.postTranslate(-(x + maxTranslateX), 0);
                    } else if( x > 0) {
                        imageMatrix.postTranslate(-x, 0);
                    }
                    if(y < -maxTranslateY) {
                        imageMatrix.postTranslate(0, -(y + maxTranslateY));
                    }
                    else if( y > 0) {imageMatrix.postTranslate(0, -y);}
                }
            }
            return true;
        }
    }
}
