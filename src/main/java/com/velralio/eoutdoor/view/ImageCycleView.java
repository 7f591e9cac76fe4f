/*
 * Runs a looping banner: a ViewPager of images with a row of indicator dots and an optional
 * caption and image count. setImageResources builds one dot per URL and installs an adapter that
 * loads each page, and reports taps on it, through the caller's ImageCycleViewListener.
 * setTextResources supplies captions, matched to pages by index. Auto-play posts a task on a
 * Handler that advances the pager one page, and when that scroll settles the page-change listener
 * calls startImageCycle, which posts the next tick. Touching the pager cancels the pending tick,
 * and lifting the finger reschedules it.
 */
package com.velralio.eoutdoor.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velralio.eoutdoor.R;

import java.util.ArrayList;

/**
 * 首页广告图片 指示点 文本切换
 *
 */
public class ImageCycleView extends LinearLayout {

    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 图片轮播视图
     */
    private ViewPager mAdvPager = null;
    /**
     * 滚动图片视图適配器
     */
    private ImageCycleAdapter mAdvAdapter;
    /**
     * 图片轮播指示器控件
     */
    private ViewGroup mGroup;
    /**
     * 滚动图片指示视图
     */
    private ImageView mImageView = null;
    /*
     * 图片滚动当前图片下标
     */
    private int mImageIndex = 0;
    /**
     * 手机密度
     */
    private float mScale;
    /**
     * 图片轮播文本
     */
    private TextView imageText;
    /**
     * 图片张数
     */
    private TextView imageSizeText;


    /**
     * Read by startImageCycle: when false, each call there cancels any pending tick instead of
     * posting one.
     */
    private boolean isAutoPlay = true;
    /**
     * 图片轮播指示视图组
     */
    private ImageView[] mImageViews = null;

    /**
     * 图片地址集合
     */
    private ArrayList<String> imageUrlList = new ArrayList<String>();
    /**
     * 图片标题集合
     */
    private ArrayList<String> imageNameList = new ArrayList<String>();

    /**
     * 图片显示方式
     */
    private ImageView.ScaleType scaleType = null;
    /**
     * 是否显示图片数量
     */
    private Boolean isDisplayImageCount = false;
    /**
     * Default delay between automatic page advances, in milliseconds. setBroadcastTimeIntevel
     * replaces it for every later post.
     */
    private static final long DEFAULT_INTEVALMILS = 3000;

    private long intevalMils = DEFAULT_INTEVALMILS;

    /**
     * Inflates the same layout as the two-argument constructor, with no attributes.
     */
    public ImageCycleView(Context context) {
        this(context, null);
    }

    /**
     * 加载布局
     *
     * @param context
     * @param attrs
     */
    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mScale = context.getResources().getDisplayMetrics().density;

        LayoutInflater.from(context).inflate(R.layout.layout_adv_cycle_view, this);

