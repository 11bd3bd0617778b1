/*
 * Order-list fragment whose accept test passes only orders with status AllOrderIntro.PAY_NOT;
 * getInstance returns a new fragment on each call.
 */
package net.dramevel.ui.fragment;

import net.dramevel.bean.AllOrderIntro;

/**
 * 待付款订单
 */
public class NotPayFragment extends AllOrderFragment {

    public static NotPayFragment getInstance() {
        return new NotPayFragment();
    }

    @Override
    protected boolean accept(AllOrderIntro order) {
        return order.getStatus() == AllOrderIntro.PAY_NOT;
    }
}
