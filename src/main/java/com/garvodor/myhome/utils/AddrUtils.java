/*
 * Splits a Chinese address string into province, city, district and the remaining street part by
 * searching for the administrative markers 省, 自治区, 市, 区 and 县. Each method cuts the string on its
 * own, so the four calls need no particular order. For example, "甲省乙市丙区丁路" gives "甲省", "乙市", "丙区"
 * and "丁路".
 */
package com.garvodor.myhome.utils;

import java.util.LinkedList;
import java.util.List;

/**
 * 根据地址获取省市区
 */
public class AddrUtils {
    /**
     * A 省 match is tried before 自治区, so 省 wins when both occur; the cut ends one past the marker
     * (three past for the three-character 自治区), so the marker stays in the result, and no marker
     * gives "".
     */
    public static String getProvince(String location){
        String province ;
        int index = location.indexOf("省");
        int index1 = location.indexOf("自治区");
        if (index >= 0){
            province = StringUtils.subString(location,0,index+1);
        }else {
            if (index1 >= 0){
                province = StringUtils.subString(location,0,index1+3);
            }else{
                province = "";
            }
        }
        return province;
    }

    public static String getCity(String location) {
        String city;
        int index = location.indexOf("市");
        if (index < 0){
            return "";
        }
        // The city ends at the first 市; any province prefix before it is cut off, so in "甲省乙市" the
        // 省 at index 1 leaves "乙市".
        String subString = StringUtils.subString(location,0,index+1);
        int index1 = subString.indexOf("省");
        if (index1 >= 0){
            city = StringUtils.subString(subString,index1+1);
        }else{
            int index2 = subString.indexOf("自治区");
            if (index2 >= 0){
                city = StringUtils.subString(subString,index2+3);
            }else{
                city = subString;
            }
        }
        return city;
    }

    public static String getDistrict(String location) {
        int index = location.indexOf("市");
        // With no 市, index is -1, so the cut starts at 0 and the whole address is searched for the
        // district.
        String subString = StringUtils.subString(location,index+1);

        List<Integer> list = new LinkedList<>();
        list.add(subString.indexOf("市"));
        list.add(subString.indexOf("区"));
        list.add(subString.indexOf("县"));

        String district;
        // 10000 marks "no marker found"; the loop keeps the earliest non-negative index among 市, 区
        // and 县, and missing markers report -1 and are skipped.
        int min = 10000;
        for (int i:list){
            if (i>=0){
                if (i<min){
                    min = i;
                }
            }
        }
        if (min!=10000){
            district = StringUtils.subString(subString,0,min+1);
        }else {
            district = "";
        }
        return district;
    }

    public static String getStreet(String location){
        int index = location.indexOf("市");
        String subString = StringUtils.subString(location,index+1);

        List<Integer> list = new LinkedList<>();
        list.add(subString.indexOf("市"));
        list.add(subString.indexOf("区"));
        list.add(subString.indexOf("县"));

        String last;
        int min = 10000;
        for (int i:list){
            if (i>=0){
                if (i<min){
                    min = i;
                }
            }
        }
        if (min!=10000){
            // The street is whatever follows the earliest marker, e.g. "丁路" after the 区 in "丙区丁路".
            last = StringUtils.subString(subString,min+1);
        }else {
            last = "";
        }
        return last;
    }
}
