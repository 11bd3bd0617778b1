/*
 * Holds one province for a picker. Gson fills the name and its cities, and each CityBean holds a
 * city name and its area names.
 */
package net.dramevel.bean;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A province of assets/province.json: [{"name":..,"city":[{"name":..,"area":[..]}]}].
 */
public class JsonBean implements IPickerViewData {
    private String name;
    /**
     * Gson accepts the list under "city" or "cityList"; writing uses "city".
     */
    @SerializedName(value = "city", alternate = {"cityList"})
    private List<CityBean> cityList;

    public List<CityBean> getCityList() {
        return cityList;
    }

    // 选择器显示的文字
    @Override
    public String getPickerViewText() {
        // The picker shows this text for the province row.
        return name;
    }

    /**
     * Static so Gson can build it without an outer JsonBean instance.
     */
    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
