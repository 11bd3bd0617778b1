/*
 * Offline center screen with two pages, FragmentOffNow at index 0 and FragmentOffAlready at index
 * 1, switched by swiping or by tapping two tab areas. isOffReady records which page is selected
 * and decides which of the two marker images is visible. Every path that changes the page, whether
 * onCreate, the page listener or either tab tap, updates the flag and the images together. The
 * edit button toggles its label and announces each toggle with a broadcast.
 */
package net.dramevel.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

import net.dramevel.R;
import net.dramevel.ui.fragment.BaseFragment;
import net.dramevel.ui.fragment.FragmentOffAlready;
import net.dramevel.ui.fragment.FragmentOffNow;
import net.dramevel.utils.Logger;

/**
 * <pre>
 * 功能描述：
 *   离线中心，分正在离线和已离线两页
 * </pre>
 */
public class OffCenterActivity extends BaseActivity {
    @BindView(R.id.image_off_ready) ImageView mImage_off_ready;
    @BindView(R.id.image_off_now)   ImageView mImage_off_now;
    @BindView(R.id.linear_off_already)  LinearLayout mLinear_off_already;
    @BindView(R.id.linear_off_now)  LinearLayout mLinear_off_now;
    @BindView(R.id.viewPager)   ViewPager mViewPager;
    @BindView(R.id.text_edit)   TextView mText_edit;
    /**
     * Starts false, so the first tap on the edit button shows "完成" and the next one restores "编辑".
     */
    private boolean mIsEdit = false;
    /**
     * True means page 1 is selected; its starting value comes from the intent_to_off_already
     * extra.
     */
    private boolean isOffReady = false;
    private ArrayList<BaseFragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_off_center);
        // The translucent status flag is set only on API 19 and above, where it exists.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ButterKnife.bind(this);

        isOffReady = getIntent().getBooleanExtra("intent_to_off_already",false);
        if (isOffReady){
            mImage_off_now.setVisibility(View.GONE);
            mImage_off_ready.setVisibility(View.VISIBLE);
        }else {
            mImage_off_now.setVisibility(View.VISIBLE);
            mImage_off_ready.setVisibility(View.GONE);
        }

        initViewPager();
    }

    /**
     * 初始化viewPager
     */
    private void initViewPager() {
        // Position 0 must be FragmentOffNow and position 1 FragmentOffAlready, because the page
        // listener and the tab handlers tie those indices to the two images.
        mFragments.add(FragmentOffNow.getInstance());
        mFragments.add(FragmentOffAlready.getInstance());

        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });


        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger.d("setAdapter getItem---" + position);
                if (position == 0) {
                    mImage_off_now.setVisibility(View.VISIBLE);
                    mImage_off_ready.setVisibility(View.GONE);

                    isOffReady = false;
                } else if (position == 1) {
                    mImage_off_now.setVisibility(View.GONE);
                    mImage_off_ready.setVisibility(View.VISIBLE);

                    isOffReady = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mLinear_off_already.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A tap on the tab already selected does nothing; otherwise the images and the
                // flag change first, and then setCurrentItem moves the pager.
                if (!isOffReady) {
                    mImage_off_now.setVisibility(View.GONE);
                    mImage_off_ready.setVisibility(View.VISIBLE);

                    isOffReady = true;
                    mViewPager.setCurrentItem(1);
                }
            }
        });
        mLinear_off_now.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (isOffReady) {
                    mImage_off_now.setVisibility(View.VISIBLE);
                    mImage_off_ready.setVisibility(View.GONE);

                    isOffReady = false;
                    mViewPager.setCurrentItem(0);
                }
            }
        });

        mText_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The label is picked from the old value before it flips: false shows "完成" and
                // true shows "编辑".
                mText_edit.setText(mIsEdit ? "编辑" : "完成");
                mIsEdit = !mIsEdit;
                // Sent as a system broadcast with the action off_center_edit and no extras, so
                // receivers learn only that a toggle happened, not the new state.
                Intent intent = new Intent();
                intent.setAction("off_center_edit");
                sendBroadcast(intent);
            }
        });

        // Runs after the listener is attached, so moving to page 1 here also goes through
        // onPageSelected.
        if (isOffReady){
            mViewPager.setCurrentItem(1);
        }else {
            mViewPager.setCurrentItem(0);
        }
    }


}
