/*
 * Models a top-level course category with its second-level children, and parses the category list
 * from a server response. fromJsonByObjToArrayList takes the array under obj. Gson then fills each
 * category, including the nested sCategoryList array, by matching JSON keys to field names.
 */
package net.dramevel.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseCategoryFirst {
    private String name; //一级分类
    private int id;
    private String sequenceNo;
    /**
     * Gson fills this from a nested array whose key must be exactly sCategoryList. Gson reads the
     * field directly, so the differently cased getter name does not matter.
     */
    private CourseCategorySecond[] sCategoryList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSequenceNo() {
        return sequenceNo;
    }

    public void setSequenceNo(String sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public CourseCategorySecond[] getsCategoryList() {
        return sCategoryList;
    }

    public void setsCategoryList(CourseCategorySecond[] sCategoryList) {
        this.sCategoryList = sCategoryList;
    }

    @Override
    public String toString() {
        return "CourseCategoryFirst{" +
                "name='" + name + '\'' +
                ", id=" + id +
                ", sequenceNo='" + sequenceNo + '\'' +
                ", sCategoryList=" + Arrays.toString(sCategoryList) +
                '}';
    }

    // 列表分类 集合
    public static ArrayList<CourseCategoryFirst> fromJsonByObjToArrayList(String json) {
        // Returns null if obj is missing or the outer text is not JSON. An empty obj array yields
        // an empty list.
        ArrayList<CourseCategoryFirst> result = null;
        Gson gson = new Gson();
        try {
            //得到JSONObject对象
            JSONObject object = new JSONObject(json);
            String obj = object.getString("obj");
            Type type = new TypeToken<ArrayList<CourseCategoryFirst>>() {
            }.getType();
            result = gson.fromJson(obj, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
