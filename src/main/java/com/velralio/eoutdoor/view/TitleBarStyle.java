/*
 * Static helpers fill an activity's custom title bar: each call installs layout_titlebar as the
 * window's custom title, then shows a back icon, a centre title and a right item depending on the
 * arguments. The title and right arguments take either a non-empty String, shown as text, or an
 * Integer, used as a drawable resource id. Any other value leaves that slot as the layout defines
 * it. setStyleWithBack adds a text label beside the back icon, and both methods record the view of
 * a String title so setTitle can change it later.
 */
package com.velralio.eoutdoor.view;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.velralio.eoutdoor.R;

import java.lang.ref.WeakReference;

public class TitleBarStyle {
    /**
     * The title view from the most recent call, whichever activity made it. It is held weakly,
     * so that it does not keep a finished activity.
     */
    private static WeakReference<TextView> tv_titlebarTitle;

    /**
     * As Android requires for this feature, the activity must have requested
     * Window.FEATURE_CUSTOM_TITLE before setting its content. The title bar views can be found
     * through the activity only after this call.
     */
    public static void setStyle(final Activity context, int left_visi, Object title, Object right) {
        //设置标题栏为自定义标题栏的格式 layout_titlebar的格式对应的标题添加到当前所在的布局中并设置填充
        context.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_titlebar);

        // Only View.VISIBLE shows the back icon; any other value leaves its visibility as the
        // layout has it rather than hiding it.
        if (left_visi == View.VISIBLE) {
            ImageView iv_titlebarLeft = (ImageView) context.findViewById(R.id.iv_titlebar_left);
            iv_titlebarLeft.setVisibility(left_visi);
            iv_titlebarLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Back finishes the activity that was passed in, the one that owns this title
                    // bar.
                    context.finish();
                }
            });
        }
        // Only a String title is recorded for setTitle, so an Integer title leaves the earlier
        // reference in place.
        if (title instanceof String && title != null && !title.equals("")) {
            TextView titleView = (TextView) context.findViewById(R.id.tv_titlebar_title);
            titleView.setText(title.toString());
            tv_titlebarTitle = new WeakReference<TextView>(titleView);
        } else if (title instanceof Integer) {
            ImageView iv_titlebarTitle = (ImageView) context.findViewById(R.id.iv_titlebar_title);
            iv_titlebarTitle.setImageResource(Integer.parseInt(title.toString()));
        }

        // An empty String matches neither branch, so the right slot keeps the visibility the
        // layout gives it.
        if (right instanceof String && right != null && !right.equals("")) {
            TextView tv_titlebarRight = (TextView) context.findViewById(R.id.tv_titlebar_right);
            tv_titlebarRight.setVisibility(View.VISIBLE);
            tv_titlebarRight.setText(right.toString());
        } else if (right instanceof Integer) {
            ImageView iv_titlebarRight = (ImageView) context.findViewById(R.id.iv_titlebar_right);
            iv_titlebarRight.setVisibility(View.VISIBLE);
            iv_titlebarRight.setImageResource(Integer.parseInt(right.toString()));
        }

    }

    /**
     * Acts on the title view from the last setStyle or setStyleWithBack call that got a non-empty
     * String title. Before any such call the field is null; once that view is gone, nothing is set.
     */
    public static void setTitle(String title) {
        TextView titleView = tv_titlebarTitle.get();
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * 从左向右有五个参数，1.当前的activity布局，2.左边是否可见。
     * 3.返回时在这个上面做点击事件注册 4.中间按钮的名字或图片。 5.右边按钮的名字或图片
     *
     * @param context
     * @param left_visi
     * @param back
     * @param title
     * @param right
     */
    public static void setStyleWithBack(final Activity context, int left_visi, String back, Object title, Object right) {

        //设置标题栏为自定义标题栏的格式 layout_titlebar的格式对应的标题添加到当前所在的布局中并设置填充
        context.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_titlebar);

        if (left_visi == View.VISIBLE) {
            ImageView iv_titlebarLeft = (ImageView) context.findViewById(R.id.iv_titlebar_left);
            iv_titlebarLeft.setVisibility(left_visi);
            iv_titlebarLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    context.finish();
                }
            });

            TextView tv_titlebarLeft = (TextView) context.findViewById(R.id.tv_titlebar_left);
            // back must be non-null when left_visi is VISIBLE. The label sits beside the icon and
            // also finishes the activity when tapped.
            tv_titlebarLeft.setText(back.toString());
            tv_titlebarLeft.setVisibility(left_visi);
            tv_titlebarLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    context.finish();
                }
            });
        }

        if (title instanceof String && title != null && !title.equals("")) {
            TextView titleView = (TextView) context.findViewById(R.id.tv_titlebar_title);
            titleView.setText(title.toString());
            tv_titlebarTitle = new WeakReference<TextView>(titleView);
        } else if (title instanceof Integer) {
            ImageView iv_titlebarTitle = (ImageView) context.findViewById(R.id.iv_titlebar_title);
            iv_titlebarTitle.setImageResource(Integer.parseInt(title.toString()));
        }

        if (right instanceof String && right != null && !right.equals("")) {
            TextView tv_titlebarRight = (TextView) context.findViewById(R.id.tv_titlebar_right);
            tv_titlebarRight.setVisibility(View.VISIBLE);
            tv_titlebarRight.setText(right.toString());
        } else if (right instanceof Integer) {
            // Unlike setStyle, this branch sets the image without making iv_titlebar_right
            // visible, so the image shows only if the layout already shows that view.
            ImageView iv_titlebarRight = (ImageView) context.findViewById(R.id.iv_titlebar_right);
            iv_titlebarRight.setImageResource(Integer.parseInt(right.toString()));
        }
    }
}
