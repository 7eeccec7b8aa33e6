// Stand-in for AndroidX ConstraintLayout (an AAR that no registry here serves): the called members only;
// it lays its children out as a FrameLayout, bottom-aligned where a child's bottom is tied to the parent.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {
    public ConstraintLayout(Context context) {
        super(context);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public static final int PARENT_ID = 0;
        public static final int UNSET = -1;
        public int bottomToBottom = UNSET;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup.LayoutParams lp = getChildAt(i).getLayoutParams();
            if (lp instanceof LayoutParams && ((LayoutParams) lp).bottomToBottom == LayoutParams.PARENT_ID) {
                ((LayoutParams) lp).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            }
        }
        super.onLayout(changed, left, top, right, bottom);
    }
}
