/*
 * Shows the signed-in user's cart of courses, read from the local "course" table. The user can
 * tick items, see the total of the ticked prices, delete the ticked items, or pass them on to the
 * order confirmation screen. mArray_course is the shared state: getCartData refills it from the
 * database, each CourseProduct in it carries its own checked flag, and getTotalPrice, the pay
 * button, the select-all box and deleteCourse all read those flags. Deleting removes the ticked
 * rows and then calls getCartData, which rebuilds the adapter and ticks the select-all box again.
 */
package net.dramevel.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.dramevel.R;
import net.dramevel.adapter.CartAdapter;
import net.dramevel.bean.CourseProduct;
import net.dramevel.db.DbManager;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.db.ShoppingCartHelper;
import net.dramevel.utils.Logger;
import net.dramevel.utils.StatusBarUtil;
import net.dramevel.utils.ToastUtil;
import net.dramevel.widget.CustomAlertDialog;

public class ShoppingCartActivity extends BaseActivity {

    /**
     * Filled only by getCartData; its items' checked flags decide what is paid for, deleted and
     * added to the total.
     */
    private ArrayList<CourseProduct> mArray_course = new ArrayList<>();

    @BindView(R.id.listView)
    ListView mListView;
    @BindView(R.id.text_total_price)
    TextView mText_total_price;
    @BindView(R.id.check_box_select_all)
    CheckBox mCheck_box_select_all;
    @BindView(R.id.text_delete)
    TextView mText_delete;

    @BindView(R.id.linear_empty)
    LinearLayout mLinear_empty;
    @BindView(R.id.relative_bottom)
    RelativeLayout mRelative_bottom;
    @BindView(R.id.text_to_pay)
    TextView mText_to_pay;

