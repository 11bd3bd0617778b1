/*
 * Shows each promotion bundle of a CombinationBuy passed in the intent as its own card, with its
 * name, bundle and SVIP prices with savings, its products and a buy button. The cards are inflated
 * from view_combination and stacked into mLinear_combination in array order. The buy button sends
 * a user without a sid to login and anyone else to order confirmation with that bundle.
 */
package net.dramevel.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.DecimalFormat;

import net.dramevel.R;
import net.dramevel.adapter.CombinationAdapter;
import net.dramevel.bean.CombinationBuy;
import net.dramevel.bean.PromotionList;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.utils.Logger;
import net.dramevel.widget.CustomListView;

public class CombinationActivity extends BaseActivity {
    @BindView(R.id.linear_combination)
    LinearLayout mLinear_combination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent status flag is set on API 19 and above, before super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combination);
        ButterKnife.bind(this);
        CombinationBuy combinationBuy = (CombinationBuy) getIntent().getSerializableExtra("combination_preferential");
        // Prints exactly two decimals, for example 12.5 as 12.50 and 3 as 3.00.
        DecimalFormat df = new DecimalFormat("0.00");

        // Without the extra the screen closes, and the else branch keeps any cards from being
        // built.
        if (combinationBuy == null) {
            finish();
        } else {
            for (int i = 0; i < combinationBuy.getPromotionList().length; i++) {
                // Declared final so that each card's click listener keeps its own bundle.
                final PromotionList promotionList = combinationBuy.getPromotionList()[i];
                Logger.d("promotionList---" + promotionList.toString());
                // With no parent given, the card's XML root layout parameters are dropped and
                // addView gives it LinearLayout defaults.
                View view = LayoutInflater.from(mActivity).inflate(R.layout.view_combination, null);
                TextView text_combination_title = view.findViewById(R.id.text_combination_title);
                TextView text_price_combination = view.findViewById(R.id.text_price_combination);
                TextView text_price_svip = view.findViewById(R.id.text_price_svip);
                TextView text_buy_now = view.findViewById(R.id.text_buy_now);
                CustomListView customListView = view.findViewById(R.id.customListView);
                text_combination_title.setText(promotionList.getName());
                // For a discount amount of 99 and a saving of 20 this reads 组合购买价：, the price sign
                // string, 99.00(省20.00).
                text_price_combination.setText("组合购买价：" + getString(R.string.competitive_price) + df.format(promotionList.getDiscountAmount())
                        + "(省" + df.format(promotionList.getYhAmount()) + ")");
                text_price_svip.setText("SVIP价：" + getString(R.string.competitive_price) + df.format(promotionList.getVipDiscountAmount())
                        + "(省" + df.format(promotionList.getVipYhAmount()) + ")");
                // Each card gets its own adapter listing that bundle's products with the
                // confirm-order row layout.
                CombinationAdapter combinationAdapter = new CombinationAdapter(mActivity, promotionList.getProductList(), R.layout.item_confirm_order_list);
                customListView.setAdapter(combinationAdapter);
                text_buy_now.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The sid is read at tap time, so a login made after the cards were built
                        // is taken into account.
                        String sid = PreferencesUtil.getSid();
                        if (TextUtils.isEmpty(sid)) {
                            startActivity(new Intent(mActivity, LoginActivity.class));
                        } else {
                            Intent intent = new Intent(mActivity, AffirmOrderActivity.class);
                            intent.putExtra("order_affirm_combination", promotionList);
                            startActivity(intent);
                        }

                    }
                });

                mLinear_combination.addView(view);
            }
        }
    }
}
