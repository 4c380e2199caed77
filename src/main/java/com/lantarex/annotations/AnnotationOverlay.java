/*
 * Puts a full-screen window that ignores touch and focus over the display and repaints it from
 * whatever array Annotations last published. addOverlayView creates the view once and keeps it in
 * a shared volatile field; invalidate posts a redraw from any thread; removeOverlayView detaches
 * the window and clears the field so it can be added again. New annotations are published first
 * and invalidate is called afterwards, so the next onDraw reads them.
 */
package com.lantarex.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

/**
 * Overlays annotations on top of the screen.
 */
class AnnotationOverlay {
    private static final String TAG = "AnnotationOverlay";

    /**
     * Draws our annotations.
     */
    private static final class OverlayView extends View {
        /**
         * Makes a stroke replace the pixels beneath it, alpha included, rather than compositing
         * over them.
         */
        private final Xfermode SRC = new PorterDuffXfermode(PorterDuff.Mode.SRC);

        private final Paint mAnnotationPaint = new Paint();

        public OverlayView(Context context) {
            super(context);

            mAnnotationPaint.setStrokeCap(Paint.Cap.ROUND);
            mAnnotationPaint.setStrokeJoin(Paint.Join.ROUND);
            mAnnotationPaint.setStyle(Paint.Style.STROKE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Read once per draw, so a publish during drawing only shows on the next pass; an
            // empty array draws nothing.
            Annotation[] annotations = Annotations.getAnnotations();
            for (Annotation annotation: annotations) {
                switch (annotation.getType()) {
                    case LINE_SEQUENCE:
                        LineSequenceAnnotation ls = (LineSequenceAnnotation)annotation;
                        mAnnotationPaint.setStrokeWidth(ls.getWidth());
                        mAnnotationPaint.setColor(ls.getColour());
                        // Set on every pass because the one Paint is shared by all annotations and
                        // a previous annotation's mode would otherwise carry over; null gives
                        // normal source-over blending.
                        if (annotation.applyByBlending()) {
                            mAnnotationPaint.setXfermode(null);
                        } else {
                            mAnnotationPaint.setXfermode(SRC);
                        }
                        canvas.drawPath(ls.getPath(), mAnnotationPaint);
                        break;
                }
            }
        }
    }


    /**
     * Non-null while the window is attached; volatile so invalidate can read it from other threads
     * without locking.
     */
    private static volatile View overlayView;

    public static void invalidate() {
        // Copied to a local so that removeOverlayView nulling the field between the check and the
        // call cannot cause a null dereference.
        View ov = overlayView;
        if (ov != null) {
            ov.postInvalidate();
        }
    }

    public static void addOverlayView(Context context) {
        addOverlayView(context, 0, null);
    }

    public static void addOverlayView(Context context, int retryNo, LayoutParams lp) {
        // Only one overlay exists at a time; further calls return here until removeOverlayView
        // clears the field.
        if (overlayView != null) {
            return;  // Already added.
        }
        try {
            View v = new OverlayView(context);
            v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            if (lp == null) {
                lp = getOverlayLayoutParams(wm);
            }
            wm.addView(v, lp);
            // Set only after addView succeeds, so a failed attempt leaves the field null and a
            // later call can try again.
            overlayView = v;
            Log.d(TAG,"added annotation overlay view");
        } catch (SecurityException se) {
            Log.i(TAG,"annotation overlay disallowed: " + se);
        } catch (android.view.WindowManager.BadTokenException wmbe) {
            // Retry once with the other overlay window type.
            if ((retryNo == 0) && (lp != null)) {
                // For example, a first attempt with TYPE_SYSTEM_OVERLAY that fails switches to
                // TYPE_APPLICATION_OVERLAY, and the recursive call gets retryNo 1, so a second bad
                // token ends in the else branch.
                Log.e(TAG, "annotation add overlay failed (bad token): " + wmbe);
                // Use alternative overlay window type.
                if (lp.type == LayoutParams.TYPE_APPLICATION_OVERLAY) {
                    lp.type = LayoutParams.TYPE_SYSTEM_OVERLAY;
                } else {
                    lp.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
                }
                Log.i(TAG, String.format("annotation type retry: " + lp.type));
                // The same LayoutParams object is changed and passed on rather than rebuilt.
                addOverlayView(context, ++retryNo, lp);
            } else {
                Log.e(TAG, "adding overlay failed (bad token): " + wmbe);
            }
        } catch (Throwable e) {
            Log.e(TAG,"adding overlay failed: " + e);
        }
    }

    public static void removeOverlayView(Context context) {
        View ov = overlayView;
        if (ov != null) {
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(ov);
            // Clearing the field lets addOverlayView attach a fresh view later.
            overlayView = null;
        }
    }

    private static final LayoutParams getOverlayLayoutParams(WindowManager wm) {
        Point size = new Point();
        // getRealSize does not subtract system decoration areas, so the window spans the whole
        // physical display.
        wm.getDefaultDisplay().getRealSize(size);

        // A bad token with this type triggers one retry with TYPE_APPLICATION_OVERLAY.
        int type = LayoutParams.TYPE_SYSTEM_OVERLAY;

        // Not focusable or touchable, so input goes to the windows below; the layout flags let the
        // window extend over screen decorations, and TRANSLUCENT keeps undrawn areas transparent.
        final LayoutParams lp = new LayoutParams(size.x, size.y,
            type,
            LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE
                | LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            PixelFormat.TRANSLUCENT);
        // Anchoring at the top-left makes canvas coordinates match screen coordinates.
        lp.gravity = Gravity.TOP | Gravity.LEFT;

        return lp;
    }

}
