/*
 * Runs the crypto, clipboard and keyboard entry points under Robolectric in the order a Unity host
 * would, printing each result instead of asserting it. It first builds a fake device through
 * ShadowPackageManager: a signature for this app, a temp file as its APK, a recorded installer,
 * and a second package that a launcher intent resolves to. Next it sets
 * UnityPlayer.currentActivity and gives the Activity to the crypto and clipboard singletons, since
 * the calls after that read from it. The keyboard part then opens the dialog, types, presses the
 * action button, rotates and closes.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.MineRio.softInput.KebyaordFullPan;
import com.dalvoza.cryptolib.ClipboardClass;
import com.dalvoza.cryptolib.CryptoClass;
import com.dalvoza.cryptolib.Manager;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Plays Unity's part: hands the Activity over, calls each job and prints what comes back.
 * Run with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        // setup drives the Activity through create, start and resume, so it can serve both as a
        // context and as the window host for the keyboard dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The device: this app's certificate, APK and installer, and one other launchable app.
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        // This is the package manager's own record, so the signatures and sourceDir set on it are
        // seen by every later lookup of this package.
        PackageInfo self = pm.getInternalMutablePackageInfo(activity.getPackageName());
        self.signatures = new Signature[] {new Signature("3082010a0282010100c0ffee")};
        // A temp file with fixed content gives the same APK digests on every run.
        File apk = File.createTempFile("base", ".apk");
        apk.deleteOnExit();
        Files.write(apk.toPath(), "the game's APK".getBytes("UTF-8"));
        self.applicationInfo.sourceDir = apk.getPath();
        // Records the installer name that CryptoClassTest shows verifyGoogleInstaller accepting,
        // so that call prints true here.
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.signatures = new Signature[] {new Signature("0badc0de")};
        // Installing the package alone is not enough for the MD5 report, which ManagerTest shows
        // lists only packages a launcher intent resolves to.
        pm.installPackage(other);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = other.packageName;
        launcher.activityInfo.name = "MainActivity";
        // The intent is limited to the other package, so this entry makes it and only it count as
        // launchable.
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(other.packageName), launcher);

        // What Unity does first.
        UnityPlayer.currentActivity = activity;
        // Both singletons need the Activity before any of the calls below.
        CryptoClass.getInstance().setContext(activity);
        ClipboardClass.getInstance().setContext(activity);

        System.out.println("GetHashFromPlugin(7): " + CryptoClass.GetHashFromPlugin(7)
                + " / " + CryptoClass.getInstance().GetHashFromPlugin());
        System.out.println("getUnityStore: " + CryptoClass.getUnityStore() + ", getStore: " + Manager.getStore()
                + ", signatures: " + CryptoClass.getSignatures().length);
        System.out.println("getPath: " + CryptoClass.getPath() + ", getUnityApp: " + CryptoClass.getUnityApp()
                + ", getUnityMeta: " + CryptoClass.getUnityMeta());
        System.out.println("readHash(path): " + CryptoClass.returnHash(CryptoClass.readHash(apk.getPath())));
        System.out.println("getHash(\"abc\"): " + Manager.getHash("abc")
                + ", bytesToHex: " + Manager.bytesToHex("abc".getBytes("UTF-8")));
        // The report already ends each line with a newline, so it is printed without adding
        // another.
        System.out.print("getMD5s:\n" + Manager.getMD5s());
        // Returns nothing used here; its output goes to the log under the tag read back below, one
        // message per signature.
        Manager.getStores();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MY KEY HASH:"))
            System.out.print("getStores logged: " + item.msg);
        System.out.println("verifyGoogleInstaller: " + CryptoClass.verifyGoogleInstaller(activity));
        System.out.println("copyToClipboard: " + ClipboardClass.copyToClipboard("copied")
                + ", getFromClipboard: " + ClipboardClass.getFromClipboard());

        // Keyboard type 0 falls through to a plain text field.
        KebyaordFullPan.open("Hi", 0, false, "Your name");
        // The EditText is the first child of the dialog's content frame because Dialog_FullPan
        // sets it as the whole content view.
        EditText field = (EditText) ((FrameLayout) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        field.append(" there");
        // The action reaches the listener, so isDone should print true while the dialog is still
        // visible.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        System.out.println("isVisible: " + KebyaordFullPan.isVisible() + ", isDone: " + KebyaordFullPan.isDone()
                + ", isCanceled: " + KebyaordFullPan.isCanceled() + ", getText: " + KebyaordFullPan.getText());
        Configuration landscape = new Configuration();
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The width printed next should be the larger side of the display.
        KebyaordFullPan.onConfigurationChanged(landscape);
        System.out.println("field width in landscape: " + field.getLayoutParams().width);
        KebyaordFullPan.close();
        System.out.println("after close, isVisible: " + KebyaordFullPan.isVisible());
    }
}
