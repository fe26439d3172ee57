/*
 * Maps a carrier code ("CMCC", "CTCC" or "CUCC") to the name, agreement title and agreement link
 * shown for its authentication service. All four methods switch on the same three codes. An
 * unknown code gives "未知运营商" from getServiceName and an empty string from the others. A null code
 * throws NullPointerException, because a switch on a String dereferences it.
 */
package com.garvodor.myhome.utils;

public class OperatorUtils {

    public static String getServiceName(String operator){

        switch (operator){

            case "CMCC":

                return "中国移动为您提供认证服务";

            case "CTCC":

                return "中国电信为您提供认证服务";

            case "CUCC":

                return "中国联通为您提供认证服务";

            default:

                return "未知运营商";

        }

    }

    /**
     * This name keeps the 《》 title marks for inline text. getAgreementTitle returns the same
     * wording without them.
     */
    public static String getAgreementName(String operator){

        switch (operator){

            case "CMCC":

                return "《中国移动认证服务条款》";

            case "CTCC":

                return "《中国电信认证服务条款》";

            case "CUCC":

                return "《中国联通认证服务条款》";

            default:

                return "";

        }

    }

    public static String getAgreementTitle(String operator){

        switch (operator){

            case "CMCC":

                return "中国移动认证服务条款";

            case "CTCC":

                return "中国电信认证服务条款";

            case "CUCC":

                return "中国联通认证服务条款";

            default:

                return "";

        }

    }

    public static String getAgreementUrl(String operator){

        switch (operator){

            case "CMCC":

                return "https://wap.cmpassport.com/resources/html/contract.html";

            case "CTCC":

                return "https://e.189.cn/sdk/agreement/content.do?type=main&hidetop=true";

            case "CUCC":

                return "https://ms.zzx9.cn/html/oauth/protocol2.html";

            default:

                return "";

        }

    }

}
