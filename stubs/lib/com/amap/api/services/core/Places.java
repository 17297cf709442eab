/*
 * Stand-in for the AMap search service (no network): the place table both searches answer from.
 * UTF-8 file named by System property "amap.places" (default stubs/amap-places.txt), lines
 * "name|district|adcode|lat|lng|formatted address", '#' starts a comment.
 */
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Places {

    /** 每行六项：名称、区域、adcode、纬度、经度、格式化地址 */
    public static List<String[]> load() {
        List<String[]> places = new ArrayList<String[]>();
        String file = System.getProperty("amap.places", "stubs/amap-places.txt");
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.length() > 0 && !line.startsWith("#")) {
                        places.add(line.split("\\|", 6));
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("amap.places: " + file, e);
        }
        return places;
    }
}
