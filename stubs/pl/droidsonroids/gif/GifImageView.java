// Stand-in for the android-gif-drawable view (an AAR that no registry here serves): a plain ImageView
// that shows the first frame of what it is given.
package pl.droidsonroids.gif;

import android.content.Context;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }
}
