/*
 * Holds one teacher's display record (name, intro text, rating, owner id, picture URL) and turns a
 * response envelope into a list of them. The static parser reads the string under "obj" with
 * org.json, then has Gson map that array text onto instances by matching JSON keys to field names,
 * so a renamed field stops being filled. Instances are Serializable, so they can travel through
 * Java serialization.
 */
package net.dramevel.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherIntro implements Serializable{



    private String name;
    private String intro;

    /**
     * Not set by the constructor, so it stays 0.0 until setEvaluate runs or Gson fills it from an
     * "evaluate" key.
     */
    private double evaluate ;
    private int ownerId;
    private String picUrl;

    public TeacherIntro(String name, String intro, int ownerId, String picUrl) {
        this.name = name;
        this.intro = intro;
        this.ownerId = ownerId;
        this.picUrl = picUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    @Override
    public String toString() {
        return "TeacherIntro{" +
                "name='" + name + '\'' +
                ", intro='" + intro + '\'' +
                ", ownerId=" + ownerId +
                ", picUrl='" + picUrl + '\'' +
                ", evaluate=" + evaluate +
                '}';
    }

    public double getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(double evaluate) {
        this.evaluate = evaluate;
    }

    /**
     * Example: an "obj" value holding the text [{"name":"A","evaluate":4.5}] yields one entry with
     * name A, evaluate 4.5, ownerId 0 and null strings. The text [] yields an empty list, and a
     * JSONException yields null.
     */
    public static ArrayList<TeacherIntro> fromJsonByObjToArrayList(String jsonData){
        ArrayList<TeacherIntro> teacherIntros = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String obj = jsonObject.getString("obj");
            Gson gson = new Gson();
            teacherIntros = gson.fromJson(obj,new TypeToken<ArrayList<TeacherIntro>>(){}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return teacherIntros;
    }
}
