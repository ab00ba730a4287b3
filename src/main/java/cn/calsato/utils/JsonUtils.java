/*
 * Converts ShopWindowSettingBean JSON between two shapes of its quickkeys array.
 * getShopWindowSettingBeanJson removes each item's categoryBeanMap wrapper, and
 * restoreShopWindowSettingBeanJson wraps each item back. Both need a quickkeys array whose items
 * are objects.
 */
package cn.calsato.utils;

import android.util.Log;

import cn.calsato.bean.ShopWindowSettingBean;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * 处理json的一些工具
 */
public class JsonUtils {

    /**
     * 序列化设置，并把quickkeys中每一项的{"categoryBeanMap":...}展开为其内容
     */
    public static String getShopWindowSettingBeanJson(ShopWindowSettingBean settingBean){

        String json = GsonUtils.toJsonString(settingBean);
        JsonObject jsonObject = GsonUtils.toJsonObject(json);
        JsonArray jsonArray = jsonObject.getAsJsonArray("quickkeys");
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonObject categoryBeanMapJson = jsonArray.get(i).getAsJsonObject().getAsJsonObject("categoryBeanMap");
            String valueJson = categoryBeanMapJson.toString();
            // Works by text replacement, turning {"categoryBeanMap":{...}} into {...}. This relies
            // on Gson's compact output matching JsonObject.toString, and it replaces every
            // identical occurrence in the string.
            String keyJson = "{\"categoryBeanMap\":"+valueJson+"}";
            json = json.replace(keyJson, valueJson);
        }
        return json;
    }


    /**
     * 把quickkeys中的每一项重新包装为{"categoryBeanMap":...}
     */
    public static String restoreShopWindowSettingBeanJson(String decryptedJson){
        long startTime = System.currentTimeMillis();
        JsonObject jsonObject = GsonUtils.toJsonObject(decryptedJson);

        JsonArray jsonArray = jsonObject.getAsJsonArray("quickkeys");

        for(int i = 0;i < jsonArray.size(); i++){

            JsonObject categoryJsonObject = jsonArray.get(i).getAsJsonObject();
            JsonObject shopJsonObject = new JsonObject();
            shopJsonObject.add("categoryBeanMap",categoryJsonObject);
            // Replaces item i in place with {"categoryBeanMap": item}, the reverse of the
            // unwrapping above.
            jsonArray.set(i,shopJsonObject);
        }
        String json = jsonObject.toString();
        long endTime = System.currentTimeMillis();
        // Logs the elapsed milliseconds at error level.
        Log.e("JsonUtils","restore:" + (endTime - startTime));

        return json;
    }
}
