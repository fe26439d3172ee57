/*
 * Checks whether a house id appears among the favourite ids stored in shared preferences as a JSON
 * list.
 */
package com.garvodor.myhome.utils;

import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;

import java.util.List;

public class CollectUtil {
    //是否收藏
    public static boolean isCollect(Long houseId){
        boolean isCollect=false;
        String ids= SharedPreferencesUtil.getData("collectIds","");
        // An empty stored string means nothing has been saved, so the method returns false without
        // parsing.
        if(!StringUtils.isEmpty(ids)){
            List<Long> longs= JsonUtils.jsonToList(ids,Long.class);
            for(Long id:longs){
                // Calling equals on houseId means it must be non-null whenever the parsed list has
                // entries.
                if(houseId.equals(id)){
                    isCollect=true;
                    break;
                }
            }
        }
        return isCollect;
    }
}
