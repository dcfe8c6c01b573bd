/*
 * Configures and starts a repayment for one order from an Activity. The nested Builder collects
 * the activity, order ID, mode and optional signing keys, and build() turns them into a
 * PaySDKSettingBean that also carries the app key and package name. Each public action first
 * returns quietly if the activity is gone, then validates its input. repay and repayBySigned hand
 * the activity and settings to the shared PaySupportManager singleton before querying, while
 * getUnSignedOrder builds its result locally through UnSign.
 */
package com.mibenia.paysupportsdk;

import android.app.Activity;

import com.mibenia.paysdk.bean.PaySDKSettingBean;
import com.mibenia.paysdk.common.Preconditions;
import com.mibenia.paysdk.encryption.UnSign;
import com.mibenia.paysdk.paysupportmanage.PaySupportManager;
import com.mibenia.paysdk.utils.AppInfoUtils;

public final class MibeNiaSupport {
    private final Activity activity;
    private final String orderID;
    private final PaySDKSettingBean setting;

    private MibeNiaSupport(Activity activity, PaySDKSettingBean setting, String orderID) {
        this.activity = activity;
        this.orderID = orderID;
        this.setting = setting;
    }

    /**
     * Only the literal "fq_pay_wap" passes; null, empty or any other type throws. The activity is
     * set on the singleton before queryOrder because the manager is shared across callers and
     * would otherwise keep an earlier activity.
     */
    public void repay(String paytype) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (Preconditions.isCharEmpty(paytype) || !"fq_pay_wap".equals(paytype)) {
            throw new IllegalStateException("********** MibeNia: startPay method is error **********");
        }
        PaySupportManager manager = PaySupportManager.getInstance();
        manager.setActivity(activity);
        manager.queryOrder(orderID, paytype, setting, null);
    }

    /**
     * The order ID and pay type are passed as null, so the query relies on the signed order string
     * alone. An empty string throws, just as in repay.
     */
    public void repayBySigned(String signedOrder) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (Preconditions.isCharEmpty(signedOrder)) {
            throw new IllegalStateException("********** MibeNia: startPay method is error **********");
        }
        PaySupportManager manager = PaySupportManager.getInstance();
        manager.setActivity(activity);
        manager.queryOrder(null, null, setting, signedOrder);
    }

    /**
     * Returns null instead of throwing when the activity is finishing, so callers must handle a
     * null result.
     */
    public String getUnSignedOrder(String payType) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        if (Preconditions.isCharEmpty(payType) || !"fq_pay_wap".equals(payType)) {
            throw new IllegalStateException("********** MibeNia: method is error **********");
        }
        return new UnSign().getUnSignOrder(payType, orderID, setting);
    }

    public static final class Builder {
        private Activity activity;
        private String orderId;
        private int model;
        private String rsaPrivateKey;
        private String md5Key;

        public Builder(Activity activity) {
            this.activity = Preconditions.checkNotNull(activity, "********** MibeNia: activity is null **********");
        }

        public Builder rsaPrivatePKCS8(String rsaprivatekeypkcs8) {
            this.rsaPrivateKey = Preconditions.checkNotNull(rsaprivatekeypkcs8, "********** MibeNia: rsaprivatekeypkcs8 is null **********");
            return this;
        }

        public Builder md5PrivateKey(String md5privatekey) {
            this.md5Key = Preconditions.checkNotNull(md5privatekey, "********** MibeNia: md5privatekey is null **********");
            return this;
        }

        /**
         * If this is never called, the int field keeps its default of 0, which is one of the
         * accepted values.
         */
        public Builder model(int model) {
            // only 0 and 2 are accepted
            if (model == 0 || model == 2) {
                this.model = model;
            } else {
                throw new IllegalStateException("********** MibeNia: model method is error **********");
            }
            return this;
        }

        public Builder orderID(String orderID) {
            // The value returned by checkParamLength is what gets stored, so an order ID that
            // fails the check never reaches build().
            this.orderId = Preconditions.checkParamLength(orderID, 20, 8);
            return this;
        }

        public MibeNiaSupport build() {
            // orderID() must be called before build(); an unset or empty order ID throws here.
            if (Preconditions.isCharEmpty(orderId)) {
                throw new IllegalArgumentException("********** MibeNia: orderId is null **********");
            }
            PaySDKSettingBean setting = new PaySDKSettingBean();
            // The app key is read from the application's metadata; if it is missing, checkNotNull
            // fails and no instance is built.
            setting.appKey = Preconditions.checkNotNull(AppInfoUtils.getAppMetaData(activity.getApplication()), "********** MibeNia: appkey is null **********");
            setting.packageName = AppInfoUtils.getAppPackageName(activity.getApplication());
            setting.model = model;
            // The keys are copied only when non-empty; otherwise the bean keeps its own default
            // values for them.
            if (!Preconditions.isCharEmpty(rsaPrivateKey)) {
                setting.privateRSAKey = rsaPrivateKey;
            }
            if (!Preconditions.isCharEmpty(md5Key)) {
                setting.privateMD5Key = md5Key;
            }
            return new MibeNiaSupport(activity, setting, orderId);
        }

    }
}
