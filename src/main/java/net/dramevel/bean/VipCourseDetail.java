/*
 * Models one product item with its child nodes and parses a list of them from the response's
 * content → rows value. getVipDetail reads "content" as a string, parses it again, takes "rows"
 * and lets Gson build the list. Gson fills each childNode array from a nested JSON array whose
 * elements become VipChildNode objects.
 */
package net.dramevel.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class VipCourseDetail {


    private String productImg;
    private String productName;
    private int productItemId;
    private String productItemName;
    private String summary;
    /**
     * The JSON key must be "childNode" to match this field, even though the accessors say
     * childNodes; a missing key leaves it null.
     */
    private VipChildNode[] childNode;
    private int img_id;

    @Override
    public String toString() {
        // Arrays.toString prints "null" for a null array and each node's own toString otherwise;
        // img_id is not printed.
        return "VipCourseDetail{" +
                "productImg='" + productImg + '\'' +
                ", productItemName='" + productItemName + '\'' +
                ", productItemId=" + productItemId +
                ", productName='" + productName + '\'' +
                ", summary='" + summary + '\'' +
                ", childNodes=" + Arrays.toString(childNode) +
                '}';
    }

    /**
     * Returns null after printing the trace when "content" or "rows" is missing. The text [] under
     * rows gives an empty list.
     */
    public static ArrayList<VipCourseDetail> getVipDetail(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONObject contentJson = new JSONObject(jsonObject.getString("content"));
            String jsonList = contentJson.getString("rows");
            Gson gson = new Gson();
            return gson.fromJson(jsonList,new TypeToken<ArrayList<VipCourseDetail>>(){}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public String getProductItemName() {
        return productItemName;
    }

    public void setProductItemName(String productItemName) {
        this.productItemName = productItemName;
    }

    public int getProductItemId() {
        return productItemId;
    }

    public void setProductItemId(int productItemId) {
        this.productItemId = productItemId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public VipChildNode[] getChildNodes() {
        return childNode;
    }

    /**
     * Stores the given array reference as it is, so later changes to that array show through
     * getChildNodes.
     */
    public void setChildNodes(VipChildNode[] childNodes) {
        this.childNode = childNodes;
    }

    public int getImg_id() {
        return img_id;
    }

    public void setImg_id(int img_id) {
        this.img_id = img_id;
    }
}
