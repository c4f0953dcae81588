// Stand-in for BlurView (not served by Maven Central): draws a blurred, downscaled copy of its root view's content behind its children.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {

    private static final float SCALE_FACTOR = 8f;

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mDestination = new Rect();

    private ViewGroup mRootView;
    private Drawable mWindowBackground;
    private BlurAlgorithm mBlurAlgorithm;
    /**
     * Stays 0 until blurRadius is called (the blur then rounds it up to 1), whereas BlurView's own
     * default radius is 16.
     */
    private float mBlurRadius;
    private boolean mCapturing;

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BlurViewFacade setupWith(ViewGroup rootView) {
        mRootView = rootView;
        setWillNotDraw(false);
        invalidate();
        return new BlurViewFacade();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mCapturing) {
            return;
        }
        // The root is captured and blurred again on every draw of this view, whereas BlurView
        // recaptures from a pre-draw listener on the view tree.
        Bitmap blurred = captureAndBlur();
        if (blurred != null) {
            mDestination.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(blurred, null, mDestination, mPaint);
        }
        super.draw(canvas);
    }

    private Bitmap captureAndBlur() {
        if (mRootView == null || mBlurAlgorithm == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        int width = Math.max(1, (int) Math.ceil(getWidth() / SCALE_FACTOR));
        int height = Math.max(1, (int) Math.ceil(getHeight() / SCALE_FACTOR));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        int[] rootLocation = new int[2];
        int[] location = new int[2];
        mRootView.getLocationInWindow(rootLocation);
        getLocationInWindow(location);
        canvas.scale(1f / SCALE_FACTOR, 1f / SCALE_FACTOR);
        canvas.translate(rootLocation[0] - location[0], rootLocation[1] - location[1]);

        if (mWindowBackground != null) {
            mWindowBackground.setBounds(0, 0, mRootView.getWidth(), mRootView.getHeight());
            mWindowBackground.draw(canvas);
        }
        mCapturing = true;
        try {
            mRootView.draw(canvas);
        } finally {
            mCapturing = false;
        }
        return mBlurAlgorithm.blur(bitmap, mBlurRadius);
    }

    public class BlurViewFacade {

        BlurViewFacade() {
        }

        public BlurViewFacade windowBackground(Drawable windowBackground) {
            mWindowBackground = windowBackground;
            invalidate();
            return this;
        }

        public BlurViewFacade blurAlgorithm(BlurAlgorithm blurAlgorithm) {
            mBlurAlgorithm = blurAlgorithm;
            invalidate();
            return this;
        }

        public BlurViewFacade blurRadius(float radius) {
            mBlurRadius = radius;
            invalidate();
            return this;
        }
    }
}
