/*
 * Holds the order returned right after submission, as Gson fills it by field name. Its lines are
 * OrderProductList entries. Nothing here sets fields, so all values come from the JSON.
 */
package net.dramevel.bean;

import java.io.Serializable;
import java.util.Arrays;

/**
 * An order just created (OrderConfirm.obj), filled by Gson by field name.
 */
public class OrderSubmit implements Serializable {
    private long orderId;
    private String orderNo;
    /**
     * A double total; Gson leaves it 0 if the key is absent.
     */
    private double amount;
    /** 0 to pay, 1 already paid */
    private int status;
    /**
     * Null when the reply has no "productList" key; callers should check before iterating.
     */
    private OrderProductList[] productList;

    public long getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public double getAmount() {
        return amount;
    }

    public int getStatus() {
        return status;
    }

    public OrderProductList[] getProductList() {
        return productList;
    }

    @Override
    public String toString() {
        return "OrderSubmit{" +
                "orderId=" + orderId +
                ", orderNo='" + orderNo + '\'' +
                ", amount=" + amount +
                ", status=" + status +
                ", productList=" + Arrays.toString(productList) +
                '}';
    }
}
