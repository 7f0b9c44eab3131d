/*
 * Loads the region tree stored as the asset region.txt: readFile joins the asset's lines into one
 * string, and parseAddress has Gson map that JSON array onto Address objects, each of which can
 * nest more Address entries in children.
 */
package com.garrolio.zg.common.adress;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class Address {
    //Id
    public int id;
    //名字
    public String name;
    //子地址
    public List<Address> children;

    public static List<Address> parseAddress(Context context) throws IOException {
        Gson gson = new Gson();
        String data = readFile("region.txt",context);
        // Gson returns null rather than an empty list when the text is empty, so callers get null
        // for an empty asset.
        List<Address> addressList = gson.fromJson(data, new TypeToken<List<Address>>(){}.getType());
        return addressList;
    }

    private static String readFile(String fileName, Context context) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = new BufferedReader(new InputStreamReader(
                context.getResources().getAssets().open(fileName)));
        String line;
        while ((line = bf.readLine()) != null) {
            stringBuilder.append(line);
        }
        bf.close();
        return stringBuilder.toString();
    }
}
