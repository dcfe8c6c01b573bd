/*
 * Signs an order and opens it in a browser view through the activity held by a single shared
 * instance. setActivity must be called before queryOrder, because queryOrder starts the view
 * intent on that activity. If it is given no signed order, queryOrder builds the unsigned text
 * with UnSign, signs it using the mode in the settings, and appends the signature as a sign pair.
 */
package com.mibenia.paysdk.paysupportmanage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.mibenia.paysdk.bean.PaySDKSettingBean;
import com.mibenia.paysdk.encryption.UnSign;

import java.math.BigInteger;
import java.security.*;
import java.security.spec.PKCS8EncodedKeySpec;

public final class PaySupportManager {
    public static final String PAY_URL = "https://pay.mibenia.com/wap/repay";
    /**
     * One instance for the whole process, so the activity set last is used by every later call.
     */
    private static final PaySupportManager INSTANCE = new PaySupportManager();
    private Activity activity;

    public static PaySupportManager getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void queryOrder(String orderID, String payType, PaySDKSettingBean setting, String signedOrder) {
        if (signedOrder == null) {
            String order = new UnSign().getUnSignOrder(payType, orderID, setting);
            signedOrder = order + "&sign=" + sign(order, setting);
        }
        // appendQueryParameter encodes the whole order as one value, so the ampersands and equals
        // signs inside it stay in the order parameter.
        Uri uri = Uri.parse(PAY_URL).buildUpon().appendQueryParameter("order", signedOrder).build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    private static String sign(String order, PaySDKSettingBean setting) {
        try {
            // Model 0 appends the MD5 key to the order and hashes the result; every other model
            // uses an RSA signature.
            if (setting.model == 0) {
                byte[] digest = MessageDigest.getInstance("MD5").digest((order + setting.privateMD5Key).getBytes());
                // A signum of 1 keeps the number non-negative, and %032x restores leading zeros,
                // so a digest that starts with 0x0f still gives 32 hex characters.
                return String.format("%032x", new BigInteger(1, digest));
            }
            Signature signature = Signature.getInstance("SHA256withRSA");
            // The RSA key must be Base64 PKCS#8 text.
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(setting.privateRSAKey, Base64.DEFAULT))));
            signature.update(order.getBytes());
            // NO_WRAP keeps the signature on one line, so it fits in a single query value.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Checked crypto failures are rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
