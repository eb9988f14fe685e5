/*
 * A focusable, content-sized popup with a transparent background that shows six category images.
 * All six share the click listener the caller passes in, which tells them apart by view id. A
 * touch on the root view that is released above the top edge of the pop_layout child closes the
 * popup.
 */
package com.TalleVik.LoveSkating.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.TalleVik.LoveSkating.R;

public class CategroyPopupWindow extends PopupWindow {
    private ImageView bd,bx,hj,ydx,fz,bsf;
    private View mMenuView;
    /**
     * Inflates the layout, wires each image to itemsOnClick, then sets content, size, focus and
     * background on this window.
     */
    public CategroyPopupWindow(Context context, View.OnClickListener itemsOnClick){
        super(context);
        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.activity_category_info, null);
        bd = (ImageView) mMenuView.findViewById(R.id.bdid);
        bx = (ImageView) mMenuView.findViewById(R.id.bxid);
        hj = (ImageView) mMenuView.findViewById(R.id.hjid);
        ydx = (ImageView) mMenuView.findViewById(R.id.ydxid);
        fz = (ImageView) mMenuView.findViewById(R.id.fzid);
        bsf = (ImageView) mMenuView.findViewById(R.id.bsfid);
        /**
         * 设置按钮监听
         */
        bd.setOnClickListener(itemsOnClick);
        bx.setOnClickListener(itemsOnClick);
        hj.setOnClickListener(itemsOnClick);
        ydx.setOnClickListener(itemsOnClick);
        fz.setOnClickListener(itemsOnClick);
        bsf.setOnClickListener(itemsOnClick);
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //实例化一个ColorDrawable颜色为全透明
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            // Both values are measured from the top of mMenuView; for example, with pop_layout's
            // top at 400 a release at y = 150 dismisses and a release at y = 500 does not.
            // Returning true consumes every touch that reaches the root view.
            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                return true;
            }
        });

    }
}
