// Stand-in for InfiniteIndicator 1.x InfiniteIndicatorLayout (not served): a ViewPager of sliders that can loop and auto-scroll, with a row of dots.
package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import cn.lightsky.infiniteindicator.slideview.BaseSliderView;

public class InfiniteIndicatorLayout extends RelativeLayout {

    public enum IndicatorPosition {
        Center_Bottom, Right_Bottom, Left_Bottom, Center_Top, Right_Top, Left_Top
    }

    // 循环时页数 = slider 数 * LOOPS，从中间开始，两个方向都能滑
    private static final int LOOPS = 1000;

    private final List<BaseSliderView> sliders = new ArrayList<BaseSliderView>();
    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean infinite;
    private int direction = 1; // 1 向后翻，其它向前翻
    private long interval = 2500;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return infinite && sliders.size() > 1 ? sliders.size() * LOOPS : sliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE; // 数目或循环变化时全部重建
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = sliders.get(position % sliders.size()).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            int count = adapter.getCount();
            if (count > 1) {
                int next = viewPager.getCurrentItem() + (direction == 1 ? 1 : -1);
                viewPager.setCurrentItem((next + count) % count, next >= 0 && next < count);
            }
            handler.postDelayed(this, interval);
        }
    };

    public InfiniteIndicatorLayout(Context context) {
        this(context, null);
    }

    public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        addView(indicator);
        setIndicatorPosition(IndicatorPosition.Center_Bottom);
    }

    public <T extends BaseSliderView> void addSlider(T slider) {
        int current = currentSlider();
        sliders.add(slider);
        View dot = new View(getContext());
        int size = dp(6);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.setMargins(size / 2, 0, size / 2, 0);
        indicator.addView(dot, lp);
        refresh(current);
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setIndicatorPosition(IndicatorPosition position) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        String name = position.name();
        lp.addRule(name.startsWith("Center") ? CENTER_HORIZONTAL : name.startsWith("Right") ? ALIGN_PARENT_RIGHT : ALIGN_PARENT_LEFT);
        lp.addRule(name.endsWith("Bottom") ? ALIGN_PARENT_BOTTOM : ALIGN_PARENT_TOP);
        lp.setMargins(dp(10), dp(10), dp(10), dp(10));
        indicator.setLayoutParams(lp);
    }

    public void setInfinite(boolean infinite) {
        int current = currentSlider();
        this.infinite = infinite;
        refresh(current);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        handler.removeCallbacks(autoScroll);
        handler.postDelayed(autoScroll, interval);
    }

    // 当前显示的 slider 序号
    private int currentSlider() {
        return sliders.isEmpty() ? 0 : viewPager.getCurrentItem() % sliders.size();
    }

    private void refresh(int current) {
        adapter.notifyDataSetChanged();
        if (adapter.getCount() > sliders.size()) {
            current += sliders.size() * (LOOPS / 2);
        }
        viewPager.setCurrentItem(current, false);
        updateIndicator();
    }

    private void updateIndicator() {
        int current = currentSlider();
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? Color.WHITE : 0x88FFFFFF);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
