/*
 * Stand-in for seemann.scrollcontroller's MoveAdapter, the cells of the horizontal date ruler of the history
 * screens: one cell per added map, labelled with its "text", in the given text size (sp) and colour.
 */
package seemann.scrollcontroller.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoveAdapter {

    private final Context mContext;
    private final int mTextSize;
    private final int mTextColor;
    private final List<Map<String, Object>> mItems = new ArrayList<>();

    public MoveAdapter(Context context, int textSize, String textColor) {
        mContext = context;
        mTextSize = textSize;
        mTextColor = Color.parseColor(textColor);
    }

    public void addObject(Map<String, Object> item) {
        mItems.add(item);
    }

    public void clear() {
        mItems.clear();
    }

    public int getCount() {
        return mItems.size();
    }

    /**
     * 第 position 个格子：居中显示 map 中 "text" 的文字
     */
    public View getView(int position) {
        Object text = mItems.get(position).get("text");
        TextView view = new TextView(mContext);
        view.setText(text == null ? "" : text.toString());
        view.setTextSize(mTextSize);
        view.setTextColor(mTextColor);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        return view;
    }
}
