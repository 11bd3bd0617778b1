/*
 * Shows the list of coupons passed in under the "select_coupon" extra and lets the user pick one.
 * The picked coupon goes back to the caller as a RESULT_OK result under that same extra key, and
 * the screen closes. An empty list shows only the empty-state panel.
 */
package net.dramevel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

import net.dramevel.R;
import net.dramevel.adapter.SelectCouponAdapter;
import net.dramevel.bean.Coupon;

/**
 * 类名：选择优惠券
 */

public class SelectCouponActivity extends BaseActivity {

    @BindView(R.id.listView)
    ListView mListView;
    @BindView(R.id.linear_empty)
    LinearLayout mLinear_empty;
    private SelectCouponAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_coupon);
        ButterKnife.bind(this);
        // The empty-state text is set before the list is checked, so it is ready whichever branch
        // runs.
        TextView text_empty = mLinear_empty.findViewById(R.id.text_empty);
        text_empty.setText("暂无可用优惠券");
        ArrayList<Coupon> couponlist = (ArrayList<Coupon>) getIntent().getSerializableExtra("select_coupon");
        if (couponlist.size() == 0){
            mLinear_empty.setVisibility(View.VISIBLE);
        } else{
            mLinear_empty.setVisibility(View.GONE);
            // The adapter is built only when there is at least one coupon, so item clicks can only
            // reach the listener below once mAdapter is set.
            mAdapter = new SelectCouponAdapter(mActivity,couponlist, R.layout.item_coupon);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    // The selection mark is updated first. Then the coupon at the clicked position
                    // is read from the same adapter, returned to the caller, and the activity
                    // finishes.
                    mAdapter.changeSelector(position);
                    Coupon coupon = mAdapter.getItem(position);
                    Intent mIntent = new Intent();
                    mIntent.putExtra("select_coupon", coupon);
                    setResult(RESULT_OK, mIntent);
                    finish();
                }
            });
        }
    }
}
