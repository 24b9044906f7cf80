/*
 * Reads a province/city/area tree from the area.json asset when constructed and shows a one-, two-
 * or three-column wheel picker over it, reporting the choice as a joined string. initJsonData
 * flattens the parsed ProvinceBean list into index-aligned lists: options2Items holds each
 * province's city names and options3Items holds each city's area names, so one (province, city,
 * area) index triple addresses all three. The type given at construction decides both the number
 * of columns and whether the result is "province", "province-city" or "province-city-area".
 */
package com.renberia.watch.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Consumer;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.renberia.watch.R;
import com.renberia.watch.bean.ProvinceBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AddressSelectHelper {

    public static final int PROVINCE = 0;
    public static final int CITY = 1;
    public static final int AREA = 2;

    private Context mContext;
    private int mType;
    /**
     * Index-aligned with options2Items and options3Items: entry i of each belongs to the same
     * province, and options3Items.get(i).get(c) belongs to city c of that province.
     */
    private List<ProvinceBean> options1Items = new ArrayList<>();
    private final ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private final ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    private OptionsPickerView mOption;

    /**
     * Loading and parsing happen synchronously on the calling thread.
     */
    public AddressSelectHelper(Context context, int type) {
        mContext = context;
        mType = type;
        initJsonData();
    }

    public void showPickerView(Consumer<String> consumer) {
        // With no data (an unreadable asset or a failed parse), the consumer gets an empty string
        // and no picker is shown.
        if (options1Items.isEmpty()) {
            consumer.accept("");
            return;
        }
        //条件选择器初始化
        mOption = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            // Each level falls back to an empty name when its list is empty. Example with type
            // AREA, province A and city B, where B has no areas: the consumer receives "A-B-".
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String provinceName = "";
                if (options1Items.size() > 0) {
                    provinceName = options1Items.get(options1).getName();
                }

                String cityName = "";
                if (options2Items.size() > 0 && options2Items.get(options1).size() > 0) {
                    cityName = options2Items.get(options1).get(options2);
                }

                String areaName = "";
                // Checking options2Items.size() is enough to guard options3Items.get(options1),
                // because initJsonData appends to both lists once per province and keeps their
                // sizes equal.
                if (options2Items.size() > 0 && options3Items.get(options1).size() > 0
                                                      && options3Items.get(options1).get(options2).size() > 0) {
                    areaName = options3Items.get(options1).get(options2).get(options3);
                }

                if (consumer != null) {
                    if (mType == PROVINCE) {
                        consumer.accept(provinceName);
                    } else if (CITY == mType) {
                        consumer.accept(provinceName + "-" + cityName);
                    } else if (AREA == mType) {
                        consumer.accept(provinceName + "-" + cityName + "-" + areaName);
                    }
                }
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                TextView submit = v.findViewById(R.id.tvSubmit);
                submit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // returnData hands the current wheel positions to the select listener
                        // above, which builds and delivers the string; the picker is then
                        // dismissed.
                        mOption.returnData();
                        mOption.dismiss();
                    }
                });
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {
                //返回的分别是三个级别的选中位置
                String provinceName = "";
                if (options1Items.size() > 0) {
                    provinceName = options1Items.get(options1).getName();
                }

                String cityName = "";
                if (options2Items.size() > 0 && options2Items.get(options1).size() > 0) {
                    cityName = options2Items.get(options1).get(options2);
                }

                String areaName = "";
                if (options2Items.size() > 0 && options3Items.get(options1).size() > 0
                                             && options3Items.get(options1).get(options2).size() > 0) {
                    areaName = options3Items.get(options1).get(options2).get(options3);
                }
            }
        })

        .isCenterLabel(false)
        .isCenterLabel(false)
        .isDialog(false)
        .build();


        // Passing null for the lower levels limits the wheel to the columns the type needs.
        if (mType == PROVINCE) {
            mOption.setPicker(options1Items, null, null);
        } else if (CITY == mType) {
            mOption.setPicker(options1Items, options2Items, null);
        } else if (AREA == mType) {
            mOption.setPicker(options1Items, options2Items, options3Items);
        }
        mOption.show();
    }


    private void initJsonData()//解析数据
    {
        // If the asset cannot be read, getJson returns an empty string, parseData yields an empty
        // list, and showPickerView then reports "".
        String JsonData = getJson(mContext, "area.json");//获取assets目录下的json文件数据

        ArrayList<ProvinceBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        for (int i = 0; i < jsonBean.size(); i++)//遍历省份
        {
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            // Cities and their area lists are added in the same order, so city c's areas sit at
            // index c of Province_AreaList.
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++)//遍历该省份的所有城市
            {
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();

                /**
                 * 该城市的所有地区列表
                 */
                City_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());

                /**
                 * 添加该省所有地区数据
                 */
                Province_AreaList.add(City_AreaList);
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
    }

    /**
     * readLine drops line breaks and the lines are joined without separators. JSON parsing is
     * unaffected because raw line breaks may only appear between tokens.
     */
    private String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Each array element is turned back into text and mapped by Gson into a ProvinceBean. Any
     * exception ends parsing but keeps the provinces read so far; a non-object element makes
     * optJSONObject return null and stops parsing there.
     */
    private ArrayList<ProvinceBean> parseData(String result) {//Gson 解析
        ArrayList<ProvinceBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                ProvinceBean entity = gson.fromJson(data.optJSONObject(i).toString(), ProvinceBean.class);
                detail.add(entity);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return detail;
    }
}
