/*
 * Stand-in for seemann.scrollcontroller's MoveLayout, the row of the date ruler inside MyScrollview:
 * it lays the adapter's cells side by side, each cellWidth pixels wide.
 */
package seemann.scrollcontroller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import seemann.scrollcontroller.adapter.MoveAdapter;

public class MoveLayout extends LinearLayout {

    public MoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * 按适配器生成格子，每格宽 cellWidth 像素
     */
    public void setAdapter(MoveAdapter adapter, int cellWidth) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i), new LayoutParams(cellWidth, LayoutParams.MATCH_PARENT));
        }
    }

    public void clear() {
        removeAllViews();
    }
}
