package ralralia.hd.video.player;

/**
 * Resource values the views read under their own names.
 */
public class AppResources {

    public static final class Styleable {
        // Its first entry is the font attribute that CustomTextView reads.
        public static final int[] CustomTextView = R.styleable.CustomTextView;
    }
}
