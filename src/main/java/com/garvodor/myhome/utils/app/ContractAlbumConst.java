package com.garvodor.myhome.Utils.APP;

/**
 * Numeric album kinds; values must stay distinct.
 */
public class ContractAlbumConst {
    public static final int WATER=1;
    public static final int ELECTRIC=2;
    public static final int KEY=3;

}
