/*
 * Computes identifying digests of the running app for a caller: an MD5 of its first signing
 * certificate, MD5s of its installed package file in two hex formats, and raw signature lookups.
 * Each package lookup goes through the context stored on a lazily created singleton, so setContext
 * must run first. Failures are printed and turned into an empty string, null or an empty array,
 * depending on the method. Public getUnity* wrappers expose the private hash builders. The
 * readHash, updateHash and returnHash helpers let a caller stream a file into a digest and format
 * the result.
 */
package com.dalvoza.cryptolib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptoClass {

    final static private String _prefixMD5 = "md5:";
    private static CryptoClass instance = null;
    private Context context;

    private CryptoClass() {
    }

    /**
     * Returns only a formatted echo of its argument; no hash is computed.
     */
    public static String GetHashFromPlugin(int num) {
        return "number is " + num;
    }


    // store - MD5 of the first signing certificate, prefixed with "md5:"
    private static String storeHash() {
        PackageInfo packageInfo;
        try {
            packageInfo = getInstance().context.getPackageManager().getPackageInfo(getInstance().context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first entry of the signatures array is hashed. An empty array throws into
            // the catch and yields "".
            return _prefixMD5 + hashSignature(packageInfo.signatures[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String hashSignature(Signature signature) {
        return hashBytes(signature.toByteArray());
    }

    private static String hashFile(String path) {

        try (FileInputStream inputStream = new FileInputStream(path)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = new byte[8192];
            int byteCount;
            // Reads in 8192-byte chunks until read returns -1 at end of file.
            while ((byteCount = inputStream.read(bytes)) > 0) {
                md5.update(bytes, 0, byteCount);
            }
            byte[] digest = md5.digest();
            // BigInteger drops leading zeros, so a digest whose first byte is below 0x10 gives
            // fewer than 32 hex digits. For example, a digest starting 0x0a renders as "a…" rather
            // than "0a…", which differs from metaHash's output.
            return new BigInteger(1, digest).toString(16);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // This null passes through appHash unchanged, unlike the "" from appHash's own catch.
        return null;
    }

    private static String hashBytes(final byte[] input) {
        StringBuffer sb = new StringBuffer();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(input);
            byte[] resultByte = messageDigest.digest();
            for (int i = 0; i < resultByte.length; i++) {
                // Pads single-digit bytes with a leading zero so each byte gives two hex digits:
                // 0x05 becomes "05" and 0xab becomes "ab".
                if (Integer.toHexString(0xFF & resultByte[i]).length() == 1) {
                    sb.append("0").append(Integer.toHexString(0xFF & resultByte[i]));
                } else {
                    sb.append(Integer.toHexString(0xFF & resultByte[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // If the algorithm is missing, the buffer stays empty and "" is returned.
        return sb.toString();
    }

    // app - MD5 of the installed APK file
    private static String appHash() {

        PackageInfo packageInfo;
        try {
            // Requests signatures but uses only sourceDir, the path of the installed package file.
            packageInfo = getInstance().context.getPackageManager().getPackageInfo(getInstance().context.getPackageName(), PackageManager.GET_SIGNATURES);
            String apkPath = packageInfo.applicationInfo.sourceDir;
            return hashFile(apkPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // meta - MD5 of the installed APK file as zero-padded hex
    private static String metaHash() {
        try {
            PackageInfo packageInfo = getInstance().context.getPackageManager().getPackageInfo(getInstance().context.getPackageName(), PackageManager.GET_META_DATA);
            String appFile = packageInfo.applicationInfo.sourceDir;
            try (FileInputStream in = new FileInputStream(appFile)) {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.reset();
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    md.update(buffer, 0, len);
                }
                byte[] resultByte = md.digest();

                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < resultByte.length; i++) {
                    // Adding 0x100 forces a three-digit hex string, and substring(1) cuts the
                    // first digit. For example, 0x05 becomes 0x105, then "105", then "05", so the
                    // 16-byte MD5 always yields 32 hex digits.
                    sb.append(Integer.toString((resultByte[i] & 0xff) + 0x100, 16).substring(1));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static CryptoClass getInstance() {
        if (instance == null) {
            instance = new CryptoClass();
        }
        return instance;
    }

    /**
     * Returns "" when the package lookup fails.
     */
    public static String getPath() {
        String result = "";
        PackageInfo packageInfo;
        try {
            packageInfo = getInstance().context.getPackageManager().getPackageInfo(getInstance().context.getPackageName(), PackageManager.GET_SIGNATURES);
            result = packageInfo.applicationInfo.sourceDir;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // first signing certificate of this package
    public static Signature getSignature() {
        PackageInfo packageInfo;
        try {
            packageInfo = getInstance().context.getPackageManager().getPackageInfo(getInstance().context.getPackageName(), PackageManager.GET_SIGNATURES);
            return packageInfo.signatures[0];
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the whole signatures array, or null when the lookup fails.
     */
    public static Signature[] getSignatures() {
        PackageInfo packageInfo;
        try {
            packageInfo = getInstance().context.getPackageManager().getPackageInfo(getInstance().context.getPackageName(), PackageManager.GET_SIGNATURES);
            return packageInfo.signatures;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getUnityApp() {
        return appHash();
    }

    public static String getUnityMeta() {
        return metaHash();
    }

    public static String getUnityStore() {
        return storeHash();
    }

    /**
     * Consumes the rest of the stream and finishes the digest, which resets it. The caller keeps
     * ownership of the stream, which is not closed here. On an IO error an empty array is
     * returned, and the digest keeps the bytes already fed.
     */
    public static byte[] readHash(FileInputStream fis, MessageDigest digester) {
        byte[] result = new byte[0];
        int n = 0;
        try {
            byte[] buffer = new byte[8192];
            while ((n = fis.read(buffer)) > 0) {
                digester.update(buffer, 0, n);
            }
            result = digester.digest();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Opens and closes the file itself and always uses MD5; any failure yields a zero-length
     * array.
     */
    public static byte[] readHash(String path) {
        byte[] result = new byte[0];
        int n = 0;
        try (FileInputStream fis = new FileInputStream(path)) {

            MessageDigest digester = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            while ((n = fis.read(buffer)) > 0) {
                digester.update(buffer, 0, n);
            }
            result = digester.digest();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Produces unsigned hex without leading zeros; an empty array gives "0".
     */
    public static String returnHash(byte[] hash) {
        return new BigInteger(1, hash).toString(16);
    }

    /**
     * Unlike readHash, this leaves the digest unfinished, so several streams can be fed before the
     * caller calls digest.
     */
    public static void updateHash(FileInputStream fis, MessageDigest digester) {
        int n;
        try {
            byte[] buffer = new byte[8192];
            while ((n = fis.read(buffer)) > 0) {
                digester.update(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean verifyGoogleInstaller(Context activityContext) {
        boolean result = false;

        String installerName = activityContext.getPackageManager().getInstallerPackageName(
                activityContext.getPackageName());
        // True only when an installer name is recorded and it starts with the fixed prefix; a null
        // installer name yields false.
        if (null != installerName && installerName.startsWith("com.android.vending")) {
            result = true;
        }

        return result;
    }

    /**
     * Instance overload that returns a fixed string, separate from the static version.
     */
    public String GetHashFromPlugin() {
        return "Non static~~";
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
