/*
 * Sets a child view's margins, width, height or LinearLayout weight, scaling each value from a
 * 750-pixel-wide design to the real screen through UnitConversionUtil.getSizewithpx. The combined
 * setters set margins through the matching per-parent method and then the size through setSize or
 * setHeight. Every public setter edits the view's existing LayoutParams object in place rather
 * than calling setLayoutParams. Each public setter except determine and showText returns this, so
 * calls can be chained.
 */
package com.lanriren.band.ui.layoutMargin;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Holds no fields, so one instance can serve any number of views, e.g. new
 * SetLayoutMargin().setWidth(v, 100).setHeight(v, 60).
 */
public class SetLayoutMargin {


    //在FrameLayout里设置边距及大小
    public SetLayoutMargin setFrameLayout(View view, int width, int height, int left, int top, int right, int bottom){

            determine(view);

            showText(view);

            // A null view skips both the margin and size steps, and the call still returns this so
            // a chain keeps going.
            if(view != null){

                // Margins go first and size second, but both write into the same LayoutParams
                // object taken from the view, so the order does not change the outcome.
                setFrameLayoutLayoutMargin(view, left, top, right, bottom);
                setSize(view, width, height);
            }


        return  this;
    }



    //在LinearLayout里设置边距及大小
    public SetLayoutMargin setLinearLayout(View view, int width, int height, int left, int top, int right, int bottom){

        determine(view);

        showText(view);

        if(view != null){

            setLinearLayoutMargin(view, left, top, right, bottom);
            setSize(view, width, height);
        }


        return  this;
    }


    //在RelativeLayout里设置边距及大小
    public SetLayoutMargin setRelativeLayout(View view, int width, int height, int left, int top, int right, int bottom){

        determine(view);

        showText(view);

        if(view != null){

            setRelativeLayoutMargin(view, left, top, right, bottom);
            setSize(view, width, height);
        }


        return  this;
    }


    //设置控件宽度
    public SetLayoutMargin setWidth(View view, int width){

        determine(view);

        showText(view);

        if(view != null) {

            // Example of the scaling: 100 design pixels on a 1080-pixel-wide screen become
            // 1080*100/750 = 144.
            view.getLayoutParams().width = UnitConversionUtil.getSizewithpx(width);
        }

        return  this;
    }


    //设置控件高度
    public SetLayoutMargin setHeight(View view, int height){

        determine(view);

        showText(view);

        if(view != null) {

            view.getLayoutParams().height = UnitConversionUtil.getSizewithpx(height);
        }

        return  this;
    }


    //在LinearLayout里设置控件的权重
    public SetLayoutMargin setLinerLayoutWeight(View view, float weight){

        // The view must be non-null and its params must be LinearLayout.LayoutParams, because the
        // cast runs before anything else.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.weight = weight;

        return  this;
    }


    //在LinearLayout里设置边距及高度
    public SetLayoutMargin setLinearLayoutHight(View view, int height, int left, int top, int right, int bottom){

        determine(view);

        showText(view);

        if(view != null) {

            setLinearLayoutMargin(view, left, top, right, bottom);
            // Going through setHeight leaves the width as it was, so only the height and the four
            // margins change.
            setHeight(view, height);
        }

        return  this;
    }


    //在FrameLayout里设置边距
    public SetLayoutMargin setFrameLayoutLayoutMargin(View view, int left, int top, int right, int bottom){

        if(view != null){

            // The view's current params must be FrameLayout.LayoutParams or a subclass, or the
            // cast throws ClassCastException.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();

            // Each side is scaled on its own with integer division, e.g. 30 on a 1080-pixel screen
            // gives 32400/750 = 43.
            params.setMargins(UnitConversionUtil.getSizewithpx(left), UnitConversionUtil.getSizewithpx(top)
                    , UnitConversionUtil.getSizewithpx(right), UnitConversionUtil.getSizewithpx(bottom));
        }

        return  this;
    }

    //在LinearLayout里设置边距
    public SetLayoutMargin setLinearLayoutMargin(View view, int left, int top, int right, int bottom){

        if(view != null){

            // The cast requires LinearLayout.LayoutParams, which is what a LinearLayout parent
            // gives its children.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();

            params.setMargins(UnitConversionUtil.getSizewithpx(left), UnitConversionUtil.getSizewithpx(top)
                    , UnitConversionUtil.getSizewithpx(right), UnitConversionUtil.getSizewithpx(bottom));
        }

        return  this;
    }


    //在RelativeLayout里设置边距
    public SetLayoutMargin setRelativeLayoutMargin(View view, int left, int top, int right, int bottom){

        if(view != null){

            // The cast requires RelativeLayout.LayoutParams, so the view must sit inside a
            // RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();

            params.setMargins(UnitConversionUtil.getSizewithpx(left), UnitConversionUtil.getSizewithpx(top), UnitConversionUtil.getSizewithpx(right)
                    , UnitConversionUtil.getSizewithpx(bottom));
        }

        return  this;
    }


    //在RelativeLayout里设置大小
    public SetLayoutMargin setRalativeLayoutSize(View view, int width, int height){
        // The cast is needed only to reach width and height, which every LayoutParams has, but it
        // still throws if the parent is not a RelativeLayout.
        if(view != null){
            ((RelativeLayout.LayoutParams)view.getLayoutParams()).width = UnitConversionUtil.getSizewithpx(width);
            ((RelativeLayout.LayoutParams)view.getLayoutParams()).height = UnitConversionUtil.getSizewithpx(height);
        }
        return this;
    }

    //设置控件大小
    public SetLayoutMargin setSize(View view, int width, int hight){

        if(view != null) {

            // Width and height are scaled just like margins, so callers pass lengths on the
            // 750-wide design scale.
            view.getLayoutParams().width = UnitConversionUtil.getSizewithpx(width);
            view.getLayoutParams().height = UnitConversionUtil.getSizewithpx(hight);
        }

        return  this;
    }



    //判断 View的父控件类型
    public void determine(View view){

        if (view != null && view.getParent().getClass().equals(LinearLayout.class)){


        }
    }


    public  void showText(View view){
    }

}