        mAdvPager = (ViewPager) findViewById(R.id.adv_pager);
        // This listener moves the dots and caption and, when a scroll reaches idle, restarts the
        // timer.
        mAdvPager.setOnPageChangeListener(new GuidePageChangeListener());
        mAdvPager.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Any action other than ACTION_UP, including ACTION_DOWN, ACTION_MOVE and
                // ACTION_CANCEL, cancels the pending tick so the pager does not jump during a
                // drag.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // 开始图片滚动
                        startImageTimerTask();
                        break;
                    default:
                        // 停止图片滚动
                        stopImageTimerTask();
                        break;
                }
                // Returning false leaves the event unconsumed, so the ViewPager still performs the
                // swipe.
                return false;
            }
        });
        // 滚动图片右下指示器视图
        mGroup = (ViewGroup) findViewById(R.id.adv_dot);
        imageText = (TextView) findViewById(R.id.adv_text);
        imageSizeText = (TextView) findViewById(R.id.tv_imagesize);

    }

    /**
     * 装填图片数据
     *
     * @param imageUrlList
     * @param imageCycleViewListener
     */
    public void setImageResources(ArrayList<String> imageUrlList, ImageCycleViewListener imageCycleViewListener) {
        // The list is kept by reference, so the adapter and the timer read whatever it holds
        // later.
        this.imageUrlList = imageUrlList;
        // 清除
        mGroup.removeAllViews();
        // 图片广告数量
        final int imageCount = imageUrlList.size();
        mImageViews = new ImageView[imageCount];
        for (int i = 0; i < imageCount; i++) {
            mImageView = new ImageView(mContext);
            mImageViews[i] = mImageView;

            // With a single image its dot gets no background and is hidden below, so no indicator
            // shows.
            if (imageUrlList.size() != 1) {
                if (i == 0) {
                    // 默认选中的图片
                    mImageViews[i].setBackgroundResource(R.drawable.dot_focus);
                } else {
                    // 默认灰色图片
                    mImageViews[i].setBackgroundResource(R.drawable.dot_blur);
                }
            }
            mGroup.addView(mImageViews[i]);
        }
        if (imageCount == 1) {
            mImageViews[0].setVisibility(View.GONE);
        }
        // A fresh adapter on every call drops the page views cached by the previous one.
        mAdvAdapter = new ImageCycleAdapter(mContext, imageCycleViewListener);
        mAdvPager.setAdapter(mAdvAdapter);
        // isDisplayImageCount is read only here, so setIsDisplayImageCount must come before this
        // method. With three URLs the label reads 3张.
        if (isDisplayImageCount == true) {
            imageSizeText.setVisibility(VISIBLE);
            imageSizeText.setText(imageCount + "张");
        } else {
            imageSizeText.setVisibility(GONE);
        }

    }

    /**
     * 加载显示的文字
     *
     * @param imageTextList
     */
    public void setTextResources(ArrayList<String> imageTextList) {
        // An empty list is ignored, so earlier captions and the visible text stay as they were.
        if (!imageTextList.isEmpty()) {
            this.imageNameList = imageTextList;
            findViewById(R.id.ll_adv_bottom).setBackgroundColor(Color.parseColor("#33000000"));
            imageText.setVisibility(View.VISIBLE);
            imageText.setText(imageTextList.get(0));
        }
    }

    /**
     * 设置显示图片的缩放方式
     *
     * @param scaleType
     */
    public void setImageScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setIsDisplayImageCount(boolean isDisplayImageCount) {
        this.isDisplayImageCount = isDisplayImageCount;
    }

    public void setAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
    }

    /**
     * 设置广播时间间隔
     *
     * @param intervalMils
     */
    public void setBroadcastTimeIntevel(long intervalMils) {
        this.intevalMils = intervalMils;
    }

    /**
     * 开始滚动广播
     */
    public void startImageCycle() {
        // A single image never auto-advances, because both timer calls are skipped.
        if (imageUrlList.size() != 1) {
            if (isAutoPlay) {
                startImageTimerTask();
            } else {
                stopImageTimerTask();
            }
        }

    }

    /**
     * 停止滚动广播
     */
    public void stopImageCycle() {
        stopImageTimerTask();
    }

    /**
     * 开始图片滚动任务
     */
    private void startImageTimerTask() {
        // Cancelling first keeps at most one tick pending, however often this is called.
        stopImageTimerTask();
        mHandler.postDelayed(mImageTimerTask, intevalMils);
    }

    /**
     * 停止图片滚动任务
     */
    private void stopImageTimerTask() {
        // isStop tells a tick that is already running not to post itself again.
        isStop = true;
        mHandler.removeCallbacks(mImageTimerTask);
    }

    private boolean isStop;

    private Handler mHandler = new Handler();

    /**
     * 图片自动轮播Task
     */
    private Runnable mImageTimerTask = new Runnable() {

        @Override
        public void run() {
            // Nothing advances before setImageResources has built the dot array.
            if (mImageViews != null) {

                // Moving one position right is always possible because getCount is effectively
                // unbounded. The real image is picked by the modulo in the adapter and in the
                // listener.
                mAdvPager.setCurrentItem(mAdvPager.getCurrentItem() + 1);

                if (!isStop) {
                    mHandler.postDelayed(mImageTimerTask, intevalMils);
                }
            }
        }
    };

    /**
     * 轮播图片状态监听器
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // Reaching idle after an automatic advance or a user swipe schedules the next tick
            // through startImageCycle, which keeps the cycle going.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                startImageCycle();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int index) {

            // Maps the unbounded pager index to a dot: with 3 dots, index 5 selects dot 2.
            int selectIndex = index % mImageViews.length;
            mImageIndex = selectIndex;
            // 设置图片滚动指示点背景
            mImageViews[selectIndex].setBackgroundResource(R.drawable.dot_focus);
            // A caption shows only when one exists for this index: with 3 images and 2 captions,
            // the text is hidden on the third.
            if (!imageNameList.isEmpty() && mImageIndex < imageNameList.size()) {
                imageText.setVisibility(VISIBLE);
                imageText.setText(imageNameList.get(selectIndex));
            } else {
                imageText.setVisibility(GONE);
            }

            // 其他点背景为非选中
            for (int i = 0; i < mImageViews.length; i++) {
                if (selectIndex != i) {
                    mImageViews[i].setBackgroundResource(R.drawable.dot_blur);
                }
            }
        }

    }

    /**
     * 填充ViewPager页面的适配器
     */
    private class ImageCycleAdapter extends PagerAdapter {

        /**
         * 图片视图缓存列表
         */
        private ArrayList<ImageView> mImageViewCacheList;
        /**
         * 上下文
         */
        private Context mContext;
        /**
         * 图片点击、图片加载监听接口
         */
        private ImageCycleViewListener mImageCycleViewListener;

        public ImageCycleAdapter(Context context, ImageCycleViewListener imageCycleViewListener) {
            mContext = context;
            mImageCycleViewListener = imageCycleViewListener;
            mImageViewCacheList = new ArrayList<ImageView>();
        }

        @Override
        public int getCount() {
            // Reports an effectively endless page count so the pager can keep moving right. Every
            // real index is the position modulo the URL count: with 3 images, position 7 gives
            // image 1. With no images there is no page.
            return imageUrlList.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * 绘制每个页面需要显示的内容
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Uses the same modulo as the listener: with 4 URLs, position 9 loads URL 1.
            String imageUrl = imageUrlList.get(position % imageUrlList.size());

            ImageView imageView = null;
            // Reuses views handed back by destroyItem. Only newly made views get scaleType, so it
            // must be set before the first pages are built.
            if (mImageViewCacheList.isEmpty()) {
                imageView = new ImageView(mContext);
                imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                // 设置显示图片的方式
                if (scaleType != null) {
                    imageView.setScaleType(scaleType);
                }
            } else {
                imageView = mImageViewCacheList.remove(0);
            }

            // 设置图片点击监听
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener is replaced each time a view is reused, so the index reported
                    // is that of the page the view now shows.
                    mImageCycleViewListener.onImageClick(position % imageUrlList.size(), v);
                }
            });

            // The tag records which URL this view is meant to show, before displayImage is asked
            // to load it.
            imageView.setTag(imageUrl);
            container.addView(imageView);
            // 通过图片链接加载图片
            mImageCycleViewListener.displayImage(imageUrl, imageView);

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView imageView = (ImageView) object;
            // The container is mAdvPager, so this detaches the view before it is cached for the
            // next instantiateItem.
            mAdvPager.removeView(imageView);
            mImageViewCacheList.add(imageView);
        }

    }

    /**
     * ImageCycleView事件监听接口
     *
     */
    public interface ImageCycleViewListener {

        /**
         * 加载图片
         *
         * @param imageURL
         * @param imageView
         */
        public void displayImage(String imageURL, ImageView imageView);

        /**
         * 单击图片事件监听
         *
         * @param position
         * @param imageView
         */
        public void onImageClick(int position, View imageView);
    }
}
