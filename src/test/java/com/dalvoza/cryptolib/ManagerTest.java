/*
 * Tests Manager's SHA-1 helpers, its report of signer MD5s for installed apps, and its logging of
 * key hashes. The report test installs two packages with the same signature but registers a
 * launcher activity for only one, which makes the report's filter visible. The log test reads what
 * getStores wrote from ShadowLog.
 */
package com.dalvoza.cryptolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ManagerTest {

    @Test
    public void sha1OfTextAndBytes() throws Exception {
        // A string and its UTF-8 bytes give the same lowercase SHA-1 hex, here the well-known
        // digest of "abc".
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Manager.getHash("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Manager.getHash("abc".getBytes("UTF-8")));
        // bytesToHex writes each byte as two uppercase digits, so 0x0a becomes "0A" and 0xff
        // becomes "FF".
        assertEquals("0AFF", Manager.bytesToHex(new byte[] {0x0a, (byte) 0xff}));
    }

    @Test
    public void md5ReportListsLaunchableAppsOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The report reads from this field alone; this test never calls CryptoClass.setContext.
        UnityPlayer.currentActivity = activity;
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        for (String name : new String[] {"com.example.game", "com.example.service"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.signatures = new Signature[] {new Signature("0badc0de")};
            pm.installPackage(info);
        }
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.game";
        launcher.activityInfo.name = "MainActivity";
        // Only the game gets a launcher entry, so the service package is installed but not
        // launchable.
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.example.game"), launcher);

        String report = Manager.getMD5s();
        // Each report line reads "<package> MD5 : <hex>" followed by a newline, and the hex
        // matches the first-signer MD5 that CryptoClassTest expects for the same certificate.
        assertTrue(report.contains("com.example.game MD5 : 88a36ac32e95a14aac8eafe92c2e6bc7\n"));
        assertFalse(report.contains("com.example.service"));
        // Calling it twice gives the same report.
        assertEquals(report, Manager.getMD5s());
    }

    @Test
    public void keyHashesLogged() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CryptoClass.getInstance().setContext(activity);
        // getStores reads this app's signatures through the CryptoClass context and logs one
        // Base64 line per signature, in array order, each ending in a newline.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[] {new Signature("0badc0de"), new Signature("cafe")};

        Manager.getStores();
        List<String> keys = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MY KEY HASH:"))
            keys.add(item.msg);
        assertEquals(List.of("rmxc73HQxYcHQsgqepRfFLwbI6M=\n", "rDw03TtNHFIkXY5crUKYe1Anyj0=\n"), keys);
    }
}
