/*
 * Reads the REGION table through CityDBManager. The four list loaders each query on a new thread,
 * turn rows into RegionEntity items and send the list to the handler with what 1 (provinces), 2
 * (cities), 4 (districts) or 3 (townships). loadAddressByCode runs on the caller's thread instead:
 * it climbs parent_id links from a code, fills a CityEntity level by level, and sends it with what
 * 5. Each query opens its own database and closes it in finally.
 */
package com.garrolio.zg.common.adress;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.garrolio.zg.common.adress.entity.CityDBManager;
import com.garrolio.zg.common.adress.entity.CityEntity;
import com.garrolio.zg.common.adress.entity.RegionEntity;

import java.util.ArrayList;

public class CityUtils {
    private Context context;
    /**
     * Receives every result; the owner tells the kinds apart by msg.what.
     */
    private Handler handler;

    public CityUtils(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    //获取全部省份
    public void initProvince() {
        new Thread() {
            @Override
            public void run() {
                CityDBManager cityDBManager = new CityDBManager(context);
                cityDBManager.openDatabase();
                SQLiteDatabase db = cityDBManager.getDatabase();
                ArrayList<RegionEntity> list = new ArrayList<RegionEntity>();
                try {
                    // Provinces are the rows whose parent_id is the literal '1', and each item
                    // records "1" as its parent id.
                    String sql = "SELECT id,name FROM REGION WHERE parent_id='1'";
                    Cursor cursor = db.rawQuery(sql, null);

                    RegionEntity myListItem;
                    while (cursor.moveToNext()) {
                        myListItem = new RegionEntity();
                        myListItem.setId(cursor.getString(0));
                        myListItem.setName(cursor.getString(1));
                        myListItem.setParent_id("1");
                        list.add(myListItem);
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cityDBManager.closeDatabase();
                    if (db != null) {
                        db.close();
                    }
                }
                // The message is built after the finally block, so a query that throws still sends
                // whatever rows were read before the failure, possibly none.
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = list;
                handler.sendMessage(msg);
            }
        }.start();
    }

    //根据省级代码获取全部市级
    public void initCities(final String pcode) {
        new Thread() {
            @Override
            public void run() {
                CityDBManager cityDBManager = new CityDBManager(context);
                cityDBManager.openDatabase();
                SQLiteDatabase db = cityDBManager.getDatabase();
                ArrayList<RegionEntity> list = new ArrayList<RegionEntity>();
                try {
                    String sql = "SELECT id,name FROM REGION WHERE parent_id=?";
                    // The code is bound as a parameter. String.valueOf turns a null code into the
                    // text "null" rather than binding SQL NULL.
                    Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(pcode)});

                    RegionEntity myListItem;
                    while (cursor.moveToNext()) {
                        myListItem = new RegionEntity();
                        myListItem.setId(cursor.getString(0));
                        myListItem.setName(cursor.getString(1));
                        myListItem.setParent_id(pcode);
                        list.add(myListItem);
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cityDBManager.closeDatabase();
                    if (db != null) {
                        db.close();
                    }
                }
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = list;
                handler.sendMessage(msg);
            }
        }.start();
    }

    //根据区级代码获取镇/街道
    public void initTown(final String pcode) {
        new Thread() {
            @Override
            public void run() {
                CityDBManager cityDBManager = new CityDBManager(context);
                cityDBManager.openDatabase();
                SQLiteDatabase db = cityDBManager.getDatabase();
                ArrayList<RegionEntity> list = new ArrayList<RegionEntity>();
                try {
                    // UNION puts the district's own row beside its children and drops duplicate
                    // rows; both placeholders receive the same code.
                    String sql = "SELECT id,name FROM REGION WHERE parent_id=?" +
                            " UNION " +
                            "SELECT id,name FROM REGION WHERE ID=?";
                    Cursor cursor = db.rawQuery(sql,
                            new String[]{String.valueOf(pcode), String.valueOf(pcode)});

                    RegionEntity myListItem;
                    while (cursor.moveToNext()) {
                        String id = cursor.getString(0);
                        myListItem = new RegionEntity();
                        myListItem.setId(id);
                        // The parent's own row is named 全市 instead of its stored name.
                        // CitySelectFragment drops the first row of these lists before showing
                        // them.
                        if (id.equalsIgnoreCase(pcode)) {
                            myListItem.setName("全市");
                        } else {
                            myListItem.setName(cursor.getString(1));
                        }
                        myListItem.setParent_id(pcode);
                        list.add(myListItem);
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cityDBManager.closeDatabase();
                    if (db != null) {
                        db.close();
                    }
                }
                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = list;
                handler.sendMessage(msg);
            }
        }.start();
    }

    //根据市级代码获取全部地区
    public void initDistricts(final String pcode) {
        new Thread() {
            @Override
            public void run() {
                CityDBManager cityDBManager = new CityDBManager(context);
                cityDBManager.openDatabase();
                SQLiteDatabase db = cityDBManager.getDatabase();
                ArrayList<RegionEntity> list = new ArrayList<RegionEntity>();
                try {
                    // Same query shape as initTown, one level up: the city's children plus the
                    // city's own row.
                    String sql = "SELECT id,name FROM REGION WHERE parent_id=?" +
                            " UNION " +
                            "SELECT id,name FROM REGION WHERE ID=?";
                    Cursor cursor = db.rawQuery(sql,
                            new String[]{String.valueOf(pcode), String.valueOf(pcode)});

                    RegionEntity myListItem;
                    while (cursor.moveToNext()) {
                        String id = cursor.getString(0);
                        myListItem = new RegionEntity();
                        myListItem.setId(id);
                        if (id.equalsIgnoreCase(pcode)) {
                            myListItem.setName("全市");
                        } else {
                            myListItem.setName(cursor.getString(1));
                        }
                        myListItem.setParent_id(pcode);
                        list.add(myListItem);
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cityDBManager.closeDatabase();
                    if (db != null) {
                        db.close();
                    }
                }
                Message msg = Message.obtain();
                // DISTRICT maps to 4 in handleMessage, so this must stay 4 even though townships
                // use 3.
                msg.what = 4;
                msg.obj = list;
                handler.sendMessage(msg);
            }
        }.start();
    }


    //根据地区代码逐级向上补全地址，查到顶级后通过handler发送结果
    public void loadAddressByCode(final String code, final CityEntity city, final int codeLevel) {
        // Runs synchronously and recursively. Each step opens its own database, which stays open
        // until the deeper call returns, because the recursion happens inside this step's try.
        CityDBManager cityDBManager = new CityDBManager(context);
        cityDBManager.openDatabase();
        SQLiteDatabase db = cityDBManager.getDatabase();

        Cursor cursor = null;
        try {
            String sql = "SELECT name,parent_id FROM REGION WHERE id=?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(code)});

            // For example, a township code with codeLevel 4 stores the village, then recurses on
            // the parent with 3, 2 and 1. Levels below 1 match no case, so the climb goes on
            // without storing until an id has no row. Only then is the entity sent, so no message
            // goes out if a query throws.
            if (cursor.moveToNext()) {

                String name = cursor.getString(0);

                switch (codeLevel) {
                    case 1:
                        city.setProvince(name);
                        city.setProvinceCode(code);
                        break;
                    case 2:
                        city.setCity(name);
                        city.setCityCode(code);
                        break;
                    case 3:
                        city.setDistrict(name);
                        city.setDistrictCode(code);
                        break;
                    case 4:
                        city.setVillage(name);
                        city.setVillageCode(code);
                        break;
                }

                // Column 1 is parent_id; it becomes the next code looked up, one level higher.
                loadAddressByCode(cursor.getString(1), city, codeLevel - 1);

            } else {
                // Sent from whichever recursion depth first finds no row, carrying every level
                // filled on the way up.
                Message msg = Message.obtain();
                msg.what = 5;
                msg.obj = city;
                handler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cityDBManager.closeDatabase();
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
