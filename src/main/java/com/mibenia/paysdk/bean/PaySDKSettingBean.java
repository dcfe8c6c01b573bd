/*
 * Holds the app identity, signing mode and signing keys for orders.
 */
package com.mibenia.paysdk.bean;

public class PaySDKSettingBean {
    public String appKey;
    public String packageName;
    public int model;
    public String privateRSAKey;
    public String privateMD5Key;
}
