/*
 * Spells a non-negative int in Chinese numerals. Digits are walked from least significant upward
 * into a reversed buffer, which is reversed at the end; for example, 12 becomes "一拾两".
 */
package com.garvodor.myhome.utils;

public class ChineseUtils {
    public static String numToStr(int num){
        String[] str_num = {"零","一","两","三","四","五","六","七","八","九"};//数字
        String[] str_int = {"","拾","百","千","万","亿"};//进制
        System.out.println(str_int[0]);
        char[] daxie = new Integer(num).toString().toCharArray();//转换成字符数组
        int length = daxie.length;
        String[] str = new String[length];//定义字符串数组
        for (int i = 0;i<daxie.length;i++){//每位数字对应的中文
            // Subtracting 48, the code of '0', turns a digit character into its index; a minus
            // sign would give a negative index and throw.
            str[i] = str_num[daxie[i]-48];
        }
        StringBuffer sb = new StringBuffer();
        int z = 0;//进制
        int sign = 0;//万亿标识 0 未转过万或亿 1 已转过万或亿
        // Working through 105: "五" is appended, then the zero adds a single "零" because the
        // previous character is not 零, then "百一" is appended, and the reversal gives "一百零五". For
        // 0, the sb.length()==0 && j==0 case still emits "零".
        for (int j=length-1;j>=0;j--){
            if (!str[j].equals("零")&&!str_int[z].equals("万")){//数字为零或进制为万时不插入进制
                sb.append(str_int[z]);
            }
            if (z==4 && sign==0){//到达万位
                sb.append(str_int[z]);
                if (!str[j].equals("零")){
                    sb.append(str[j]);
                }
                z = 0;
                sign = 1;
            }else if(z==4 && sign ==1){//到达亿位
                z++;
                sb.append(str_int[z]);
                if (!str[j].equals("零")){
                    sb.append(str[j]);
                }
                z = 0;
                sign =0;
            }else if (!str[j].equals("零") || (sb.length()==0 ? j==0 : sb.charAt(sb.length()-1)!='零')) {
                sb.append(str[j]);//追加数字
            }
            z++;
        }
        return sb.reverse().toString();//反转(调整字符串顺序)
    }
}
