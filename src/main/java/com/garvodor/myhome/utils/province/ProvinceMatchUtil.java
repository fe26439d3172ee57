/*
 * Flattens the grouped city lists into one list and returns, in group order and then in each
 * group's own order, every city whose name starts with the given text; an empty name matches every
 * city.
 */
package com.garvodor.myhome.utils.province;

import com.garvodor.myhome.model.city.City;
import com.garvodor.myhome.model.city.dto.CityGroupDto;

import java.util.ArrayList;
import java.util.List;

public class ProvinceMatchUtil {

    /**
     * 匹配符合输入的数据
     */
    public static List<City> matchCities(String name, List<CityGroupDto> cityList) {
        List<City> allCityInfo = new ArrayList<City>();
        for (CityGroupDto city : cityList) {
            allCityInfo.addAll(city.getCities());
        }
        List<City> firstLetterMatchCities = new ArrayList<City>();
        for (City cityInfo : allCityInfo) {
            if (cityInfo.getName().startsWith(name)) {
                firstLetterMatchCities.add(cityInfo);
            }
        }
        return firstLetterMatchCities;
    }

}
