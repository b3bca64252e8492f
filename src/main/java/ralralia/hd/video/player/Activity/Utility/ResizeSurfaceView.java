/*
 * adjustSize stores a size in pixels and asks for a new layout, and onMeasure then reports exactly
 * that size, ignoring the parent's measure specs. Until both values are above zero, as before the
 * first call or after adjustSize(0, 0), SurfaceView measures itself as usual.
 */
package ralralia.hd.video.player.Activity.Utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * A SurfaceView that measures at the size given to adjustSize; until then it measures as usual.
 */
public class ResizeSurfaceView extends SurfaceView {

    private int videoWidth;
    private int videoHeight;

    public ResizeSurfaceView(Context context) {
        super(context);
    }

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void adjustSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // Without this the stored size would wait for some other layout pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoWidth > 0 && videoHeight > 0) {
            setMeasuredDimension(videoWidth, videoHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
