/*
 * Builds hex digests of app signing certificates for a Unity caller. getMD5s walks each installed
 * package that has a launch intent and lists its first certificate's MD5 as "name MD5 : hex"
 * lines, reusing a static buffer between calls. getStore and getStores take this app's own
 * certificates from CryptoClass. getStore returns a lowercase-hex SHA-1, and getStores logs Base64
 * SHA digests. toHex and digestHex encode lowercase hex, while bytesToHex encodes uppercase.
 */
package com.dalvoza.cryptolib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class Manager {

    private static List<String> packageNames = new ArrayList<String>();
    /**
     * Reused buffer: each report clears it with setLength(0) before appending.
     */
    private static StringBuilder output = new StringBuilder();
    protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();


    private static String buildMd5Report() {
        String name;

        Context context = UnityPlayer.currentActivity.getApplicationContext();

        packageNames.clear();
        output.ensureCapacity(0);
        output.setLength(0);

        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo appInfo : packages) {
            try
           {
                // Packages without a launch intent are skipped, so only apps that can be launched
                // appear in the report.
                Intent i = pm.getLaunchIntentForPackage(appInfo.packageName);
                if(i==null)
                    continue;
                name = appInfo.packageName;
                PackageInfo packageInfo = pm.getPackageInfo(name,PackageManager.GET_SIGNATURES);
                String md5 =digestHex ( packageInfo.signatures[0].toByteArray() , "MD5" );
                output.append( name +" MD5 : "+md5 + "\n");
            }
            catch (Exception e)
            {
                // A failure on one package is printed and the loop moves on, so only that
                // package's line is missing.
                e.printStackTrace();
            }
        }
        return output.toString();
    }

    private static String toHex(byte[] data) {
        StringBuffer hex = new StringBuffer();
        int c;
        for (int i = 0; i < data.length; i++) {
            c = (data[i] >>> 4) & 0xF;
            // Runs exactly twice per byte: the upper nibble first, then the lower nibble after j
            // advances.
            for (int j = 0;;) {
                // Values 0-9 map to '0'-'9' (from 0x30) and 10-15 map to 'a'-'f' (from 0x61). For
                // example, 0xC3 gives 12, then 'c', and 3, then '3', producing "c3".
                if (0 <= c && c <= 9) {
                    c += 0x30;
                } else {
                    c += 0x61 - 10;
                }
                hex.append((char) c);
                if (j >= 1) break;
                c = data[i] & 0xF;
                j++;
            }
        }
        return hex.toString();
    }

    private static String digestHex(byte[] input, String algorithm) throws NoSuchAlgorithmException {
        MessageDigest hashmd = MessageDigest.getInstance(algorithm);
        hashmd.update(input);
        byte[] digest = hashmd.digest();

        String retval = "";
        for (int i = 0; i < digest.length; i++) {
            String temp = Integer.toHexString(0xff & digest[i]);
            // Zero-pads so byte 0x07 becomes "07", giving two hex digits per digest byte.
            if (temp.length() == 1)
                retval += "0";
            retval += temp;
        }

        return retval;
    }

    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            // Uppercase output: 0xC3 becomes "C3", unlike toHex's lowercase.
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static String getHash(String input) {
        MessageDigest hashType = null;
        try {
            hashType = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        byte[] hash = null;
        try {
            hashType.reset();
            // Hashes the UTF-8 bytes of the string, so toHex gives 40 lowercase hex digits.
            hash = hashType.digest( input.getBytes( "UTF-8" ) );
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return toHex(hash);
    }

    public static String getHash(byte[] input) {
        byte[] hash = null;
        try {
            MessageDigest hashType = MessageDigest.getInstance("SHA-1");
            hashType.reset();
            hash = hashType.digest( input );
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return toHex(hash);
    }

    public static String getMD5s(){

       return buildMd5Report();
    }

    public static String getStore()  {
        Signature sig = CryptoClass.getSignature();
        if ( sig == null )
        {
            return "" ;
        }
        // Returns an empty string when no signature is available; otherwise returns the 40-digit
        // lowercase SHA-1 of this app's first certificate.
        return getHash (sig.toByteArray());

    }

    /**
     * Only logs the keys and returns nothing. Base64.DEFAULT ends each key with a newline.
     */
    public static void getStores() {
        try {
            Signature[] sigs = CryptoClass.getSignatures();
            for(Signature signature : sigs) {
                // The algorithm name "SHA" resolves to SHA-1 in the standard providers.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String key = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.e("MY KEY HASH:", key);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private instance method that hashes a string's UTF-8 bytes with SHA-1.
     */
    String sha1Hash( String toHash ) {
        String hash = null;
        try
        {
            MessageDigest md = MessageDigest.getInstance( "SHA-1" );
            byte[] bytes = toHash.getBytes("UTF-8");
            md.update(bytes, 0, bytes.length);
            bytes = md.digest();
            // Uppercase hex, so the same input gives a different-case string than getHash(String).
            hash = bytesToHex( bytes );
        }
        catch( NoSuchAlgorithmException e )
        {
            e.printStackTrace();
        }
        catch( UnsupportedEncodingException e )
        {
            e.printStackTrace();
        }
        return hash;
    }

}
