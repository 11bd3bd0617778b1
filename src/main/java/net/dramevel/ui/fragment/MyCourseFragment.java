/*
 * Hosts two swipeable tabs, "my courses" and the live preview list, under a title indicator, and
 * shows a badge with the number of offline records for the current user. The view setup registers
 * a receiver, builds the pager and indicator, and runs the first badge count. Each
 * "off_count_action" broadcast recounts the badge from the database. setCurrentItem lets callers
 * switch tabs by the same index order used to fill the page list.
 */
package net.dramevel.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

import net.dramevel.R;
import net.dramevel.db.DbManager;
import net.dramevel.db.OffLineHelper;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.ui.activity.OffCenterActivity;
import net.dramevel.widget.ViewPagerIndicator;

public class MyCourseFragment extends BaseFragment {

  @BindView(R.id.indicator)
  ViewPagerIndicator mIndicator;
  @BindView(R.id.viewPager)
  ViewPager mViewPager;
  @BindView(R.id.img_offline)
  ImageView mImg_offline;
  @BindView(R.id.text_off_count)
  TextView mText_off_count;

  private ViewPagerAdapter mAdapter;
  /**
   * Page fragments by position. The adapter reads this list directly, so its order and size define
   * the tabs.
   */
  private ArrayList<BaseFragment> mFragments = new ArrayList<>();
  private OffLineHelper mOffLineHelper;
  private OffBroadcastReceiver receiver;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_my_course, null);
    ButterKnife.bind(this, rootView);
    // Registered per view, so the badge is updated only while the views it writes to exist.
    receiver = new OffBroadcastReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction("off_count_action");
    getActivity().registerReceiver(receiver, filter);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    //初始化导航条
    initIndicator();
    initViewPager();
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The indicator follows the drag offset live, so it moves with the finger rather than
        // jumping when a page is selected.
        mIndicator.scroll(position, positionOffset);
      }

      @Override
      public void onPageSelected(int position) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
    mImg_offline.setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        startActivity(new Intent(getActivity(), OffCenterActivity.class));
      }
    });
  }

  private void initViewPager() {
    // The child manager makes the page fragments nested in this one, so they follow its lifecycle
    // rather than the activity's.
    mAdapter = new ViewPagerAdapter(getChildFragmentManager());
    // Add order fixes the tab positions (0 courses, 1 live preview). It must match the titles
    // array and the indexes passed to setCurrentItem. A recreated view builds the list afresh.
    mFragments.clear();
    mFragments.add(CourseFragment.getInstant());
    mFragments.add(LiveForeFragment.getInstant());
    mViewPager.setAdapter(mAdapter);
    mIndicator.setViewPager(mViewPager);
  }

  public static MyCourseFragment getInstant() {
    return new MyCourseFragment();
  }

  private class ViewPagerAdapter extends FragmentPagerAdapter {

    public ViewPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      // The pager adapter asks for an item only when no fragment for that position exists in the
      // manager yet, so each list entry is created once per manager.
      return mFragments.get(position);
    }

    @Override
    public int getCount() {
      return mFragments.size();
    }
  }

  private void initIndicator() {
    if (mIndicator != null) {
      mIndicator.setTitles(new String[]{"我的课程", "直播预告"});
    }
    // The helper is needed by queryOffNow and is set before its first call here, which happens
    // before any broadcast can be handled on the main thread.
    mOffLineHelper = DbManager.getOffNowHelper(getActivity().getApplicationContext());
    queryOffNow();
  }

  private void queryOffNow() {
    SQLiteDatabase db = mOffLineHelper.getWritableDatabase();
    // Counts the rows of the offNow table that belong to the stored user id. Only the row count is
    // used.
    Cursor cursor_course = DbManager.query(db, "offNow", null, "userId=?", new String[]{String.valueOf(PreferencesUtil.getUserId())}, null, null, null);
    int count = cursor_course.getCount();
    cursor_course.close();
    // Counts up to nine show as digits; ten or more show as dots. For example, 3 rows show "3", 12
    // rows show "...", and 0 rows hide the badge.
    if (count != 0) {
      mText_off_count.setVisibility(View.VISIBLE);
      if (count < 10) {
        mText_off_count.setText(String.valueOf(count));
      } else {
        mText_off_count.setText("...");
      }
    } else {
      mText_off_count.setVisibility(View.GONE);
    }
    // The cursor is closed before the database so that no open cursor outlives its connection.
    DbManager.closedDb(db);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Registered with each view in onCreateView, so released with it.
    getActivity().unregisterReceiver(receiver);
  }

  private class OffBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Recounts on every broadcast, so the badge reflects the table at the moment of the latest
      // change.
      queryOffNow();
    }
  }

  /**
   * 设置当前选择的位置
   */
  public void setCurrentItem(int position) {
    // The pager exists only between view creation and destruction, so calls outside that window
    // are ignored. Position 0 is courses and 1 is the live preview.
    if (mViewPager != null) {
      mViewPager.setCurrentItem(position);
    }
  }

}
