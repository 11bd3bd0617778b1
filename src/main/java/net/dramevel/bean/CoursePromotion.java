package net.dramevel.bean;

/**
 * A course of a promotion (PromotionList.productList). Its keys are exactly those of an order line,
 * so it is an OrderProductList under the name the promotion uses.
 */
public class CoursePromotion extends OrderProductList {
}
