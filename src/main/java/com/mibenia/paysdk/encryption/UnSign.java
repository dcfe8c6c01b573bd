/*
 * Builds the text that gets signed: five key=value pairs in a fixed order, with values inserted
 * exactly as they are.
 */
package com.mibenia.paysdk.encryption;

import com.mibenia.paysdk.bean.PaySDKSettingBean;

public class UnSign {
    public String getUnSignOrder(String payType, String orderID, PaySDKSettingBean setting) {
        return "appKey=" + setting.appKey + "&packageName=" + setting.packageName + "&orderID=" + orderID
                + "&payType=" + payType + "&model=" + setting.model;
    }
}
