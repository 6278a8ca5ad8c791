/*
 * Tests CryptoClass's digests of the app's signing certificates and APK file, plus its installer
 * check, against a package record changed directly in the tests. setUp points the singleton at a
 * new Activity and points the package's sourceDir at a temp file with fixed bytes, so every
 * expected digest is a fixed string. Each test then changes only the signatures or the installer
 * name.
 */
package com.dalvoza.cryptolib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoClassTest {
    // MD5 of "apk12" begins with a zero nibble.
    static final String APK_MD5 = "0b901183a4eda1f5a91ac32078d6af4e";
    /**
     * Shared by setUp and the tests. self is the package manager's live record, so assigning to it
     * changes what CryptoClass reads.
     */
    Activity activity;
    PackageInfo self;
    File apk;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CryptoClass.getInstance().setContext(activity);
        self = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        apk = File.createTempFile("base", ".apk");
        apk.deleteOnExit();
        Files.write(apk.toPath(), "apk12".getBytes("UTF-8"));
        self.applicationInfo.sourceDir = apk.getPath();
    }

    @Test
    public void bridgeCheck() {
        assertEquals("number is 7", CryptoClass.GetHashFromPlugin(7));
        assertEquals("Non static~~", CryptoClass.getInstance().GetHashFromPlugin());
    }

    @Test
    public void signingHashesTheFirstSigner() {
        // With two signers, the store hashes cover only the first certificate, while getSignatures
        // still returns both.
        self.signatures = new Signature[] {new Signature("0badc0de"), new Signature("cafe")};
        assertEquals("md5:88a36ac32e95a14aac8eafe92c2e6bc7", CryptoClass.getUnityStore());
        assertEquals("ae6c5cef71d0c5870742c82a7a945f14bc1b23a3", Manager.getStore());
        assertEquals(self.signatures[0], CryptoClass.getSignature());
        assertEquals(2, CryptoClass.getSignatures().length);
    }

    @Test
    public void noSignatureGivesEmpty() {
        // A package with no signature array gives empty strings and a null signature rather than
        // an exception.
        self.signatures = null;
        assertEquals("", CryptoClass.getUnityStore());
        assertEquals("", Manager.getStore());
        assertNull(CryptoClass.getSignature());
    }

    @Test
    public void apkHashAndPath() {
        assertEquals(apk.getPath(), CryptoClass.getPath());
        // getUnityApp's hex omits the leading zero digit, while getUnityMeta keeps two digits per
        // byte, so the two differ only by that first character.
        assertEquals(APK_MD5.substring(1), CryptoClass.getUnityApp());
        assertEquals(APK_MD5, CryptoClass.getUnityMeta());
    }

    @Test
    public void fileDigests() throws Exception {
        // The path form uses MD5, while the stream form uses whichever digest it is given, here
        // SHA-1. updateHash feeds the stream into the caller's digest without finishing it, so
        // md5.digest() afterwards must match readHash.
        assertEquals(APK_MD5.substring(1), CryptoClass.returnHash(CryptoClass.readHash(apk.getPath())));
        assertEquals("b3d81207a2f8c3ea16d7fb157ebccd2f6afd3a03", CryptoClass.returnHash(
                CryptoClass.readHash(new FileInputStream(apk), MessageDigest.getInstance("SHA-1"))));
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        CryptoClass.updateHash(new FileInputStream(apk), md5);
        assertArrayEquals(CryptoClass.readHash(apk.getPath()), md5.digest());
    }

    @Test
    public void unreadableFileGivesEmptyDigest() throws Exception {
        // A missing file and a closed stream both give a zero-length array instead of throwing.
        assertEquals(0, CryptoClass.readHash(apk.getPath() + ".missing").length);
        FileInputStream closed = new FileInputStream(apk);
        closed.close();
        assertEquals(0, CryptoClass.readHash(closed, MessageDigest.getInstance("MD5")).length);
    }

    @Test
    public void installerCheck() {
        // No installer is recorded yet. After that, a different store's package name is rejected,
        // and only the last name set is accepted.
        assertFalse(CryptoClass.verifyGoogleInstaller(activity));
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.amazon.venezia");
        assertFalse(CryptoClass.verifyGoogleInstaller(activity));
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
        assertTrue(CryptoClass.verifyGoogleInstaller(activity));
    }
}
