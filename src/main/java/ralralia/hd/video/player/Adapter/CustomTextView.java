/*
 * A text view that, when inflated from XML, loads a typeface from the app's assets, named by its
 * custom font attribute. When it is created in code, it keeps its default typeface.
 */
package ralralia.hd.video.player.Adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import ralralia.hd.video.player.R;

public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
        loadCustomFont(null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadCustomFont(attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadCustomFont(attrs);
    }

    private void loadCustomFont(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
            // the font attribute holds the font's asset path
            String font = a.getString(R.styleable.CustomTextView_font);
            if (font != null) {
                // Each view instance builds its own Typeface from the asset.
                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), font);
                setTypeface(typeface);
            }
            // Recycling returns the TypedArray to the framework's shared pool, so it must come
            // after the last read from the array.
            a.recycle();
        }
    }
}
