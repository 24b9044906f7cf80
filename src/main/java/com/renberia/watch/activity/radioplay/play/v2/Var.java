/*
 * Keeps a per-scene table of named integer counters, restored from and saved to shared preferences
 * as JSON under the key "var_" plus the scene id. init must run first: it sets the scene id that
 * every later write saves under, and it clears and reloads the table. setVar takes one or more
 * comma-separated assignments and applies each to the table in turn, saving after each one.
 * getVar(key) reads a counter and treats a missing name as 0.
 */
package com.renberia.watch.activity.radioplay.play.v2;

import android.text.TextUtils;

import com.baidu.speech.utils.LogUtil;
import com.dravavio.tool.json.JsonConverter;
import com.dravavio.tool.utils.SPUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class Var {

    private static final String TAG = "Var";
    private Map<String, Integer> varMap = new HashMap<>();
    private int score;
    private String sceneId;


    /**
     * Clears the table before loading, so counters from a previously initialised scene never carry
     * over. If nothing is stored or the JSON fails to parse, the table stays empty.
     */
    public void init(String sceneId) {
        this.sceneId = sceneId;
        varMap.clear();
        String var = SPUtils.getInstance().getString("var_" + sceneId,"");
        LogUtil.i(TAG, "var :" + var);
        try {

            if (!TextUtils.isEmpty(var)) {
                 Map<String, Integer> collectionMap = (Map<String, Integer>) JsonConverter.fromJson(var, new TypeToken<Map<String, Integer>>(){}.getType());
                varMap.putAll(collectionMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * var = var+1,var = var+2,var = var-3
     */
    public void setVar(String content) {
        LogUtil.i(TAG, "setSay content:" + content);
        // Input without "=" is ignored. With commas, each part is applied separately and in order.
        // For example, "a=a+1,b=b-2" runs setVarNext("a=a+1") and then setVarNext("b=b-2").
        if (!TextUtils.isEmpty(content) && content.contains("=")) {
            if (content.contains(",")) {
                String[] s = content.split(",");
                for (String s1 : s) {
                    setVarNext(s1);
                }
            } else {
                setVarNext(content);
            }
        }
    }

    /**
     * Worked example: "hp=hp-3" with hp at 10. The text after "=" is "hp-3". Removing the name
     * leaves "-3". Stripping "-" leaves 3, so hp becomes 7. A right side with neither "+" nor "-",
     * such as "hp=5", sets the counter to 0.
     */
    private void setVarNext(String s1) {
        try {
            String[] split = s1.split("=");
            String varName = split[0];
            String varValueSource = split[1];
            // A name with no stored counter starts from 0, so "x=x+2" on a fresh scene yields 2.
            Integer value = varMap.get(varName)==null?0:varMap.get(varName);
            varValueSource = varValueSource.replace(varName,"");
            if (varValueSource.contains("+")) {
                String s2 = varValueSource.replace("+", "").trim();
                int to = Integer.parseInt(s2);
                value = value + to;
            } else if (varValueSource.contains("-")) {
                String s2 = varValueSource.replace("-", "").trim();
                int to = Integer.parseInt(s2);
                value = value - to;
            } else {
                value = 0;
            }
            // Any exception, such as a missing right side or a non-numeric amount, is caught
            // before this put, so the table keeps its old value for that name.
            varMap.put(varName,value);


            LogUtil.i(TAG,"varMap:"+varMap.toString());
            SPUtils.getInstance().put("var_" + sceneId, JsonConverter.toJson(varMap));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }




    public int getVar(String key) {
        Integer value = varMap.get(key);
        if (value==null) return 0;
        return value;
    }


    public int getVar() {
        return 0;
    }
}
