/*
 * Holds the full detail of one course and parses it from either of two response envelopes.
 * getCourseDetail reads the object under obj, and getCourseInformation reads it under t. Both hand
 * that text to Gson, which fills the private fields by their exact names, including the nested
 * itemList array and the skuList list. The static int constants name state codes for callers to
 * compare against. Gson skips static fields, so the constants never come from JSON.
 */
package net.dramevel.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseInformation implements Serializable {
    private String mobileIconUrl;
    /**
     * playbackEndTime (a String) and playBackEndDate (a long) are separate fields whose keys
     * differ in case and suffix. Gson matches names exactly, so each reads only its own key.
     */
    private String playbackEndTime;
    /**
     * Price and vipPrice are kept as strings, so any arithmetic needs parsing first. Gson turns a
     * JSON number into its text for these fields.
     */
    private String price;
    private String vipPrice; // 会员价格
    private int saleCount; // 销售量
    /**
     * The NOTFREE and FREE constants below hold the same 0 and 1 values as this field.
     */
    private int isFree;// 是否免费 0否1是
    private String summary; //简介信息
    private int restrictCount;//限购份数
    private String applicableUsers;
    private String intro;
    private int isReplay; // 是否有回放
    private int collectCount; // 收藏数
    private String nextStartTime;
    /**
     * A boolean, so Gson expects a JSON true or false here. A numeric 0 or 1 does not parse into
     * it.
     */
    private boolean onSale; //是否在售
    private String name;
    private int productId;
    private String hallName;//教室名称
    private int hallId;//教室ID
    /**
     * Gson builds this array from a JSON array of objects. It stays null when the key is absent.
     */
    private ItemList[] itemList;
    /**
     * Two separate codes read from the keys showStatus and showStatusV2. Neither is derived from
     * the other in this class.
     */
    private int showStatus;
    private int showStatusV2;
    private int supportDelivery;
    private boolean isShowName;
    private int img_id;

    /**
     * The JSON key must be spelled isValiadV1 exactly for Gson to fill this field. Renaming the
     * field stops it from being read.
     */
    private int isValiadV1;// 1:开通权限（购买），0:没有（取消购买）
    /**
     * Gson uses the field's declared generic type to build SkuList elements from a JSON array. The
     * list stays null when the key is absent.
     */
    private List<SkuList> skuList;
    private long advanceEndTime; // 五折价格的结束时间，时间戳
    private long playBackEndDate; // 过期的日期
    private String advanceEndTimeStr5;//5折格式化时间
    private String advanceEndTimeStr3;//3折格式化时间
    private String firstLiveDay;
    private String endLiveDay;
    /**
     * Held as an int here, unlike the String field of the same name in CourseCollect. A
     * non-numeric value in the JSON makes Gson throw.
     */
    private int hasPreview;
    private String deliveryProfileDesc;//讲义说明

    public long getPlayBackEndDate() {
        return playBackEndDate;
    }

    public void setPlayBackEndDate(long playBackEndDate) {
        this.playBackEndDate = playBackEndDate;
    }

    public String getDeliveryProfileDesc() {
        return deliveryProfileDesc;
    }

    public void setDeliveryProfileDesc(String deliveryProfileDesc) {
        this.deliveryProfileDesc = deliveryProfileDesc;
    }

    public int getHasPreview() {
        return hasPreview;
    }

    public void setHasPreview(int hasPreview) {
        this.hasPreview = hasPreview;
    }

    public String getFirstLiveDay() {
        return firstLiveDay;
    }

    public void setFirstLiveDay(String firstLiveDay) {
        this.firstLiveDay = firstLiveDay;
    }

    public String getEndLiveDay() {
        return endLiveDay;
    }

    public void setEndLiveDay(String endLiveDay) {
        this.endLiveDay = endLiveDay;
    }

    public List<SkuList> getSkuList() {
        return skuList;
    }

    public void setSkuList(List<SkuList> skuList) {
        this.skuList = skuList;
    }

    public long getAdvanceEndTime() {
        return advanceEndTime;
    }

    public void setAdvanceEndTime(long advanceEndTime) {
        this.advanceEndTime = advanceEndTime;
    }

    public String getAdvanceEndTimeStr5() {
        return advanceEndTimeStr5;
    }

    public void setAdvanceEndTimeStr5(String advanceEndTimeStr5) {
        this.advanceEndTimeStr5 = advanceEndTimeStr5;
    }

    public String getAdvanceEndTimeStr3() {
        return advanceEndTimeStr3;
    }

    public void setAdvanceEndTimeStr3(String advanceEndTimeStr3) {
        this.advanceEndTimeStr3 = advanceEndTimeStr3;
    }

    public int getSupportDelivery() {
        return supportDelivery;
    }

    public void setSupportDelivery(int supportDelivery) {
        this.supportDelivery = supportDelivery;
    }

    public int getShowStatusV2() {
        return showStatusV2;
    }

    public void setShowStatusV2(int showStatusV2) {
        this.showStatusV2 = showStatusV2;
    }

    public String getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(String vipPrice) {
        this.vipPrice = vipPrice;
    }

    public String getPlaybackEndTime() {
        return playbackEndTime;
    }

    public void setPlaybackEndTime(String playbackEndTime) {
        this.playbackEndTime = playbackEndTime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getRestrictCount() {
        return restrictCount;
    }

    public void setRestrictCount(int restrictCount) {
        this.restrictCount = restrictCount;
    }

    public String getApplicableUsers() {
        return applicableUsers;
    }

    public void setApplicableUsers(String applicableUsers) {
        this.applicableUsers = applicableUsers;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getIsReplay() {
        return isReplay;
    }

    public void setIsReplay(int isReplay) {
        this.isReplay = isReplay;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public String getNextStartTime() {
        return nextStartTime;
    }

    public void setNextStartTime(String nextStartTime) {
        this.nextStartTime = nextStartTime;
    }

    public boolean isOnSale() {
        return onSale;
    }

    public void setOnSale(boolean onSale) {
        this.onSale = onSale;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getHallName() {
        return hallName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public int getHallId() {
        return hallId;
    }

    public void setHallId(int hallId) {
        this.hallId = hallId;
    }

    public ItemList[] getItemList() {
        return itemList;
    }

    public void setItemList(ItemList[] itemList) {
        this.itemList = itemList;
    }

    /**
     * Expects {"obj":{...}}. For example, {"obj":{"productId":42,"isFree":1}} gives productId 42
     * and isFree equal to FREE. Returns null when obj is missing or the outer text is not JSON.
     * Gson's runtime parse errors pass through uncaught.
     */
    public static CourseInformation getCourseDetail(String json) {
        CourseInformation courseInformation = null;
        try {
            //得到JSONObject对象
            JSONObject jsonObject = new JSONObject(json);
            String stringObj = jsonObject.getString("obj");
            Gson gson = new Gson();
            // Passing the class is enough for a single object. No TypeToken is needed because
            // there is no generic type to keep.
            courseInformation = gson.fromJson(stringObj, CourseInformation.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return courseInformation;
    }

    /**
     * Works like getCourseDetail except that the object sits under t, e.g. {"t":{...}}. A response
     * carrying obj instead makes this method return null, and the reverse holds for
     * getCourseDetail.
     */
    public static CourseInformation getCourseInformation(String json) {
        CourseInformation courseInformation = null;
        try {
            //得到JSONObject对象
            JSONObject jsonObject = new JSONObject(json);
            String stringObj = jsonObject.getString("t");// 注意小写
            Gson gson = new Gson();

            courseInformation = gson.fromJson(stringObj, CourseInformation.class);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return courseInformation;
    }

    public String getMobileIconUrl() {
        return mobileIconUrl;
    }

    public void setMobileIconUrl(String mobileIconUrl) {
        this.mobileIconUrl = mobileIconUrl;
    }

    public int getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(int showStatus) {
        this.showStatus = showStatus;
    }

    /**
     * Only setIsShowName writes this here. Gson also fills it from an isShowName key if one is
     * present.
     */
    public boolean isShowName() {
        return isShowName;
    }

    public void setIsShowName(boolean isShowName) {
        this.isShowName = isShowName;
    }

    public int getImg_id() {
        return img_id;
    }

    public void setImg_id(int img_id) {
        this.img_id = img_id;
    }


    /**
     * 状态 不免费
     */
    public static final int NOTFREE = 0;
    /**
     * 状态 免费
     */
    public static final int FREE = 1;
    /**
     * 状态 去学习
     */
    public static final int GO_TO_STUDY = 3;

    /**
     * 状态 获取，购买按钮
     */
    public static final int GAIN_OR_BUY = 4;

    /**
     * ADVANCE, ADVANCED and SVIP_GET_FREE continue after GO_TO_STUDY and GAIN_OR_BUY, giving the
     * distinct values 3 through 7. NOT_SALE below has the same value 1 as FREE, so a bare value
     * does not tell which constant it matches. Only the field it is compared against does.
     */
    public static final int ADVANCE = 5;

    public static final int ADVANCED = 6;

    public static final int SVIP_GET_FREE = 7;

    /**
     * 状态 未上架
     */
    public static final int NOT_SALE = 1;

    /**
     * 状态 售卖完
     */
    public static final int NO_COUNT = 2;


    public int getIsValiadV1() {
        return isValiadV1;
    }

    public void setIsValiadV1(int isValiadV1) {
        this.isValiadV1 = isValiadV1;
    }

    /**
     * Covers most fields but leaves out playBackEndDate, hasPreview and deliveryProfileDesc.
     * itemList goes through Arrays.toString, so its elements are printed rather than the array's
     * identity. skuList relies on the list's own toString.
     */
    @Override
    public String toString() {
        return "CourseInformation{" +
                "mobileIconUrl='" + mobileIconUrl + '\'' +
                ", playbackEndTime='" + playbackEndTime + '\'' +
                ", price='" + price + '\'' +
                ", vipPrice='" + vipPrice + '\'' +
                ", saleCount=" + saleCount +
                ", isFree=" + isFree +
                ", summary='" + summary + '\'' +
                ", restrictCount=" + restrictCount +
                ", applicableUsers='" + applicableUsers + '\'' +
                ", intro='" + intro + '\'' +
                ", isReplay=" + isReplay +
                ", collectCount=" + collectCount +
                ", nextStartTime='" + nextStartTime + '\'' +
                ", onSale=" + onSale +
                ", name='" + name + '\'' +
                ", productId=" + productId +
                ", hallName='" + hallName + '\'' +
                ", hallId=" + hallId +
                ", itemList=" + Arrays.toString(itemList) +
                ", showStatus=" + showStatus +
                ", showStatusV2=" + showStatusV2 +
                ", supportDelivery=" + supportDelivery +
                ", isShowName=" + isShowName +
                ", img_id=" + img_id +
                ", skuList=" + skuList +
                ", advanceEndTime=" + advanceEndTime +
                ", advanceEndTimeStr5='" + advanceEndTimeStr5 + '\'' +
                ", advanceEndTimeStr3='" + advanceEndTimeStr3 + '\'' +
                ", firstLiveDay='" + firstLiveDay + '\'' +
                ", endLiveDay='" + endLiveDay + '\'' +
                ", isValiadV1=" + isValiadV1 +
                '}';
    }
}
