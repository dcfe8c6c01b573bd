/*
 * Robolectric tests that drive the Builder against a real activity and read back the view intent
 * it starts. They cover the unsigned text, MD5 and RSA signing, passing a signed order through,
 * and rejecting bad input.
 */
package com.mibenia.paysupportsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.security.*;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MibeNiaSupportTest {
    /**
     * Expected text when no model is set, so model shows as 0; the package name is Robolectric's
     * default.
     */
    private static final String UNSIGNED = "appKey=KEY1&packageName=org.robolectric.default&orderID=ORDER0001&payType=fq_pay_wap&model=0";
    private Activity activity;
    private final Bundle metaData = new Bundle();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Points the package's meta-data at this test's own Bundle, so the key put here, and the
        // clear in rejectsBadInput, reach the code that reads the manifest.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
        metaData.putString("MIBENIA_APPKEY", "KEY1");
    }

    private MibeNiaSupport.Builder builder() {
        return new MibeNiaSupport.Builder(activity).orderID("ORDER0001");
    }

    /**
     * Takes the next started intent, checks it is a view of the pay address once the query is
     * removed, and returns the decoded order parameter.
     */
    private String openedOrder() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://pay.mibenia.com/wap/repay", intent.getData().buildUpon().clearQuery().toString());
        return intent.getData().getQueryParameter("order");
    }

    @Test
    public void givesUnsignedOrder() {
        assertEquals(UNSIGNED, builder().build().getUnSignedOrder("fq_pay_wap"));
    }

    @Test
    public void repaysSignedWithMd5() {
        builder().md5PrivateKey("secret").build().repay("fq_pay_wap");
        assertEquals(UNSIGNED + "&sign=caef1d4dd1d00a4fdd83e03ca9c2d344", openedOrder());
    }

    @Test
    public void repaysSignedWithRsa() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // The key pair is new on each run, so the signature can't be compared with a fixed string
        // and is checked against the public key instead.
        MibeNiaSupport support = builder().model(2).rsaPrivatePKCS8(Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded())).build();
        String unsigned = support.getUnSignedOrder("fq_pay_wap");
        support.repay("fq_pay_wap");
        String[] order = openedOrder().split("&sign=");
        assertEquals(unsigned, order[0]);
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(pair.getPublic());
        verifier.update(unsigned.getBytes());
        assertTrue(verifier.verify(Base64.getDecoder().decode(order[1])));
    }

    @Test
    public void repaysBySigned() {
        // The plus, slash and equals signs must survive URL encoding and decoding unchanged.
        builder().build().repayBySigned("a=1&sign=x+y/z=");
        assertEquals("a=1&sign=x+y/z=", openedOrder());
    }

    @Test
    public void rejectsBadInput() {
        // Model 1 and pay type wx_pay fail with state errors; a bad or missing order ID fails with
        // an argument error.
        assertThrows(IllegalStateException.class, () -> builder().model(1));
        assertThrows(IllegalArgumentException.class, () -> builder().orderID("1234567"));
        assertThrows(IllegalArgumentException.class, () -> new MibeNiaSupport.Builder(activity).build());
        MibeNiaSupport support = builder().build();
        assertThrows(IllegalStateException.class, () -> support.repay("wx_pay"));
        assertThrows(IllegalStateException.class, () -> support.getUnSignedOrder("wx_pay"));
        // Once the activity is finishing, repay starts nothing and the unsigned order comes back
        // null instead of throwing.
        activity.finish();
        support.repay("fq_pay_wap");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(support.getUnSignedOrder("fq_pay_wap"));
        // Without the app key in the meta-data, build throws NullPointerException.
        metaData.clear();
        assertThrows(NullPointerException.class, () -> builder().build());
    }
}
