/*
 * Four-level address picker (province, city, district, township) shown as tabs over one list.
 * loadData seeds a CityEntity from the intent extra "city" and opens the deepest level already
 * named. Each list tap stores the chosen name and id for the current level, clears deeper choices
 * when the pick changed, and asks CityUtils for the next level. CityUtils answers from a
 * background thread through mHandler into handleMessage, which fills the adapter. The confirm
 * button posts the entity on RxBus as CITY_SELECT and finishes the activity, but only once all
 * four codes are set.
 */
package com.garrolio.zg.common.adress;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valdelix.mylibrary.utils.StringUtils;
import com.valdelix.mylibrary.utils.ViewUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.AppContext;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.common.RxBus;
import com.garrolio.zg.common.adress.entity.CityEntity;
import com.garrolio.zg.common.adress.entity.RegionEntity;

import java.util.ArrayList;

public class CitySelectFragment extends BaseFragment {

    /**
     * Tab view ids in the same order as the level constants, so tvs[level] is the tab for that
     * level.
     */
    private int[] ids = {R.id.rb_province, R.id.rb_city, R.id.rb_district, R.id.rb_township};
    private TextView[] tvs = new TextView[4];
    private ListView lv_city;

    private ArrayList<RegionEntity> regions;
    private CitySelectAdapter adapter;

    /**
     * These levels index tvs and the what-code table in handleMessage, and their order drives the
     * >= tests in checkSelect.
     */
    private static int PROVINCE = 0;
    private static int CITY = 1;
    private static int DISTRICT = 2;
    private static int VILLAGE = 3;
    /**
     * Level whose list is open or being fetched; loadRegionData sets it before the answer arrives.
     */
    private int currentLevel;
    /**
     * Selection being built. Its codes, not the tab texts, decide what checkSelect accepts and
     * which parent id each query uses.
     */
    private CityEntity cityEntity;

    private CityUtils util;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_city;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        lv_city = (ListView) findViewById(R.id.lv_city);
        adapter = new CitySelectAdapter();
        lv_city.setAdapter(adapter);

