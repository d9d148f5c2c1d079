/*
 * Stand-in for seemann.scrollcontroller's MyScrollview, the horizontally scrolling frame of the date ruler.
 * The history screens read the position the user scrolled to with getScrollX() and snap with smoothScrollTo().
 */
package seemann.scrollcontroller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MyScrollview extends HorizontalScrollView {

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
