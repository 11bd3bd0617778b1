package net.dramevel.bean;

import java.io.Serializable;

/**
 * A variant of a course (CourseInformation.skuList): its label and the product it opens.
 */
public class SkuList implements Serializable {
    private String skuName;
    private int productId;

    public String getSkuName() {
        return skuName;
    }

    public int getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "SkuList{" +
                "skuName='" + skuName + '\'' +
                ", productId=" + productId +
                '}';
    }
}
