/*
 * Lays out its first child centered and draws it rotated by angle degrees about this view's
 * center. onMeasure sizes the group to the child's rotated bounding box. onLayout rebuilds
 * rotationMatrix when layoutDirty is set or the size changed, and dispatchDraw turns the canvas by
 * -angle. dispatchTouchEvent maps touches through rotationMatrix. setAngle only marks layoutDirty
 * and requests a new pass, so the matrix catches up at the next layout.
 */
package app.timetable.table;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.gartetro.notes.R;

public final class RotatedViewGroup extends ViewGroup {

    public final Matrix rotationMatrix = new Matrix();
    public final Rect rotatedBounds = new Rect();
    public final RectF unrotatedRect = new RectF();
    public final RectF rotatedRect = new RectF();
    public final float[] touchPoints = new float[2];
    public final float[] mappedPoints = new float[2];
    public boolean layoutDirty = true;
    public int angle;

    public RotatedViewGroup(Context context) {
        super(context, null);

        // No AttributeSet is passed, so the angle is read from index 0 of the styled attributes
        // with 0 as the default; setAngle changes it later.
        TypedArray a = context.obtainStyledAttributes(null, R.styleable.RotatedViewGroup);
        angle = a.getInt(0, 0);
        a.recycle();
        setWillNotDraw(false);
    }

    public final Double getAngleRadians() {
        return angle * (2 * Math.PI) / 360.0;
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Rotate the canvas.
        canvas.rotate(-angle, getWidth() / 2f, getHeight() / 2f);
        super.dispatchDraw(canvas);
        // Restore the canvas to non-rotated orientation.
        canvas.restore();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        touchPoints[0] = event.getX();
        touchPoints[1] = event.getY();

        // The matrix built in onLayout rotates by +angle, which undoes the canvas rotation of
        // -angle, so the child gets points in its own unrotated frame. The original location is
        // put back afterwards so the caller sees the event unchanged.
        rotationMatrix.mapPoints(mappedPoints, touchPoints);
        event.setLocation(mappedPoints[0], mappedPoints[1]);
        boolean ret = super.dispatchTouchEvent(event);
        event.setLocation(touchPoints[0], touchPoints[1]);
        return ret;
    }

    public int getAngle() {
        return angle;
    }

    // Only the first child is laid out.
    public View getView() {
        if (getChildCount() > 0) {
            return getChildAt(0);
        } else {
            return null;
        }
    }

    /*
     * Forces a redraw on the parent (this) whenever a child wants to redraw itself.
     */
    @Override
    public final ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        invalidate();
        return super.invalidateChildInParent(location, dirty);
    }

    @Override
    public final void onLayout(boolean isChanged, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;

        // The matrix is rebuilt only after setAngle or a size change. For example, a 100x50 rect
        // turned 90 degrees about (50,25) maps to a rect 50 wide and 100 high.
        if (layoutDirty || isChanged) {
            unrotatedRect.set(0, 0, width, height);
            RectF rotatedRect = this.rotatedRect;
            rotationMatrix.setRotate(angle, unrotatedRect.centerX(), unrotatedRect.centerY());
            rotationMatrix.mapRect(rotatedRect, unrotatedRect);
            rotatedRect.round(rotatedBounds);
            layoutDirty = false;
        }

        View v = getView();
        if (v != null) {
            // to is the horizontal offset and le the vertical one, and either can be negative. A
            // 200x80 child in an 80x200 group at 90 degrees gets to = -60 and le = 60, which
            // centers it before the canvas turns it.
            int to = (width - v.getMeasuredWidth()) / 2;
            int le = (height - v.getMeasuredHeight()) / 2;
            v.layout(to, le, to + v.getMeasuredWidth(), le + v.getMeasuredHeight());
        }
    }

    @Override
    public final void onMeasure(int wms, int hms) {
        View view = getView();
        if (view != null) {
            int rw = 0, rh = 0;
            // angle % 180 keeps the sign of angle, so abs puts 270 and -90 into case 90, and 180
            // into case 0.
            switch(Math.abs(angle%180)) {
                case 90:
                    // The specs are swapped because after a quarter turn the child's width becomes
                    // this view's height.
                    measureChild(view, hms, wms);
                    rw = resolveSize(view.getMeasuredHeight(), wms);
                    rh = view.getMeasuredWidth();
                    break;

                case 0:
                    measureChild(view,wms, hms);
                    rw = resolveSize(view.getMeasuredWidth(), wms);
                    rh = view.getMeasuredHeight();
                    break;

                default:
                    // Other angles measure the child unconstrained (mode 0 is UNSPECIFIED) and use
                    // its rotated bounding box. At 45 degrees a 100x50 child gives ceil(70.71 +
                    // 35.36) = 107 for both sides.
                    measureChild(view, MeasureSpec.makeMeasureSpec(0, 0), MeasureSpec.makeMeasureSpec(0, 0));

                    rw = (int) Math.ceil(Math.abs(Math.cos(getAngleRadians())) * view.getMeasuredWidth() + Math.abs(Math.sin(getAngleRadians())) * view.getMeasuredHeight());

                    rh = (int) Math.ceil(Math.abs(Math.sin(getAngleRadians())) * view.getMeasuredWidth() + Math.abs(Math.cos(getAngleRadians())) * view.getMeasuredHeight());
                    rw = resolveSize(rw, wms);
                    break;
            }
            rh = resolveSize(rh, hms);
            setMeasuredDimension(rw, rh);
        } else {
            super.onMeasure(wms, hms);
        }
    }

    public void setAngle(int angle) {
        if (this.angle != angle) {
            this.angle = angle;
            layoutDirty = true;
            requestLayout();
            invalidate();
        }
    }
}
