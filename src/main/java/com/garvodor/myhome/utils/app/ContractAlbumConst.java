/*
 * Distinct integer codes 1, 2 and 3 under the names WATER, ELECTRIC and KEY.
 */
package com.garvodor.myhome.utils.app;

public class ContractAlbumConst {
    public static final int WATER=1;
    public static final int ELECTRIC=2;
    public static final int KEY=3;

}