    private CartAdapter mAdapter;
    private ShoppingCartHelper mHelper;
    /**
     * The pattern always prints two decimals, e.g. 12.5 becomes "12.50" and 0 becomes "0.00".
     */
    DecimalFormat df = new DecimalFormat("0.00");//返回double保留两位小数点

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBar(this);
        // Must come after ButterKnife.bind, because init reads and sets listeners on the bound
        // views, which would still be null before binding.
        init();
    }

    private void init() {
        // getCartData uses mHelper, so the helper is fetched before the first load.
        mHelper = DbManager.getHelper(mActivity);
        getCartData();

        mText_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Collects the ticked items in cart order; only these go to the order screen.
                ArrayList<CourseProduct> arrayList = new ArrayList<>();
                for (int i = 0; i < mArray_course.size(); i++) {
                    if (mArray_course.get(i).isChecked()) {
                        arrayList.add(mArray_course.get(i));
                    }
                }

                if (arrayList.size() != 0) {
                    Intent intent = new Intent(ShoppingCartActivity.this, AffirmOrderActivity.class);
                    // An ArrayList goes through the Serializable overload of putExtra, so every
                    // CourseProduct in it must be serializable for the intent to be delivered.
                    intent.putExtra("order_affirm", arrayList);
                    intent.putExtra("activityMyCart", true);
                    // The address flag is added once if any selected item has delivery "2", and
                    // the loop stops at the first such item. For deliveries "1", "2", "2" it is
                    // set at the second item.
                    for (int i = 0; i < arrayList.size(); i++) {
                        CourseProduct courseProduct = arrayList.get(i);
                        if (courseProduct != null && !TextUtils.isEmpty(courseProduct.getDelivery())) {
                            if (courseProduct.getDelivery().equals("2")) {
                                intent.putExtra("goods_address", true);
                                break;
                            }
                        }
                    }
                    startActivity(intent);
                    // Finishing removes the cart from the back stack, so going back from the order
                    // screen does not return here.
                    finish();
                } else {
                    ToastUtil.showToast(mActivity, "请选择课程");
                }
            }
        });


        mCheck_box_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // Copies the box state onto every item, then redraws the list so each row's tick
                // matches.
                for (int i = 0; i < mArray_course.size(); i++) {
                    mArray_course.get(i).setChecked(isChecked);
                }
                mAdapter.notifyDataSetChanged();
                // When the box is ticked, every item is now checked and the full sum is shown.
                // When it is unticked, nothing is checked, so 0.00 is shown without summing.
                if (isChecked) {
                    mText_total_price.setText(getString(R.string.competitive_price) + df.format(getTotalPrice()));
                } else {
                    mText_total_price.setText(getString(R.string.competitive_price) + df.format(0.00));
                }
            }
        });


        mText_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Only needs to know whether at least one item is ticked; with none, a toast
                // replaces the confirm dialog.
                boolean isChecked = false;
                for (int i = 0; i < mArray_course.size(); i++) {
                    if (mArray_course.get(i).isChecked()) {
                        isChecked = true;
                        break;
                    }
                }
                if (isChecked) {
                    final CustomAlertDialog dialog = new CustomAlertDialog(mActivity, 0.25);
                    dialog.show(getString(R.string.pay_point_out), "删除选中课程？",
                            getString(R.string.pay_sure), new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View view) {
                                    VdsAgent.onClick(this, view);
                                    // deleteCourse reloads the cart itself, so dismissing
                                    // afterwards leaves the refreshed list on screen.
                                    deleteCourse();
                                    dialog.dismiss();
                                }
                            }, getString(R.string.pay_cancel), new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View view) {
                                    VdsAgent.onClick(this, view);
                                    dialog.dismiss();
                                }
                            });
                } else {
                    ToastUtil.showToast(mActivity, "您还没有选择课程");
                }
            }
        });

    }

    private void getCartData() {
        // Reads every cart row stored for the current user id.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        Cursor cursor_course = DbManager.query(db, "course", null, "userId=?",
                new String[]{String.valueOf(PreferencesUtil.getUserId())}, null, null, null);
        if (cursor_course.getCount() != 0) {
            mLinear_empty.setVisibility(View.GONE);
            mRelative_bottom.setVisibility(View.VISIBLE);
            // The adapter gets arrayList, while mArray_course holds the same objects in a separate
            // list. A check flag set on an item is therefore seen by both, but adding or removing
            // items must be done in both lists.
            ArrayList<CourseProduct> arrayList = (ArrayList<CourseProduct>) DbManager.CourseToList(cursor_course);
            mArray_course.clear();
            mArray_course.addAll(arrayList);

            for (int i = 0; i < arrayList.size(); i++) {
                Logger.d("shoppingCourse arrayList---" + arrayList.get(i).toString());
            }

            DbManager.closedDb(db);
            mAdapter = new CartAdapter(mActivity, arrayList, mText_total_price, mCheck_box_select_all);
            mListView.setAdapter(mAdapter);
            // Ticking the box fires its listener only if the state changes, so the next line sets
            // the total directly, which keeps it right when the box was already ticked.
            mCheck_box_select_all.setChecked(true);
            mText_total_price.setText(getString(R.string.competitive_price) + df.format(getTotalPrice()));
        } else {
            // An empty cart, e.g. after every course was deleted, also empties the list.
            cursor_course.close();
            mArray_course.clear();
            mListView.setAdapter(null);
            mLinear_empty.setVisibility(View.VISIBLE);
            mRelative_bottom.setVisibility(View.GONE);
        }
    }

    /**
     * Adds price, or vipPrice when the stored VIP info is "2" or "3", for each ticked item. For
     * two ticked items priced 30 and 20 with vipPrice 24 and 16, a non-VIP gets 50.0 and VIP info
     * "2" gets 40.0.
     */
    private double getTotalPrice() {
        double total_price = 0;
        for (int i = 0; i < mArray_course.size(); i++) {
            if (mArray_course.get(i).isChecked()) {
                //判断是不是vip
                if (!PreferencesUtil.getVipInfo().equals("2") && !PreferencesUtil.getVipInfo().equals("3")) {
                    total_price = total_price + mArray_course.get(i).getPrice();
                } else {
                    total_price = total_price + mArray_course.get(i).getVipPrice();
                }
            }
        }
        return total_price;
    }

    private void deleteCourse() {
        // Opens its own handle from a fresh getHelper call rather than using mHelper.
        SQLiteDatabase db = DbManager.getHelper(mActivity).getWritableDatabase();
        for (int i = 0; i < mArray_course.size(); i++) {
            if (mArray_course.get(i).isChecked()) {
                Logger.d("mArray_course is checked:---" + mArray_course.get(i).getName());
                // Matches on both product id and user id, so the same course in another user's
                // cart is kept.
                DbManager.deleteData(db, "course", "course_id=? and userId=?",
                        new String[]{String.valueOf(mArray_course.get(i).getProductId()), PreferencesUtil.getUserId()});
            }
        }
        // Reloading rebuilds mArray_course and the adapter from the remaining rows, or shows the
        // empty view when none are left.
        getCartData();
    }

}
