/*
 * Shows a three-image guide for the private space in a ViewPager with one dot indicator per image.
 * Reaching the last page, pressing the left button or pressing the right button each mark the
 * guide as seen in PrefsStore. The right button sends logged-out users to login and others on to
 * SafeLockActivity, closing the guide. The left button opens an agreement article whose URL ends
 * with the user's access token. Page changes flip dots by index, so addDots must build one child
 * per image before any page is selected.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.app.resource.R;
import com.selrinor.da.nui.stats.event.tracking.TrackedClickListener;
import com.selrinor.da.nui.common.util.DensityHelper;
import com.cw.super_.core.common.BaseActivity;
import com.cw.super_.core.support.ServiceRegistry;
import com.cw.super_.core.support.UserInfoKeys;
import com.cw.super_.core.support.AgreementType;
import com.cw.super_.core.common.PrefsStore;
import com.cw.super_.app.common.LoginState;
import com.example.bytedancebi.BiReport;
import com.example.bytedancebi.PageReportable;
import com.torsarix.nui.yhsuper.bean.NativeUserInfoBean;

import java.util.ArrayList;
import java.util.List;

public class PrivSpacGuideActivity extends BaseActivity implements PageReportable, View.OnClickListener {
    List<Integer> guideImages = new ArrayList<>();
    private View rootView;
    private ViewPager viewPager;//引导窗页面
    private Button leftButton, rightButton;
    /**
     * Index of the currently selected dot; it starts at 0, matching the first dot that addDots
     * selects.
     */
    private int currentPage;
    private LinearLayout dotsContainer;//指示器布局
    private LinearLayout bottomButtons;//底部按钮布局
    @Override
    public String getPageName() {
        return "私密空间引导页";
    }

    @Override
    protected View createView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.activity_priv_spac_guide, null);
        BiReport.builder()
                .putKey("da_activity", getPageName())
                .putKey("da_ui_event_name", "onCreate")
                .apply("da_ui_activity_event");
        return rootView;
    }

    @Override
    protected void initViews() {
        viewPager = findViewById(R.id.viewPager);
        leftButton = findViewById(R.id.bt_make_left);
        rightButton = findViewById(R.id.bt_make_right);
        bottomButtons = findViewById(R.id.ll_bottom_button);
        dotsContainer = findViewById(R.id.ll_dots);

        leftButton.setOnClickListener(this);

        rightButton.setOnClickListener(new TrackedClickListener("立即体验"){
            @Override
            public void onTrackedClick(View v) {
                // Stored before the login check, so the guide counts as seen even when the user is
                // sent to log in instead.
                PrefsStore.putBoolean(context, "SPKEY_ISLOOK_PRIV_SPAC_GUIDE", true);
                if (!LoginState.isLoggedIn()){
                    //如果是未登录用户，则弹出登录页面
                    LoginState.showLogin(context);
                }else {
                    // Only this branch finishes the guide; the logged-out branch leaves it open
                    // behind the login screen.
                    context.startActivity(new Intent(context, SafeLockActivity.class));
                    finish();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // 添加引导页图片
        guideImages.add(R.drawable.img_privspac_guide1);
        guideImages.add(R.drawable.img_privspac_guide2);
        guideImages.add(R.drawable.img_privspac_guide3);

        // 动态添加指示器
        addDots(guideImages.size());

        GuidePagerAdapter adapter = new GuidePagerAdapter();
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 切换指示器
                dotsContainer.getChildAt(position).setSelected(true);
                dotsContainer.getChildAt(currentPage).setSelected(false);
                currentPage = position;

                // 最后一页时记录已看过引导页
                if (position == guideImages.size() - 1) {
                    PrefsStore.putBoolean(context, "SPKEY_ISLOOK_PRIV_SPAC_GUIDE", true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_make_left) {
            PrefsStore.putBoolean(context, "SPKEY_ISLOOK_PRIV_SPAC_GUIDE", true);
            NativeUserInfoBean userInfoBean = ServiceRegistry.getInstance()
                    .get(UserInfoKeys.USER_INFO, NativeUserInfoBean.class);
            // The access token is appended directly to the agreement URL, and the bean comes from
            // ServiceRegistry under USER_INFO.
            String url = AgreementType.PRIV_SPACE_INFO_URL + userInfoBean.getAccessToken();
            ArticleActivity.start(context, url);
        }
    }

    class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return guideImages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key object.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A fresh full-size, center-cropped ImageView is built for each page and is removed
            // again in destroyItem.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            imageView.setImageResource(guideImages.get(position));
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    // 动态添加指示器
    private void addDots(int count) {
        // Each dot is an 11dp square with a 10dp right margin; the selected state of dot_selector
        // marks the current page. Count must be at least 1, since child 0 is read after the loop.
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(context);
            dot.setBackgroundResource(R.drawable.dot_selector);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DensityHelper.dp2px(context, 11), DensityHelper.dp2px(context, 11));
            params.rightMargin = DensityHelper.dp2px(context, 10);
            dot.setLayoutParams(params);
            if (i == 0) {
                dot.setSelected(true); // 第一个点默认选中
            }
            dotsContainer.addView(dot);
        }
        dotsContainer.getChildAt(0).setSelected(true); // 初始化第一个点为选中状态
    }
}
