/*
 * Copies every element of a source list into a target list, either replacing the target's contents
 * or appending after them.
 */
package com.garvodor.myhome.utils;

import java.util.List;

public class ListUtil {
    //覆盖list
    public static <T> void reconvertList(List<T> target, List<T> originGoodsList){
        // Source and target must be different lists: clearing the target first would empty a
        // shared source, and the loop would then read past its end and throw.
        int originGoodsListSize=originGoodsList.size();
        target.clear();
        for (int i=0;i<originGoodsListSize;i++){
            target.add(originGoodsList.get(i));
        }
    }

    /**
     * 追加数据
     * @param target
     * @param originGoodsList
     * @param <T>
     */
    public static <T> void addconvertList(List<T> target, List<T> originGoodsList){
        // The size is read once, so appending a list to itself doubles it (3 elements become 6)
        // instead of looping forever.
        int originGoodsListSize=originGoodsList.size();
        for (int i=0;i<originGoodsListSize;i++){
            target.add(originGoodsList.get(i));
        }
    }
}
