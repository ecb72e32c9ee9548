/*
 * Drawable that fills its bounds with three anti-aliased shapes, rebuilt from the current width
 * and height on each draw: a white near-full quadrilateral, then a dark band on the left and a
 * light band on the right, split by one slanted edge. Colors are resolved once from resources in
 * the constructor, later paints cover earlier ones, and alpha and color filters are ignored.
 */
package in.alroto.trainee.app_v2.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import in.alroto.trainee.R;

public class StripeDrawable extends Drawable {

    private final Paint lightPaint;
    private final Paint darkPaint;
    private final Paint fillPaint;

    public StripeDrawable (Context context) {

        fillPaint = new Paint();
        fillPaint.setColor(ContextCompat.getColor(context, R.color.white));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        darkPaint = new Paint();
        darkPaint.setColor(ContextCompat.getColor(context, R.color.color_stripe_dark));
        darkPaint.setStyle(Paint.Style.FILL);
        darkPaint.setAntiAlias(true);

        lightPaint = new Paint();
        lightPaint.setColor(ContextCompat.getColor(context, R.color.color_stripe_light));
        lightPaint.setStyle(Paint.Style.FILL);
        lightPaint.setAntiAlias(true);
    }

    /**
     * Quadrilateral spanning the full width from a small top inset down past the bottom; for h =
     * 1000, m = 25 and the corners are (0,25), (0,1000), (w,1018) and (w,13).
     */
    private Path buildLeftPath(int width, int height) {

            double w = width ;
            double h = height ;
            int m = (int) (h*0.025) ;

            Path p = new Path();
            p.moveTo((int)(w * 0), m);
            p.lineTo((int)(w * 0), height);
            p.lineTo(width, (float) (h + (h * 0.018)));
            p.lineTo(width, (float) (m - (h * 0.012)));
            p.lineTo((int)(w*0), m);

            return p;
    }

    /**
     * Left band: the top edge runs to 60% of the width and the bottom edge to 40%, so for w = 500
     * the slanted edge goes from (300,0) to (200,h).
     */
    private Path buildMiddlePath(int width, int height) {

        double w = width ;

        Path p = new Path();
        p.moveTo(0, 0);
        p.lineTo((int)(w*0.6), 0);
        p.lineTo((int)(w*0.4), height);
        p.lineTo((int)(w*0), height);
        p.lineTo(0, 0);

        return p;
    }

    /**
     * Right band: the rest of the bounds, sharing the slanted edge with the middle path so the two
     * meet with no gap or overlap.
     */
    private Path buildRightPath(int width, int height) {

        double w = width ;

        Path p = new Path();
        p.moveTo((int)(w*0.6), 0);
        p.lineTo(width, 0);
        p.lineTo(width, height);
        p.lineTo((int)(w*0.4), height);
        p.lineTo((int)(w*0.6), 0);

        return p;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        int width = getBounds().width() ;
        int height = getBounds().height();

        Path left = buildLeftPath(width, height) ;
        Path middle = buildMiddlePath(width, height);
        Path right = buildRightPath(width, height);

        canvas.drawPath(left, fillPaint);
        canvas.drawPath(middle, darkPaint) ;
        canvas.drawPath(right, lightPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // unused
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // unused
    }

    /**
     * Declares the drawable fully opaque regardless of its colors.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