        for (int i = 0; i < tvs.length; i++) {
            tvs[i] = (TextView) findViewById(ids[i]);
        }

    }

    @Override
    protected void initCustomTitle() {
        super.initCustomTitle();
        if (pageTitleTV != null) {
            pageTitleTV.setText("详细地址");
            rightBT.setText("确定");
            rightBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing VILLAGE requires all four codes, so a pick that stops at the
                    // district cannot be confirmed.
                    if (checkSelect(VILLAGE)) {
                        RxBus.get().post("CITY_SELECT", cityEntity);
                        mContext.finish();
                    }
                }
            });
        }
    }


    @Override
    protected void loadData() {
        super.loadData();
        // CityUtils gets mHandler so that its query results come back through handleMessage.
        util = new CityUtils(mContext, mHandler);

        cityEntity = (CityEntity) mContext.getIntent().getSerializableExtra("city");
        // Each filled name moves the start one level deeper. For example, province and city filled
        // gives DISTRICT, and a filled district or village both give VILLAGE, the last level.
        int startLevel = PROVINCE;
        // Placeholder text makes the province tab non-empty, so its click listener always lets it
        // reopen the province list.
        tvs[0].setText("请选择");
        // With no extra, only the four names are set to empty strings; the codes are not set here.
        if (cityEntity == null) {
            cityEntity = new CityEntity();
            cityEntity.setProvince("");
            cityEntity.setCity("");
            cityEntity.setDistrict("");
            cityEntity.setVillage("");
        } else {
            if (cityEntity.getProvince() != null && !cityEntity.getProvince().equals("")) {
                tvs[0].setText(cityEntity.getProvince());
                startLevel = CITY;
            }
            if (cityEntity.getCity() != null && !cityEntity.getCity().equals("")) {
                tvs[1].setText(cityEntity.getCity());
                startLevel = DISTRICT;
            }
            if (cityEntity.getDistrict() != null && !cityEntity.getDistrict().equals("")) {
                tvs[2].setText(cityEntity.getDistrict());
                startLevel = VILLAGE;
            }
            if (cityEntity.getVillage() != null && !cityEntity.getVillage().equals("")) {
                tvs[3].setText(cityEntity.getVillage());
                startLevel = VILLAGE;
            }
        }

        loadRegionData(startLevel);
    }

    @Override
    protected void setListener() {
        super.setListener();
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes regions, the list last delivered by handleMessage.
                RegionEntity region = regions.get(position);
                String partName = region.getName();
                if (currentLevel == PROVINCE) {
                    // Re-picking the same province keeps deeper choices; a new one clears the city
                    // and district so checkSelect forces them to be chosen again.
                    if (!partName.equals(cityEntity.getProvince())) {
                        cityEntity.setProvince(partName);
                        tvs[0].setText(partName);
                        cityEntity.setRegionId(region.getId());
                        cityEntity.setProvinceCode(region.getId());
                        cityEntity.setCity("");
                        cityEntity.setCityCode("");
                        cityEntity.setDistrictCode("");
                        cityEntity.setDistrict("");

                        tvs[1].setText("请选择");
                        tvs[2].setText("");
                        tvs[3].setText("");
                    }
                    loadRegionData(CITY);
                } else if (currentLevel == CITY) {
                    // A changed city clears the district name and code and resets the township
                    // tab; re-picking the same city keeps them.
                    if (!partName.equals(cityEntity.getCity())) {
                        cityEntity.setCity(partName);
                        tvs[1].setText(partName);
                        cityEntity.setRegionId(region.getId());
                        cityEntity.setCityCode(region.getId());
                        cityEntity.setDistrictCode("");
                        cityEntity.setDistrict("");

                        tvs[2].setText("请选择");
                        tvs[3].setText("");
                    }

                    loadRegionData(DISTRICT);
                } else if (currentLevel == DISTRICT) {
                    // A changed district clears the township name and code, so confirming then
                    // needs a new township pick.
                    if (!partName.equals(cityEntity.getDistrict())) {
                        cityEntity.setDistrict(partName);
                        tvs[2].setText(partName);
                        tvs[3].setText("请选择");
                        cityEntity.setRegionId(region.getId());
                        cityEntity.setDistrictCode(region.getId());
                        cityEntity.setVillageCode("");
                        cityEntity.setVillage("");
                    }
                    loadRegionData(VILLAGE);

                } else if (currentLevel == VILLAGE) {
                    // The township is the last level, so no list is loaded and the tap only
                    // records the choice.
                    if (!partName.equals(cityEntity.getVillage())) {
                        tvs[3].setText(partName);
                        cityEntity.setVillage(partName);
                        cityEntity.setRegionId(region.getId());
                        cityEntity.setVillageCode(region.getId());
                    }

                }
                // This mark lasts only at the township level, where the list stays. After a
                // reload, handleMessage resets the mark to the new level's tab text.
                adapter.setSelect(partName);
            }
        });
        //省级
        tvs[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty tab belongs to a level not reached yet, so tapping it does nothing.
                if (ViewUtils.isEmpty(tvs[0])) {
                    return;
                }
                if (currentLevel != PROVINCE) {
                    loadRegionData(PROVINCE);
                }
            }
        });
        //市级
        tvs[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtils.isEmpty(tvs[1])) {
                    return;
                }
                if (currentLevel != CITY) {
                    // The city list is queried by province code, so the tab opens only after a
                    // province is chosen.
                    if (checkSelect(PROVINCE)) {
                        loadRegionData(CITY);
                    }
                }
            }
        });
        //地区
        tvs[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtils.isEmpty(tvs[2])) {
                    return;
                }
                if (currentLevel != DISTRICT) {
                    if (checkSelect(CITY)) {
                        loadRegionData(DISTRICT);
                    }
                }
            }
        });
        //街道
        tvs[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtils.isEmpty(tvs[3])) {
                    return;
                }
                if (currentLevel != VILLAGE) {
                    if (checkSelect(DISTRICT)) {
                        loadRegionData(VILLAGE);
                    }
                }
            }
        });
    }


    /**
     * Checks the codes from province down and toasts the first missing one whose level is at most
     * the given level. For example, with level CITY, a set province code and an empty city code,
     * it shows the city message and returns false; missing district and township codes are ignored
     * at that level.
     */
    private boolean checkSelect(int level) {
        boolean result = false;
        if (StringUtils.isEmpty(cityEntity.getProvinceCode()) && level >= PROVINCE) {
            AppContext.showToast(R.string.address_select_province_worng);
        } else if (StringUtils.isEmpty(cityEntity.getCityCode()) && level >= CITY) {
            AppContext.showToast(R.string.address_select_city_worng);
        } else if (StringUtils.isEmpty(cityEntity.getDistrictCode()) && level >= DISTRICT) {
            AppContext.showToast(R.string.address_select_street_worng);
        } else if (StringUtils.isEmpty(cityEntity.getVillageCode()) && level >= VILLAGE) {
            AppContext.showToast(R.string.address_select_vallege_worng);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * The query runs on a background thread and answers through handleMessage, so currentLevel is
     * set before the list arrives; the old level's rows go at once, so none is tapped as this level.
     */
    private void loadRegionData(int level) {
        currentLevel = level;
        adapter.clear();
        if (level == PROVINCE) {
            util.initProvince();
        } else if (level == CITY) {
            util.initCities(cityEntity.getProvinceCode());
        } else if (level == DISTRICT) {
            util.initDistricts(cityEntity.getCityCode());
        } else if (level == VILLAGE) {
            util.initTown(cityEntity.getDistrictCode());
        }

        // Every tab is reset to white and then the current one is greyed, so exactly one tab is
        // highlighted.
        for (TextView tv : tvs) {
            tv.setBackgroundColor(0xFFFFFFFF);
        }
        tvs[currentLevel].setBackgroundColor(0xFFE3E6E3);
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only the list of the level now open is shown (what 1 provinces, 2 cities, 4 districts,
        // 3 towns); a late answer for another level is dropped.
        if (msg.obj instanceof ArrayList && msg.what == new int[]{1, 2, 4, 3}[currentLevel]) {
            regions = (ArrayList<RegionEntity>) msg.obj;
            // Only district and township answers come from the UNION query in CityUtils, which
            // adds the parent region's own row; province and city lists are kept whole.
            if (msg.what == 3 || msg.what == 4) {
                if (regions.size() > 0) {
                    regions.remove(0);    //同区分类表里id与parent_id一样的是当前级别的地区
                }
            }
            // The mark is cleared before the new rows are set, so the previous level's name cannot
            // mark a row of this list.
            adapter.setSelect("");
            adapter.clear();
            adapter.setData(regions);
            lv_city.setSelection(0);

            // The tab holds the name picked earlier at this level, if any, so returning to a level
            // marks that pick again.
            String currentSelect = tvs[currentLevel].getText().toString();
            adapter.setSelect(currentSelect);

        }
    }
}
