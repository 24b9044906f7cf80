/*
 * Lets the user pick a province and then one of its cities from a two-level list read from the
 * province.json asset, and returns the pair to the caller under AREA. On create, initJsonData
 * parses the asset into mProvinceList and mCityList. Tapping vRegion resets the picker and calls
 * setData, which shows the province list. Tapping a province swaps the same RecyclerView to that
 * province's cities through setListAdapter, and tapping a city fills the summary views and hides
 * the picker. mType records which level is showing, and vEnter checks both picks before finishing
 * with RESULT_OK.
 */
package com.renberia.watch.activity.region;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.google.gson.Gson;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.UmengUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RegionSelectActivity extends BaseActivity {

    /**
     * Callers read the chosen area from the result intent with this key, e.g. province A and city
     * B arrive as "A-B".
     */
    public static final String AREA = "area";

    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;

    @AutoFindViewId(id = R.id.rvRegionSelect)
    private RecyclerView rvRegionSelect;

    @AutoFindViewId(id = R.id.vSelect)
    private View vSelect;

    @AutoFindViewId(id = R.id.vRegion)
    private View vRegion;

    @AutoFindViewId(id = R.id.tvSelectProvince)
    private TextView tvSelectProvince;

    @AutoFindViewId(id = R.id.tvSelectCity)
    private TextView tvSelectCity;

    @AutoFindViewId(id = R.id.vEnter)
    private View vEnter;

    @AutoFindViewId(id = R.id.tvProvince)
    private TextView tvProvince;

    @AutoFindViewId(id = R.id.tvCity)
    private TextView tvCity;

    @AutoFindViewId(id = R.id.ivSelectProvince)
    private ImageView ivSelectProvince;

    @AutoFindViewId(id = R.id.ivSelectCity)
    private ImageView ivSelectCity;

    @AutoFindViewId(id = R.id.ivProvince)
    private ImageView ivProvince;

    @AutoFindViewId(id = R.id.ivCity)
    private ImageView ivCity;

    /**
     * Holds PROVINCE_TYPE or CITY_TYPE. It stays null until vRegion is first clicked, which sets
     * it before setData installs the province label listener that compares it.
     */
    private String mType;
    private final String PROVINCE_TYPE = "1";
    private final String CITY_TYPE = "2";

    /**
     * The two lists are parallel: mCityList.get(i) holds the city names of mProvinceList.get(i),
     * so a tapped province's position finds its cities.
     */
    private final List<String> mProvinceList = new ArrayList<>();
    private final ArrayList<ArrayList<String>> mCityList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_region_select;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        tvTitle.setText("选择地区");
        // Both lists must be filled here, before any vRegion click shows them.
        initJsonData();
    }

    @Override
    protected void initListener() {
        super.initListener();

        vRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the picker always restarts at the province level, with placeholder texts
                // and empty-circle icons on both labels and the larger size (sp_33 against sp_25)
                // on the province label.
                mType = PROVINCE_TYPE;

                tvSelectProvince.setText("选择省份");
                tvSelectCity.setText("选择城市");

                ivSelectProvince.setImageResource(R.drawable.cirque_white_45);
                ivSelectCity.setImageResource(R.drawable.cirque_white_45);
                tvSelectProvince.setTextSize(spSize(RegionSelectActivity.this, R.dimen.sp_33));
                tvSelectCity.setTextSize(spSize(RegionSelectActivity.this, R.dimen.sp_25));

                AnimationUtils.fadeIn(vSelect);
                setData();
            }
        });

        vEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tvProvince and tvCity change only when a list item is tapped, so text still
                // equal to the placeholder counts as no pick, and each missing level stops here
                // with a toast.
                String province = tvProvince.getText().toString().trim();
                if (province.equals("选择省份")) {
                    App.showToast("未选择省份");
                    return;
                }
                String city = tvCity.getText().toString().trim();
                if (city.equals("选择城市")) {
                    App.showToast("未选择城市");
                    return;
                }
                // Two events go out under the same event id, one carrying the province and one the
                // city.
                UmengUtils.onEvent("collect_province_city", UmengUtils.getMap("province", province));
                UmengUtils.onEvent("collect_province_city", UmengUtils.getMap("city", city));
                setResult(RESULT_OK, new Intent().putExtra(AREA, province + "-" + city));
                finish();
            }
        });
    }

    /**
     * Animates the view's textSize property from 33 to 25 over 220 ms; with sizeSmallToBig it
     * moves the emphasis between the two level labels.
     */
    private void sizeBigToSmall(TextView textView) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(textView, "textSize", 33.0f, 25.0f);
        scaleX.setDuration(220);
        scaleX.start();
    }

    /**
     * Reverse of sizeBigToSmall, animating textSize from 25 up to 33 over the same 220 ms.
     */
    private void sizeSmallToBig(TextView textView) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(textView, "textSize", 25.0f, 33.0f);
        scaleX.setDuration(220);
        scaleX.start();
    }

    /**
     * Each call appends to both lists. If the asset cannot be read or parsed, getJson and
     * parseData give an empty string and an empty list, so both lists stay empty and the picker
     * shows no rows.
     */
    private void initJsonData() {
        String JsonData = getJson(this, "province.json");//获取assets目录下的json文件数据

        ArrayList<ProvinceBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String cityName = jsonBean.get(i).getCityList().get(c).getName();

                cityList.add(cityName);//添加城市
            }
            // The province name is added in the same pass as its city list, which keeps the two
            // lists index-aligned.
            String provinceName = jsonBean.get(i).getName();
            mProvinceList.add(provinceName);

            /**
             * 添加城市数据
             */
            mCityList.add(cityList);
        }
    }

    /**
     * Runs on every vRegion click. It replaces both label listeners and shows the province list.
     */
    private void setData() {
        tvSelectProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back from the city level shows the provinces again, swaps the label
                // emphasis and resets the city label to its placeholder. At the province level it
                // only reassigns mType.
                if (!mType.equals(PROVINCE_TYPE)) {
                    setListAdapter(PROVINCE_TYPE, mProvinceList);
                    sizeSmallToBig(tvSelectProvince);
                    sizeBigToSmall(tvSelectCity);
                    tvSelectCity.setText("选择城市");
                }
                mType = PROVINCE_TYPE;
            }
        });

        tvSelectCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        setListAdapter(PROVINCE_TYPE, mProvinceList);
    }

    /**
     * Each call builds a new layout manager and a new adapter over data, so switching levels
     * replaces the whole list. The item listeners capture type to decide what a tap means.
     */
    private void setListAdapter(String type, List<String> data) {
        // Turns off splitting of touches, so two rows cannot be tapped at once.
        rvRegionSelect.setMotionEventSplittingEnabled(false);
        rvRegionSelect.setLayoutManager(new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false));
        CommonAdapter<String> commonAdapter = new CommonAdapter<String>(data) {
            @Override
            protected Object getItemView(int viewType) {
                return R.layout.item_region_text;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder holder, String item, int position) {
                holder.getTextView(R.id.tvText).setText(item);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A province tap writes the name into the picker label and the summary,
                        // fills both province icons, then shows that province's cities and sets
                        // mType so the province label can go back.
                        if (type.equals(PROVINCE_TYPE)) {
                            tvSelectProvince.setText(item);
                            tvProvince.setText(item);
                            ivProvince.setImageResource(R.drawable.circle_white_45_full);
                            ivSelectProvince.setImageResource(R.drawable.circle_white_45_full);

                            // position indexes mCityList, e.g. tapping the third row (position 2)
                            // shows mCityList.get(2), the cities of mProvinceList.get(2).
                            ArrayList<String> cityList = mCityList.get(position);
                            sizeSmallToBig(tvSelectCity);
                            sizeBigToSmall(tvSelectProvince);

                            setListAdapter(CITY_TYPE, cityList);
                            mType = CITY_TYPE;
                        } else {
                            // A city tap fills both city views, fades the picker out and restyles
                            // vEnter; mType stays CITY_TYPE.
                            tvSelectCity.setText(item);
                            tvCity.setText(item);
                            ivSelectCity.setImageResource(R.drawable.circle_white_45_full);
                            ivCity.setImageResource(R.drawable.circle_white_45_full);

                            AnimationUtils.fadeOut(vSelect);
                            vEnter.setBackgroundResource(R.drawable.bg_gradient_question);
                        }
                    }
                });
            }
        };
        rvRegionSelect.setAdapter(commonAdapter);
    }

    /**
     * dpSize is a dimension resource id. Its value is read in pixels and converted back to sp, the
     * unit setTextSize(float) uses by default.
     */
    public int spSize(Context context, int dpSize) {
        float fontScale = context.getResources().getDimension(dpSize);
        return px2sp(context, fontScale);
    }

    /**
     * @param pxValue 像素
     * @return sp
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Rounds half up, e.g. 66 px with a scaledDensity of 2.0 gives (int)(33.0 + 0.5) = 33.
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * @param pxValue 像素
     * @return dp
     */
    public static int px2dp(Context context, float pxValue) {
        // Uses density, so the user's font scale does not count; e.g. 90 px at density 3.0 gives
        // (int)(30.0 + 0.5) = 30.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Reads the whole asset with the default charset and joins the lines without separators. On an
     * IOException it logs and returns whatever was read so far, which may be empty.
     */
    public String getJson(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager manager = context.getAssets();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(manager.open(fileName)))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Expects a top-level JSON array and maps each element to ProvinceBean with Gson. Any
     * exception, such as empty or non-array input or a non-object element, is logged, and the
     * elements parsed before it are returned.
     */
    public ArrayList<ProvinceBean> parseData(String result) {//Gson 解析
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
