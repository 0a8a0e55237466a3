/*
 * Static helpers shared across the app: file and zip extraction, AES encryption with hex encoding,
 * dialogs and web pages for the privacy statement and user agreement, URL building from
 * GRS-provided hosts, tagged logging, preference access, image probing for Glide and RxJava-style
 * hook points. Most UI and URL helpers read the application from AppContext.getInstance().app, so
 * that must be set before they run. Shared mutable state lives in static fields: the click time
 * used by isClickIntervalElapsed, the theme color id, the captured application context and the
 * volatile hook functions consulted by onRxError, onSchedule and the assembly methods. encryptCbc
 * and decryptCbc share one mixed hex layout, so a string produced by one is read by the other.
 */
package app.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.account.AccountHelper;
import app.context.AppContext;
import app.grs.GrsManager;
import app.net.tap.DeletePidConsumer;
import app.net.tap.HttpClientProvider;
import app.net.tap.ResultCallback;
import app.net.tap.TapApi;
import app.net.tap.TapResponseConsumer;
import app.privacy.Callback;
import app.privacy.sign.PrivacySignManager;
import app.privacy.sign.SignDialogCallback;
import app.privacy.sign.SignVersions;
import app.support.AlertDismissClickListener;
import app.support.ConfigPreferences;
import app.support.CountryUtils;
import app.support.ExitAppClickListener;
import app.support.LogUtil;
import app.support.MarketUtils;
import app.support.OptionItem;
import app.support.RunnableClickableSpan;
import app.user.UserInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.AndroidResourceSignature;
import com.huawei.agconnect.AGCRoutePolicy;
import com.huawei.deveco.assistant.R;
import com.huawei.deveco.assistant.activity.WebViewActivity;
import com.huawei.deveco.assistant.bean.WebType;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;
import com.huawei.secure.android.common.ssl.hostname.StrictHostnameVerifier;
import com.huawei.secure.android.common.util.EncryptUtil;
import com.huawei.secure.android.common.util.SecurityCommonException;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.Nullable;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.MissingBackpressureException;
import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException;
import io.reactivex.rxjava3.exceptions.UndeliverableException;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.text.Normalizer;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.PublishedApi;
import kotlin.ResultKt;
import kotlin.SinceKotlin;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

public final class AppUtil {

    /**
     * Wall-clock millisecond time of the last isClickIntervalElapsed call; it starts at 0, so the
     * first call always reports the interval as elapsed.
     */
    public static long lastClickTime;

    /**
     * Color resource resolved by getThemeColor; the value 0 selects the UI kit's emui_center_color
     * instead.
     */
    public static int themeColorResId;

    /**
     * Application context captured by initAppContext; once set, later calls leave it unchanged.
     */
    public static Context appContext;

    public static volatile Function<Callable<Scheduler>, Scheduler> initSchedulerHandler;

    public static volatile Function<Scheduler, Scheduler> schedulerHandler;

    /**
     * Hook read by onRxError; when it is null, errors go straight to the current thread's
     * uncaught-exception handler.
     */
    @Nullable
    public static volatile Consumer<? super Throwable> errorHandler;

    /**
     * Read once per call by onSchedule to wrap each scheduled Runnable; null leaves runnables as
     * they are.
     */
    @Nullable
    public static volatile Function<? super Runnable, ? extends Runnable> scheduleRunnableHandler;

    @Nullable
    public static volatile Function<? super Supplier<Scheduler>, ? extends Scheduler> ioSchedulerHandler;

    @Nullable
    public static volatile Function<? super Supplier<Scheduler>, ? extends Scheduler> computationSchedulerHandler;

    @Nullable
    public static volatile Function<? super Supplier<Scheduler>, ? extends Scheduler> singleSchedulerHandler;

    @Nullable
    public static volatile Function<? super Supplier<Scheduler>, ? extends Scheduler> newThreadSchedulerHandler;

    @Nullable
    public static volatile Function<? super Scheduler, ? extends Scheduler> schedulerAssemblyHandler;

    /**
     * Consulted by onMaybeAssembly; null returns each Maybe unchanged.
     */
    @Nullable
    public static volatile Function<? super Maybe, ? extends Maybe> maybeAssemblyHandler;

    /**
     * Consulted by onObservableAssembly; null returns each Observable unchanged.
     */
    @Nullable
    public static volatile Function<? super Observable, ? extends Observable> observableAssemblyHandler;

    @Nullable
    public static volatile Function<? super Single, ? extends Single> singleAssemblyHandler;

    @Nullable
    public static volatile Function<? super Completable, ? extends Completable> completableAssemblyHandler;

    @Nullable
    public static volatile Function<? super Flowable, ? extends Flowable> flowableAssemblyHandler;

    /**
     * Returns true only when the path ends up as a directory: an existing regular file gives
     * false, and a missing path is created together with all missing parents by mkdirs. A null
     * file gives false.
     */
    public static boolean ensureDirectory(File file) {
        boolean isDirectory = false;
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            isDirectory = file.isDirectory();
        } else {
            isDirectory = file.mkdirs();
        }

        return isDirectory;
    }

    /**
     * Dialog click handler: dismisses the dialog if there is one and records the statement as not
     * signed through the callback's owner. Either argument may be null.
     */
    public static void onCancelClick(SignDialogCallback signDialogCallback, DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (signDialogCallback != null) {
            signDialogCallback.owner.updateSignState(false, signDialogCallback.statement);
        }
    }

    /**
     * A failed delete, for example on a non-empty directory, is only logged; callers get no result
     * back.
     */
    public static void deleteFile(File file) {
        if (file == null) {
            return;
        }
        boolean delete = file.delete();
        if (!delete) {
            logTaggedError("ZipUtil", "delete file error");
        }
    }

    /**
     * Closes through closeSecure, so an IOException is logged under the IOUtil tag instead of
     * being thrown.
     */
    public static void closeInputStream(InputStream inputStream) {
        closeSecure(inputStream);
    }

    /**
     * Deletes depth-first: children go before their directory because File.delete fails on a
     * non-empty directory. A null listFiles result, as for an unreadable directory, is treated
     * like an empty one. A path that is neither file nor directory, such as a missing one, is left
     * alone.
     */
    public static void deleteRecursively(File file) {
        if (file == null) {
            return;
        }

        if (file.isFile()) {
            deleteFile(file);
            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                deleteFile(file);
                return;
            }
            for (File childFile : childFiles) {
                deleteRecursively(childFile);
            }
            deleteFile(file);
        }
    }

    /**
     * The tag passes through buildSecurityTag, so every entry logged here carries the fixed prefix
     * in front of the caller's tag.
     */
    public static void logTaggedError(String tag, String msg) {
        Log.e(buildSecurityTag(tag), msg);
    }

    public static void logTaggedInfo(String tag, String msg) {
        Log.i(buildSecurityTag(tag), msg);
    }

    /**
     * Same tag format as logTaggedError, built inline; the crypto helpers below report all their
     * failures through this method.
     */
    public static void logSecurityError(String tag, String msg) {
        Log.e("SecurityComp10200300: " + tag, msg);
    }

    public static void logSecurityInfo(String tag, String msg) {
        Log.i("SecurityComp10200300: " + tag, msg);
    }

    public static String buildSecurityTag(String tag) {
        return "SecurityComp10200300: " + tag;
    }

    /**
     * A null intent also counts as a bomb, so callers can reject both cases with one check. A
     * SafeIntent answers for itself; any other intent is probed by reading an extra, which forces
     * its bundle to be unparcelled.
     */
    public static boolean hasIntentBomb(Intent intent) {
        boolean hasIntentBomb;
        if (intent == null) {
            logTaggedError("IntentUtils", "intent is null");
            hasIntentBomb = true;
        } else if (intent instanceof SafeIntent) {
            logTaggedInfo("IntentUtils", "safe intent");
            hasIntentBomb = ((SafeIntent) intent).hasIntentBomb();
        } else {
            try {
                // Reading any extra fails if the bundle cannot be unparcelled
                intent.getStringExtra("ANYTHING");
                hasIntentBomb = false;
            } catch (Exception e) {
                hasIntentBomb = true;
            }
        }

        if (hasIntentBomb) {
            logTaggedError("IntentUtils", "hasIntentBomb");
        }
        return hasIntentBomb;
    }

    /**
     * Both helpers resolve through the application held by AppContext, so they work without an
     * Activity but need that application to be set.
     */
    public static int getColorValue(int colorRes) {
        return AppContext.getInstance().app.getColor(colorRes);
    }

    public static String getStringFormatted(int res, Object... args) {
        return AppContext.getInstance().app.getString(res, args);
    }

    /**
     * Flags 0 asks for no extra package details; a NameNotFoundException is the signal for not
     * installed and is logged as a warning. An empty name returns false without querying.
     */
    public static boolean isPackageInstalled(String targetPackage) {
        if (TextUtils.isEmpty(targetPackage)) {
            return false;
        }
        PackageInfo packageInfo = null;
        boolean installed = false;

        try {
            packageInfo = AppContext.getInstance().app.getPackageManager().getPackageInfo(targetPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            LogUtil.logWarn("CheckApkStateUtil", "targetPackage is NameNotFoundException");
        }
        if (packageInfo != null) {
            installed = true;
        }
        return installed;
    }

    /**
     * The dialog must be non-null here. MarketUtils.instance is created lazily on first use and
     * reused for the market jump afterwards.
     */
    public static void openHealthApp(Context context, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (MarketUtils.instance == null) {
            MarketUtils.instance = new MarketUtils();
        }
        MarketUtils.instance.jumpToMarket(context, "com.huawei.health");
    }

    /**
     * With hasProduct true, every product id is deleted remotely ("ALL") using the stored token
     * and open id; when the request finishes, successfully or not, the callback clears the local
     * sign state for type. With hasProduct false, the local state is cleared and the app exits at
     * once.
     */
    public static void onDeleteProductClick(boolean hasProduct, Context context, int type, DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }

        if (hasProduct) {
            ResultCallback callback;
            LogUtil.logInfo("DialogUtil", "delete product id");
            String accessToken = AccountHelper.accessToken;
            String openID = AccountHelper.openId;
            callback = (success, err) -> {
                if (!success) {
                    // A failure without a message falls back to the localized delete_failed text
                    // so the warning still says something.
                    if (TextUtils.isEmpty(err)) {
                        LogUtil.logWarn("DialogUtil", context.getString(R.string.delete_failed));
                    } else {
                        LogUtil.logWarn("DialogUtil", err);
                    }
                }

                // Runs whatever the server answered, so local consent is revoked even when the
                // remote deletion fails.
                PrivacySignManager.saveLocalState(false, type);
                // A non-empty user id leads to reporting the unsigned state through
                // PrivacySignManager; without one the app exits.
                if (!TextUtils.isEmpty(AccountHelper.getUserId())) {
                    new PrivacySignManager(null).uploadUserSignResultToTms(false, type);
                } else {
                    AppContext.getInstance().app.exitApp();
                }
            };
            LogUtil.logInfo("TapManager", "clearAllPid");
            deletePid(accessToken, openID, "ALL", callback);
        } else {
            PrivacySignManager.saveLocalState(false, type);
            AppContext.getInstance().app.exitApp();
        }
    }

    /**
     * A null dialog returns before anything happens, even with a valid context. The intent targets
     * the system settings package directly; if no activity there handles the NFC action, the
     * failure is logged and nothing else happens.
     */
    public static void openNfcSettings(Context context, DialogInterface dialog, int which) {
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
        if (context != null) {
            Intent nfcIntent = new Intent();
            nfcIntent.setPackage("com.android.settings");
            nfcIntent.setAction("android.settings.NFC_SETTINGS");
            try {
                context.startActivity(nfcIntent);
            } catch (ActivityNotFoundException e) {
                LogUtil.logError("ActivityUtil", "openNfcSettings fail! " + e.getMessage());
            }
        }
    }

    /**
     * Shows info in the uninstall_fail_dialog layout; setCancelable(false) together with
     * setCanceledOnTouchOutside(false) leaves the close button as the only way to dismiss it.
     */
    public static void showJumpInfoDialog(Context context, String info) {
        LogUtil.logInfo("DialogUtil", "show jump info Dialog");
        if (context == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.uninstall_fail_dialog, null);
        HwTextView infoTxt = view.findViewById(R.id.infoTxt);
        infoTxt.setText(info);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setView(view);
        builder.setPositiveButton(R.string.close_dialog, new AlertDismissClickListener());
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Unlike onCancelClick, dialog must not be null here. The done callback runs before the sign
     * state is updated.
     */
    public static void onConfirmClick(SignDialogCallback signDialogCallback, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (signDialogCallback != null) {
            Callback signState = signDialogCallback.signState;
            if (signState != null) {
                signState.onDone();
            }
            signDialogCallback.owner.updateSignState(true, signDialogCallback.statement);
        }
    }

    /**
     * Keeps the application context rather than ctx itself, so an Activity passed in is not
     * retained. Only the first non-null call takes effect.
     */
    public static void initAppContext(Context ctx) {
        if (ctx != null && appContext == null) {
            appContext = ctx.getApplicationContext();
        }
    }

    /**
     * Calls the platform's ImmersionStyle.getSuggestionForgroundColorStyle by reflection; only a
     * returned 0 counts as light. If the class or method is absent or the call throws one of the
     * caught exceptions, the result stays -1 and the answer is false.
     */
    public static boolean isSuggestedForegroundLight(int color) {
        int ret = -1;
        try {
            Class immersionStyleClazz = Class.forName("com.huawei.android.immersion.ImmersionStyle");
            Method method = immersionStyleClazz.getDeclaredMethod("getSuggestionForgroundColorStyle", int.class);
            ret = (Integer) method.invoke(immersionStyleClazz, color);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException | ClassNotFoundException e) {
            LogUtil.logError("Util", e.getMessage());
            ret = -1;
        }
        return ret == 0;
    }

    /**
     * Handles an error that no subscriber can receive. A null error becomes a
     * NullPointerException. If errorHandler is set and accepts the error, the call ends there; if
     * the handler itself throws, that throwable goes to the thread's uncaught-exception handler
     * and the original error follows. With no handler, the error is printed and sent to the
     * uncaught-exception handler.
     */
    public static void onRxError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
        // Read into a local once so a concurrent change to the volatile field cannot swap handlers
        // between the null check and the call.
        Consumer<? super Throwable> handler = errorHandler;
        Throwable tmp = e;
        if (e == null) {
            tmp = ExceptionHelper.createNullPointerException("onError called with a null Throwable.");
        } else {
            // The listed types pass through unchanged; anything else is wrapped in UndeliverableException
            // before the handler sees it.
            boolean check = (tmp instanceof CompositeException) || (tmp instanceof MissingBackpressureException) || (tmp instanceof IllegalStateException)
                    || (tmp instanceof NullPointerException) || (tmp instanceof IllegalArgumentException) || (tmp instanceof OnErrorNotImplementedException);
            if (!check) {
                tmp = new UndeliverableException(tmp);
            }
        }
        if (handler != null) {
            try {
                handler.accept(tmp);
                return;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                Thread currentThread = Thread.currentThread();
                Thread.UncaughtExceptionHandler uncaughtExceptionHandler = currentThread.getUncaughtExceptionHandler();
                uncaughtExceptionHandler.uncaughtException(currentThread, throwable);
            }
        }
        tmp.printStackTrace();
        Thread currentThread = Thread.currentThread();
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = currentThread.getUncaughtExceptionHandler();
        uncaughtExceptionHandler.uncaughtException(currentThread, tmp);
    }

    /**
     * Lets hook functions that declare checked exceptions be called from code that does not: any
     * throwable is passed to ExceptionHelper.wrapOrThrow, which turns it into an unchecked throw.
     */
    @io.reactivex.rxjava3.annotations.NonNull
    public static <T, R> R applyFunction(@io.reactivex.rxjava3.annotations.NonNull Function<T, R> function, @io.reactivex.rxjava3.annotations.NonNull T value) {
        try {
            return function.apply(value);
        } catch (Throwable e) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
    }

    /**
     * Loads a drawable resource with Glide and crops it to a circle. The AndroidResourceSignature
     * key becomes part of the cache key, so a cached result is only reused under the same
     * signature.
     */
    public static void loadImageRes(@NonNull Context context, int resId, @NonNull ImageView target) {
        if (context == null) {
            return;
        }
        RequestManager with = Glide.with(context);
        Integer valueOf = resId;
        RequestBuilder<Drawable> requestBuilder = with.asDrawable();
        requestBuilder = requestBuilder.load((Object) valueOf);
        Key signature = AndroidResourceSignature.obtain(context);
        RequestBuilder<Drawable> signedBuilder = requestBuilder.apply(new RequestOptions().signature(signature));
        CircleCrop transformation = new CircleCrop();
        signedBuilder.apply(new RequestOptions().transform(transformation)).into(target);
    }

    /**
     * Returns 0 when the application is not set; otherwise resolves themeColorResId, or
     * emui_center_color when that id is 0, against the app theme.
     */
    public static int getThemeColor() {
        Context context = AppContext.getInstance().app;
        if (context == null) {
            return 0;
        }
        if (themeColorResId == 0) {
            return context.getResources().getColor(com.huawei.uikit.hwbutton.R.color.emui_center_color, context.getTheme());
        } else {
            return context.getResources().getColor(themeColorResId, context.getTheme());
        }
    }

    /**
     * Bounds-checked get: a null or empty list (logged) and an index outside 0..size-1 both give
     * null, as does a stored null element. For a three-item list, index 3 or -1 returns null.
     */
    public static <T> T getOrNull(List<T> list, int position) {
        if (list == null || list.size() == 0) {
            LogUtil.logWarn("Util", "list is null!");
            return null;
        }
        if (position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    /**
     * fullText holds the whole text, and firstLinkText and secondLinkText the two clickable parts.
     * Each entry in boldTexts is drawn bold and grey. The three texts must all be non-empty.
     */
    public static void setSpannableText(TextView textView, OptionItem multiStrings, Runnable clickCallback, Runnable clickCallback2) {
        if (multiStrings == null) {
            LogUtil.logWarn("Util", "the multiStrings is null");
            return;
        }
        String fullStr = multiStrings.fullText;
        String shortStr = multiStrings.firstLinkText;
        String shortStrTwo = multiStrings.secondLinkText;
        // Both fullStr and shortStr must be non-empty to reach the span work; the second link text
        // is checked on its own so its absence gets a separate log line.
        if (!(TextUtils.isEmpty(fullStr) || TextUtils.isEmpty(shortStr))) {
            if (TextUtils.isEmpty(shortStrTwo)) {
                LogUtil.logWarn("Util", "the shortStrTwo is null");
                return;
            } else {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(fullStr);
                applyClickSpan(spannableStringBuilder, clickCallback, fullStr, shortStr);
                applyClickSpan(spannableStringBuilder, clickCallback2, fullStr, shortStrTwo);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(AppUtil.getColorValue(com.huawei.hianalytics.R.color.emui_color_gray_10));
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);

                // Only the first occurrence of each bold text is styled. A bold text missing from
                // fullStr ends the method before setText, so the view keeps its previous text even
                // though the link spans were already built.
                for (String s : multiStrings.boldTexts) {
                    int indexOfTemp = fullStr.indexOf(s);
                    if (indexOfTemp == -1) {
                        LogUtil.logWarn("Util", "not find blod color sub string");
                        return;
                    }
                    int endIndex = indexOfTemp + s.length();
                    // CharacterStyle.wrap gives a new wrapper per range. Setting the same span
                    // object again would move it instead of adding a second range.
                    spannableStringBuilder.setSpan(CharacterStyle.wrap(foregroundColorSpan), indexOfTemp, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(CharacterStyle.wrap(styleSpan), indexOfTemp, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                // LinkMovementMethod routes touches to the RunnableClickableSpan ranges; without
                // it the links would be drawn but would not react to taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(spannableStringBuilder);
            }
        } else {
            LogUtil.logWarn("Util", "the fullStr or shortStr is null");
        }
    }

    /**
     * Marks the first occurrence of shortStr in fullStr with the theme color and a
     * RunnableClickableSpan running clickCallback over the same range; if shortStr does not occur,
     * nothing is set. Example: fullStr "Read the Terms" and shortStr "Terms" give the range 9 to
     * 14.
     */
    public static void applyClickSpan(SpannableStringBuilder spannableStringBuilder, Runnable clickCallback, String fullStr, String shortStr) {
        int primaryColor = getThemeColor();
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(primaryColor);
        int indexOfTemp = fullStr.indexOf(shortStr);
        if (indexOfTemp == -1) {
            LogUtil.logWarn("Util", "not find sub string");
            return;
        }
        int endIndex = indexOfTemp + shortStr.length();
        spannableStringBuilder.setSpan(CharacterStyle.wrap(foregroundColorSpan), indexOfTemp, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        RunnableClickableSpan runnableClickableSpan = new RunnableClickableSpan(clickCallback);
        spannableStringBuilder.setSpan(runnableClickableSpan, indexOfTemp, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Takes the first entry of the app configuration's locale list, the primary locale.
     */
    public static Locale getLocale() {
        Locale locale;
        Configuration configuration = AppContext.getInstance().app.getResources().getConfiguration();
        LogUtil.logInfo("DeviceUtil", "build version sdk int is lager than N");
        locale = configuration.getLocales().get(0);
        if (locale == null) {
            LogUtil.logWarn("DeviceUtil", "locale is null!");
            locale = configuration.getLocales().get(0);
        }
        return locale;
    }

    /**
     * Opens WebViewActivity with the needDisagree flag set; type becomes the statement type and
     * dialogType the page type stored in WebType.
     */
    public static void openWebPage(Context context, String url, String title, int type, int dialogType) {
        if (context == null) {
            return;
        }
        WebType webType = new WebType();
        webType.setTitle(title);
        webType.setUrl(url);
        webType.setNeedDisagree(true);
        webType.setStatementType(type);
        webType.setType(dialogType);
        WebViewActivity.start(context, webType);
    }

    /**
     * Same launch as openWebPage but with needDisagree false and no statement type set on the
     * WebType.
     */
    public static void openWebPageNoDisagree(Context context, String url, String title, int type) {
        if (context == null) {
            return;
        }
        WebType webType = new WebType();
        webType.setTitle(title);
        webType.setUrl(url);
        webType.setNeedDisagree(false);
        webType.setType(type);
        WebViewActivity.start(context, webType);
    }

    /**
     * The country from the account takes precedence; only when it is empty is the GrsApp issue
     * country used, and the result may still be empty.
     */
    public static String getIssueCountryCode() {
        String userCountry = AccountHelper.countryCode;
        if (TextUtils.isEmpty(userCountry)) {
            userCountry = GrsApp.getInstance().getIssueCountryCode(AppContext.getInstance().app);
        }
        return userCountry;
    }

    /**
     * A recognised country code takes precedence. The URL is consulted only when the code is null
     * or unknown. If neither matches, AGCRoutePolicy.UNKNOWN is returned.
     */
    public static AGCRoutePolicy getRegionServer(String issueCountry, String url) {
        if (issueCountry != null) {
            byte index = -1;
            // A string switch in hashCode-then-equals form: each case label is the String.hashCode
            // of its code, for example "CN" is 67*31+78 = 2155, and the equals check rules out
            // other strings with the same hash.
            switch (issueCountry.hashCode()) {
                case 2155:
                    if (issueCountry.equals("CN")) {
                        index = 0;
                    }
                    break;
                case 2177:
                    if (issueCountry.equals("DE")) {
                        index = 1;
                    }
                    break;
                case 2627:
                    if (issueCountry.equals("RU")) {
                        index = 2;
                    }
                    break;
                case 2644:
                    if (issueCountry.equals("SG")) {
                        index = 3;
                    }
            }

            switch (index) {
                case 0:
                    return AGCRoutePolicy.CHINA;
                case 1:
                    return AGCRoutePolicy.GERMANY;
                case 2:
                    return AGCRoutePolicy.RUSSIA;
                case 3:
                    return AGCRoutePolicy.SINGAPORE;
            }
        }

        // Host markers in the URL are tested only after the country code found no match; for
        // example an issue country of "FR" with a URL containing "connect-dre" yields GERMANY.
        if (url != null) {
            if (url.contains("connect-drcn")) {
                return AGCRoutePolicy.CHINA;
            }
            if (url.contains("connect-dre")) {
                return AGCRoutePolicy.GERMANY;
            }
            if (url.contains("connect-drru")) {
                return AGCRoutePolicy.RUSSIA;
            }
            if (url.contains("connect-dra")) {
                return AGCRoutePolicy.SINGAPORE;
            }
        }

        return AGCRoutePolicy.UNKNOWN;
    }

    /**
     * A version of 0 leaves out the version parameter, as buildConsumerUrl shows;
     * getPrivacyStatementUrl below uses the currently held privacy version instead.
     */
    public static String getPrivacyUrlByVersion(long version) {
        return buildConsumerUrl(version, "/legal/DevEco-Assistant/privacy-statement.htm?");
    }

    public static String getPrivacyStatementUrl() {
        return buildConsumerUrl(SignVersions.privacyVersion, "/legal/DevEco-Assistant/privacy-statement.htm?");
    }

    /**
     * A new formatter per call means no SimpleDateFormat instance, a class that is not
     * thread-safe, is shared; output uses the default time zone.
     */
    public static String getCurrentTimestamp() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date());
    }

    public static String getTermsUrl() {
        long version = SignVersions.userAgreementVersion;
        return buildConsumerUrl(version, "/legal/DevEco-Assistant/terms.htm?");
    }

    /**
     * Appends query parameters to the host from UserInfo.privacyUrl plus the given path, which
     * callers here end with "?". An empty host triggers a GrsManager update first; if it is still
     * empty, "" is returned. Example: host H, version 3, country CN gives H + path +
     * "code=CN&language=" + the statement_language string + "&version=3&branchid=0".
     */
    public static String buildConsumerUrl(long version, String url) {
        StringBuilder stringBuilder = new StringBuilder(200);
        UserInfo userInfo = UserInfo.getInstance();
        if (TextUtils.isEmpty(userInfo.privacyUrl)) {
            GrsManager grsManager = new GrsManager();
            grsManager.updatePrivacyUrl();
        }

        String consumerUrl = userInfo.privacyUrl;
        String issueCountry = getIssueCountryCode();
        if (TextUtils.isEmpty(consumerUrl)) {
            LogUtil.logError("ConsumerAddress", "consumerHostUrl url is empty");
        } else {
            stringBuilder.append(consumerUrl);
            stringBuilder.append(url);
            stringBuilder.append("code=");
            stringBuilder.append(issueCountry);
            stringBuilder.append("&language=");
            stringBuilder.append(getStringResource(R.string.statement_language));
            if (version != 0L) {
                stringBuilder.append("&version=");
                stringBuilder.append(version);
            }

            stringBuilder.append("&branchid=");
            stringBuilder.append(0);
        }

        return stringBuilder.toString();
    }

    /**
     * Same lazy GRS refresh as buildConsumerUrl; it returns whatever UserInfo holds afterwards,
     * which may still be empty.
     */
    public static String getSvcAllianceHost() {
        UserInfo userInfo = UserInfo.getInstance();
        if (TextUtils.isEmpty(userInfo.svcAllianceUrl)) {
            GrsManager grsManager = new GrsManager();
            grsManager.updateSvcAllianceUrl();
        }

        return userInfo.svcAllianceUrl;
    }

    /**
     * Unlike getSvcAllianceHost, an empty host after the refresh is logged and gives "", never a
     * bare path.
     */
    public static String getAgreementServiceUserUrl() {
        UserInfo userInfo = UserInfo.getInstance();
        if (TextUtils.isEmpty(userInfo.serviceHost)) {
            GrsManager grsManager = new GrsManager();
            grsManager.updateAgreementUrl();
        }

        String serviceHost = userInfo.serviceHost;
        if (TextUtils.isEmpty(serviceHost)) {
            LogUtil.logError("TmsAddress", "getAgreementServiceUser is empty");
            return "";
        }
        return serviceHost + "/agreementservice/user";
    }

    /**
     * Fills app_copyright with the app name and a year span running from the fixed start year to
     * the current year in the default time zone.
     */
    public static String getCopyrightText() {
        Context context = AppContext.getInstance().app;
        String startYearStr = "2020-";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
        String endYearStr = simpleDateFormat.format(new Date());
        String currentYearStr = startYearStr + endYearStr;
        return context.getString(R.string.app_copyright, context.getString(com.huawei.hms.stats.R.string.app_name), currentYearStr);
    }

    public static void showUserAgreementDialog(Context context) {
        if (context == null) {
            return;
        }
        openWebPage(context, getTermsUrl(), getStringResource(R.string.user_agreement_title), 2, 3);
    }

    public static void showUserPrivacyDialog(Context context) {
        if (context == null) {
            return;
        }
        openWebPage(context, getPrivacyStatementUrl(), getStringResource(R.string.user_privacy_title), 1, 4);
    }

    /**
     * Points into the APK's assets; the file name comes from a localized string, so each language
     * resource can name its own guide.
     */
    public static String getUserHelpUrl(Context context) {
        if (context == null) {
            return null;
        }
        return "file:///android_asset/userHelp/" + context.getString(R.string.user_guides_file);
    }

    /**
     * Chooses the notice file variant from the locale's country: China gives "cn", a country that
     * CountryUtils.countryRegions maps to 2 gives "hk", and anything else, including an empty
     * country, gives "en".
     */
    public static String getNoticeFileUrl(Context context) {
        if (context == null) {
            return null;
        }
        String countryCode = null;
        if (getLocale() != null) {
            countryCode = getLocale().getCountry();
        }

        if (CountryUtils.isChina(countryCode)) {
            return ("file:///android_asset/notice/" + context.getString(R.string.open_source_software_notice_file, "cn"));
        } else {
            boolean isHongKong = false;
            if (!TextUtils.isEmpty(countryCode)) {
                // Upper-casing with Locale.ENGLISH keeps the map lookup independent of the device
                // locale, such as the Turkish dotted i.
                countryCode = countryCode.toUpperCase(Locale.ENGLISH);
                int countryRegion = -1;
                if (CountryUtils.countryRegions.containsKey(countryCode)) {
                    countryRegion = CountryUtils.countryRegions.get(countryCode).intValue();
                }

                if (countryRegion == 2) {
                    isHongKong = true;
                }
            }

            if (isHongKong) {
                return "file:///android_asset/notice/" + context.getString(R.string.open_source_software_notice_file, "hk");
            } else {
                return "file:///android_asset/notice/" + context.getString(R.string.open_source_software_notice_file, "en");
            }
        }
    }

    /**
     * Defaults to false when TRIGGER_TAP has never been written.
     */
    public static boolean isTriggerTapEnabled() {
        return ConfigPreferences.getInstance().preferences.getBoolean("TRIGGER_TAP", false);
    }

    /**
     * Sends the delete request for one product id, or "ALL" as onDeleteProductClick passes, with
     * the token and open id as headers. The request runs on the IO scheduler and its outcome is
     * delivered on the main thread, so callback code may touch views; success goes through
     * TapResponseConsumer and errors through DeletePidConsumer, both wrapping the same callback.
     */
    public static void deletePid(String auth, String openId, String pid, ResultCallback callback) {
        LogUtil.logInfo("TapManager", "deletePid");
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", auth);
        header.put("openID", openId);
        String pidUrl = getSvcAllianceHost() + "/svc/health/productcenter/services/pid/delete/" + pid;
        HttpClientProvider.getRetrofit().create(TapApi.class).deletePid(pidUrl, header).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TapResponseConsumer(callback), new DeletePidConsumer(callback));
    }

    /**
     * Extracts zipPath into targetDirectory in two passes. The first pass only inspects entry
     * names and declared sizes and throws SecurityCommonException if a check fails; the second
     * writes files while counting bytes actually read. Returns the created paths, null for invalid
     * inputs or when a file or directory cannot be created, and a list whose files were already
     * deleted when extraction failed part way. With needCleanDir, an existing regular file at an
     * entry's path is deleted first.
     */
    public static List<File> unzipFile(String zipPath, String targetDirectory, boolean needCleanDir) throws SecurityCommonException {
        boolean legalZip = false;

        if (TextUtils.isEmpty(zipPath) || containsInvalidPath(zipPath)) {
            logTaggedError("ZipUtil", "zip file is not valid");
        } else if (TextUtils.isEmpty(targetDirectory) || containsInvalidPath(targetDirectory)) {
            logTaggedError("ZipUtil", "target directory is not valid");
        } else {
            // Reject archives with invalid entry names, too many entries or too large a total size
            boolean secureZip = false;
            ZipFile checkedZipFile = null;
            try {
                checkedZipFile = new ZipFile(zipPath);
                Enumeration<? extends ZipEntry> checkedEntries = checkedZipFile.entries();
                long totalSize = 0L;
                int entryCount = 0;
                secureZip = true;
                while (checkedEntries.hasMoreElements()) {
                    ZipEntry checkedEntry = checkedEntries.nextElement();
                    // getSize is the declared uncompressed size from the archive headers, not the
                    // bytes actually produced, which is why extraction counts again below.
                    totalSize += checkedEntry.getSize();
                    entryCount++;
                    // The archive is rejected on reaching its 100th entry, when declared sizes add
                    // up to more than 104857600 bytes (100 MiB), or when an entry's size is
                    // unknown (-1), which would otherwise lower the running total. A 99-entry
                    // archive passes; a 100-entry one fails.
                    if (containsInvalidPath(checkedEntry.getName()) || entryCount >= 100 || totalSize > 104857600L
                            || checkedEntry.getSize() == -1L) {
                        logTaggedError("ZipUtil", "File name is invalid or too many files or too big");
                        secureZip = false;
                        break;
                    }
                }
            } catch (IOException e) {
                logTaggedError("ZipUtil", "not a valid zip file, IOException : " + e.getMessage());
                secureZip = false;
            } finally {
                // The checking ZipFile is closed before extraction reopens the archive below.
                if (checkedZipFile != null) {
                    try {
                        checkedZipFile.close();
                    } catch (IOException e) {
                        logTaggedError("ZipUtil", "close zipFile IOException ");
                    }
                }
            }
            if (!secureZip) {
                logTaggedError("ZipUtil", "zip file contains valid chars or too many files");
                throw new SecurityCommonException("unsecure zipfile!");
            }
            legalZip = true;
        }

        if (legalZip) {
            // A trailing separator is trimmed, so "/data/out/" becomes "/data/out", while "/"
            // alone is kept since its length equals the separator's.
            if (targetDirectory.endsWith(File.separator) && targetDirectory.length() > File.separator.length()) {
                targetDirectory = targetDirectory.substring(0, targetDirectory.length() - File.separator.length());
            }

            File zipPathFile = toSafeFile(zipPath);
            File safeDir = toSafeFile(targetDirectory);
            if (zipPathFile == null || safeDir == null) {
                return null;
            } else {
                List<File> pathList = new ArrayList<>();
                ZipFile zipFile = null;
                boolean unzipSuccess = true;

                try {
                    zipFile = new ZipFile(zipPathFile);
                    Enumeration<? extends ZipEntry> entries = zipFile.entries();
                    // Counts decompressed bytes across all entries, so the 100 MiB limit covers
                    // the whole archive even when declared sizes understated it.
                    int unZipSize = 0;

                    while (entries.hasMoreElements()) {
                        ZipEntry zipEntry;
                        try {
                            // A malformed entry can make nextElement throw; that entry is skipped
                            // instead of aborting the extraction.
                            zipEntry = entries.nextElement();
                        } catch (IllegalArgumentException e) {
                            Log.e("ZipUtil", "entries.nextElement IllegalArgumentException");
                            continue;
                        }
                        String zipPathTemp = zipEntry.getName();
                        if (TextUtils.isEmpty(zipPathTemp)) {
                            continue;
                        }
                        // NFKC folds compatibility characters, such as fullwidth full stops, into
                        // their plain forms before the path check, so look-alike dot sequences are
                        // caught too.
                        zipPathTemp = Normalizer.normalize(zipPathTemp, Normalizer.Form.NFKC);
                        // An invalid name aborts extraction; unzipSuccess false makes the finally
                        // block delete everything already listed.
                        if (containsInvalidPath(zipPathTemp)) {
                            String name = zipPathTemp;
                            if (!TextUtils.isEmpty(zipPathTemp)) {
                                int index = zipPathTemp.lastIndexOf(File.separator);
                                if (index != -1) {
                                    name = zipPathTemp.substring(index + 1);
                                }
                            }

                            Log.e("ZipUtil", "zipPath is a invalid path: " + name);
                            unzipSuccess = false;
                            return pathList;
                        }

                        // Backslashes become forward slashes so entry names written with Windows
                        // separators create subdirectories: "a\b.txt" lands at safeDir/a/b.txt.
                        zipPathTemp = zipPathTemp.replaceAll("\\\\", "/");
                        File zipTargetFile = new File(safeDir, zipPathTemp);
                        if (needCleanDir && zipTargetFile.exists() && zipTargetFile.isFile()) {
                            deleteRecursively(zipTargetFile);
                        }

                        // The path is recorded before it is created so a later failure's cleanup
                        // also removes it.
                        pathList.add(zipTargetFile);
                        if (zipEntry.isDirectory()) {
                            if (!ensureDirectory(zipTargetFile)) {
                                unzipSuccess = false;
                                return null;
                            }
                        } else {
                            if (!createOrExistsFile(zipTargetFile)) {
                                unzipSuccess = false;
                                return null;
                            }

                            InputStream inputStream = null;
                            FileOutputStream fileOutputStream = null;
                            OutputStream outputStream = null;

                            try {
                                inputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                                fileOutputStream = new FileOutputStream(zipTargetFile);
                                outputStream = new BufferedOutputStream(fileOutputStream);
                                byte[] buffer = new byte[1024];
                                int size;
                                // Copies in 1 KiB chunks. Crossing the limit stops this entry, and
                                // because unZipSize stays above the limit every later entry stops
                                // at its first chunk; the finally block then deletes all listed
                                // paths.
                                while ((size = inputStream.read(buffer)) != -1) {
                                    unZipSize += size;
                                    if (unZipSize > 104857600L) {
                                        Log.e("ZipUtil", "unzipFileNew: over than top size");
                                        unzipSuccess = false;
                                        break;
                                    }
                                    outputStream.write(buffer, 0, size);
                                }
                            } finally {
                                closeInputStream(inputStream);
                                closeSecure(outputStream);
                                closeSecure(fileOutputStream);
                            }
                        }
                    }

                    return pathList;
                } catch (IOException e) {
                    unzipSuccess = false;
                    Log.e("ZipUtil", "unzip new IOException : " + e.getMessage());
                    return pathList;
                } finally {
                    closeSecure(zipFile);
                    if (!unzipSuccess) {
                        deleteFiles(pathList);
                    }
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Returns null for an empty path and throws IllegalArgumentException for one that
     * containsInvalidPath rejects; unzipFile has already checked both paths, so there it only
     * builds the File.
     */
    public static File toSafeFile(String path) {
        File file;
        if (TextUtils.isEmpty(path)) {
            file = null;
        } else {
            if (!TextUtils.isEmpty(path) && containsInvalidPath(path)) {
                Log.e("ZipUtil", "IllegalArgumentException--path is not a standard path");
                throw new IllegalArgumentException("path is not a standard path");
            }

            file = new File(path);
        }

        return file;
    }

    /**
     * Broad matching: any ".." at all, not just a traversal segment, makes a path invalid, so
     * "file..txt" is rejected; "./", ".\.\" and the literal text "%00" are rejected too, and an
     * empty path counts as invalid.
     */
    public static boolean containsInvalidPath(String path) {
        if (TextUtils.isEmpty(path)) {
            Log.e("ZipUtil", "isContainInvalidStr: name is null");
            return true;
        } else {
            return path.contains("../") || path.contains("..\\") || path.contains("..") || path.contains("./") || path.contains(".\\.\\") || path.contains("%00");
        }
    }

    /**
     * True when file exists as a regular file or was just created; an existing directory gives
     * false. Missing parents are created through ensureDirectory, and a name with no parent gives
     * false because ensureDirectory rejects null.
     */
    public static boolean createOrExistsFile(File file) {
        if (file == null) {
            return false;
        } else if (file.exists()) {
            return file.isFile();
        } else if (!ensureDirectory(file.getParentFile())) {
            return false;
        } else {
            try {
                return file.createNewFile();
            } catch (IOException e) {
                Log.e("ZipUtil", "createOrExistsFile IOException ");
                return false;
            }
        }
    }

    /**
     * Deletes each listed path recursively; a runtime exception during the loop is logged and
     * reported as false, leaving later paths in place.
     */
    public static boolean deleteFiles(List<File> files) {
        try {
            for (File file : files) {
                deleteRecursively(file);
            }

            return true;
        } catch (Exception e) {
            logTaggedError("ZipUtil", "unzip fail delete file failed" + e.getMessage());
            return false;
        }
    }

    /**
     * Closes quietly: null is ignored and an IOException is logged, so it can run in finally
     * blocks without hiding an earlier exception.
     */
    public static void closeSecure(Closeable outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                Log.e("IOUtil", "closeSecure IOException");
            }
        }
    }

    /**
     * Same as closeSecure, but logs through the prefixed tag of logTaggedError instead of the
     * plain IOUtil tag.
     */
    public static void closeWithSecurityLog(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                logTaggedError("IOUtil", "closeSecure IOException");
            }
        }
    }

    /**
     * AES-GCM over the UTF-8 bytes of ownerContent with a hex key and hex nonce, returned as
     * lower-case hex of cipher text plus 16-byte tag. The nonce is not part of the output, so the
     * caller must keep it. Empty input, a key under 16 bytes or a nonce under 12 bytes gives "".
     * Example: 3 content bytes give 19 output bytes, 38 hex characters.
     */
    public static String encryptGcm(String ownerContent, String hexKey, String hexIv) {
        String result = "";
        if (TextUtils.isEmpty(ownerContent)) {
            logSecurityError("GCM", "encrypt 3 content is null");
            return result;
        } else if (TextUtils.isEmpty(hexKey)) {
            logSecurityError("GCM", "encrypt 3 key is null");
            return result;
        } else if (TextUtils.isEmpty(hexIv)) {
            logSecurityError("GCM", "encrypt 3 iv is null");
            return result;
        } else {
            // A hex string that fails to parse yields an empty array, which then fails the length
            // checks below.
            byte[] key = hexStringToBytes(hexKey);
            byte[] iv = hexStringToBytes(hexIv);
            if (key.length < 16) {
                logSecurityError("GCM", "encrypt 3 key length is not right");
                return result;
            } else if (iv.length < 12) {
                logSecurityError("GCM", "encrypt 3 iv length is not right");
                return result;
            } else {
                if (TextUtils.isEmpty(ownerContent)) {
                    logSecurityError("GCM", "encrypt 4 content is null");
                } else if (key.length < 16) {
                    logSecurityError("GCM", "encrypt 4 key lengh is not right");
                } else if (iv.length < 12) {
                    logSecurityError("GCM", "encrypt 4 iv lengh is not right");
                } else {
                    byte[] content;
                    if (TextUtils.isEmpty(ownerContent)) {
                        logSecurityError("GCM", "encrypt 5 content is null");
                        content = new byte[0];
                    } else if (key.length < 16) {
                        logSecurityError("GCM", "encrypt 5 key lengh is not right");
                        content = new byte[0];
                    } else if (iv.length < 12) {
                        logSecurityError("GCM", "encrypt 5 iv lengh is not right");
                        content = new byte[0];
                    } else {
                        try {
                            content = aesGcmEncrypt(ownerContent.getBytes("UTF-8"), key, iv);
                        } catch (UnsupportedEncodingException e) {
                            logSecurityError("GCM", "GCM encrypt data error" + e.getMessage());
                            content = new byte[0];
                        }
                    }

                    result = toHexString(content);
                }
                return result;
            }
        }
    }

    /**
     * Reverses encryptCbc: the 32 IV hex characters are pulled out of the mixed string, the
     * remaining hex is decrypted with AES-CBC, and the plain bytes are decoded as UTF-8. Bad input
     * gives "": empty strings, a key under 16 bytes, a string too short to split, or a wrong key,
     * which aesCbcDecrypt turns into an empty array.
     */
    public static String decryptCbc(String content, String hexKey) {
        String result = "";
        if (TextUtils.isEmpty(content)) {
            logSecurityError("CBC", "decrypt 1 content is null");
            return result;
        } else if (TextUtils.isEmpty(hexKey)) {
            logSecurityError("CBC", "decrypt 1 key is null");
            return result;
        } else {
            byte[] key = hexStringToBytes(hexKey);
            if (key.length < 16) {
                logSecurityError("CBC", "decrypt 1 key length is not right");
                return result;
            } else if (TextUtils.isEmpty(content)) {
                logSecurityError("CBC", "decrypt 2 content is null");
            } else if (key.length < 16) {
                logSecurityError("CBC", "decrypt 2 key lengh is not right");
            } else {
                // The hex IV is interleaved with the hex cipher text at fixed offsets
                String iv = "";
                if (!TextUtils.isEmpty(content)) {
                    try {
                        // Characters 0-5 are cipher, 6-11 IV, 12-15 cipher, 16-25 IV, 26-31
                        // cipher, 32-47 IV and 48 onward cipher. The IV pieces total 6+10+16 = 32
                        // hex characters, 16 bytes; a string shorter than 48 characters makes
                        // substring throw and leaves iv empty.
                        iv = content.substring(6, 12) + content.substring(16, 26) + content.substring(32, 48);
                    } catch (Exception e) {
                        logSecurityError("CBC", "getIv exception : " + e.getMessage());
                        iv = "";
                    }
                }

                String encryptWord = "";
                if (!TextUtils.isEmpty(content)) {
                    try {
                        encryptWord = content.substring(0, 6) + content.substring(12, 16) + content.substring(26, 32) + content.substring(48);
                    } catch (Exception e) {
                        logSecurityError("CBC", "get encryptword exception : " + e.getMessage());
                        encryptWord = "";
                    }
                }

                if (TextUtils.isEmpty(iv)) {
                    logSecurityError("CBC", "decrypt 2 iv is null");
                } else if (TextUtils.isEmpty(encryptWord)) {
                    logSecurityError("CBC", "decrypt 2 encrypt content is null");
                } else {
                    byte[] ivBytes = hexStringToBytes(iv);
                    if (TextUtils.isEmpty(encryptWord)) {
                        logSecurityError("CBC", "decrypt 4 content is null");
                    } else if (key.length < 16) {
                        logSecurityError("CBC", "decrypt 4 key lengh is not right");
                    } else if (ivBytes.length < 16) {
                        logSecurityError("CBC", "decrypt 4 iv lengh is not right");
                    } else {
                        try {
                            byte[] decryptedData = aesCbcDecrypt(hexStringToBytes(encryptWord), key, ivBytes);
                            return new String(decryptedData, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            logSecurityError("CBC", " cbc decrypt data error" + e.getMessage());
                        }
                    }
                }

                return result;
            }

            return result;
        }
    }

    /**
     * Debounce: true when at least 1000 ms passed since the previous call. The time is stored on
     * every call, even a rejected one, so taps 600 ms apart keep returning false after the first.
     */
    public static boolean isClickIntervalElapsed() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        boolean intervalElapsed = timeD >= 1000L;
        lastClickTime = currentTime;
        return intervalElapsed;
    }

    /**
     * The key is "PID_LIST" followed by owner, so owner "42" reads PID_LIST42.
     */
    public static String getPidList(String owner) {
        return ConfigPreferences.getInstance().getString("PID_LIST" + owner);
    }

    /**
     * Shifts each byte in place and returns the same array; a negative shift moves left, a
     * positive one right. Results are cut to 8 bits and right shifts keep the sign: 0x1F shifted
     * by -4 gives 0xF0, and 0xF0 shifted by 6 gives 0xFF.
     */
    public static byte[] shiftBytes(byte[] bs, int shift) {
        if (bs == null) {
            throw new NullPointerException("bytes must not be null.");
        } else {
            for (int i = 0; i < bs.length; ++i) {
                if (shift < 0) {
                    bs[i] = (byte) (bs[i] << -shift);
                } else {
                    bs[i] = (byte) (bs[i] >> shift);
                }
            }

            return bs;
        }
    }

    /**
     * Returns a new array of the byte-wise XOR and leaves both inputs unchanged; 0x0F xor 0xF3
     * gives 0xFC.
     */
    public static byte[] xorBytes(byte[] left, byte[] right) {
        if (left != null && right != null) {
            if (left.length != right.length) {
                throw new IllegalArgumentException("left and right must be the same length.");
            } else {
                byte[] result = new byte[left.length];

                for (int i = 0; i < left.length; ++i) {
                    result[i] = (byte) (left[i] ^ right[i]);
                }

                return result;
            }
        } else {
            throw new NullPointerException("left or right must not be null.");
        }
    }

    /**
     * Builds a 128-bit AES key from three 16-byte parts and the salt rd: ek shifted left 4 bits,
     * XORed with xiv, shifted right 6 bits and XORed with ed gives hex used as the
     * PBKDF2-HMAC-SHA1 password with 5 * 1000 = 5000 iterations. ek itself is modified because
     * shiftBytes works in place, so a second call with the same array starts from already shifted
     * bytes.
     */
    public static SecretKey deriveAesKey(byte[] ek, byte[] xiv, byte[] ed, byte[] rd) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte LENGTH = 16;
        byte TIME = 6;
        byte ITERATIONS = 5;
        if (ek.length == LENGTH && xiv.length == LENGTH && ed.length == LENGTH) {
            // Shift and xor the three parts, then stretch the hex result with PBKDF2
            byte[] exek = shiftBytes(ek, -4);
            byte[] eex = xorBytes(exek, xiv);
            byte[] eexei = shiftBytes(eex, TIME);
            byte[] eexeie = xorBytes(eexei, ed);
            String hexKey = toHexString(eexeie);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            PBEKeySpec spec = new PBEKeySpec(hexKey.toCharArray(), rd, ITERATIONS * 1000, 128);
            SecretKey key = factory.generateSecret(spec);
            return new SecretKeySpec(key.getEncoded(), "AES");
        } else {
            throw new IllegalArgumentException("invalid data for generating the key.");
        }
    }

    /**
     * Prepends a fresh random 16-byte IV to the AES-CBC output so the receiver reads the first 16
     * bytes back as IV. 20 content bytes give 16 + 32 = 48 bytes. If encryption fails,
     * aesCbcEncrypt returns an empty array and only the 16 IV bytes come back.
     */
    public static byte[] encryptWithRandomIv(byte[] content, byte[] rk) {
        byte[] iv = EncryptUtil.generateSecureRandom(16);
        byte[] encryptContent = aesCbcEncrypt(content, rk, iv);
        byte[] newContent = new byte[iv.length + encryptContent.length];
        System.arraycopy(iv, 0, newContent, 0, iv.length);
        System.arraycopy(encryptContent, 0, newContent, iv.length, encryptContent.length);
        return newContent;
    }

    /**
     * Encrypts the UTF-8 bytes of content with AES-CBC under the hex key rk and a random IV, then
     * returns the cipher hex with the IV hex mixed in at the offsets decryptCbc reads. Empty
     * content, an empty or short key, or a failed encryption give "".
     */
    public static String encryptCbc(String content, String rk) {
        String result = "";
        if (TextUtils.isEmpty(content)) {
            logSecurityError("CBC", "encrypt 1 content is null");
            return result;
        } else if (TextUtils.isEmpty(rk)) {
            logSecurityError("CBC", "encrypt 1 key is null");
            return result;
        } else {
            byte[] validKey = hexStringToBytes(rk);
            if (validKey.length < 16) {
                logSecurityError("CBC", "encrypt 1 key length is not right");
                return result;
            } else if (TextUtils.isEmpty(content)) {
                logSecurityError("CBC", "encrypt 2 content is null");
            } else if (validKey.length < 16) {
                logSecurityError("CBC", "encrypt 2 key lengh is not right");
            } else {
                // A fresh random IV per call means the same content and key give a different
                // string each time; decryptCbc recovers the IV from the string itself.
                byte[] iv = EncryptUtil.generateSecureRandom(16);
                String encryptWord = "";
                byte[] encrypted;
                if (TextUtils.isEmpty(content)) {
                    logSecurityError("CBC", "encrypt 5 content is null");
                    encrypted = new byte[0];
                } else if (validKey.length < 16) {
                    logSecurityError("CBC", "encrypt 5 key lengh is not right");
                    encrypted = new byte[0];
                } else if (iv.length < 16) {
                    logSecurityError("CBC", "encrypt 5 iv lengh is not right");
                    encrypted = new byte[0];
                } else {
                    try {
                        encrypted = aesCbcEncrypt(content.getBytes("UTF-8"), validKey, iv);
                    } catch (UnsupportedEncodingException e) {
                        logSecurityError("CBC", " cbc encrypt data error" + e.getMessage());
                        encrypted = new byte[0];
                    }
                }

                // Empty output means encryption failed, so "" is returned without mixing.
                if (encrypted != null && encrypted.length != 0) {
                    String ivHex = toHexString(iv);
                    String cipherHex = toHexString(encrypted);
                    if (!TextUtils.isEmpty(ivHex)) {
                        if (TextUtils.isEmpty(cipherHex)) {
                            return result;
                        }

                        // Interleave the hex IV into the hex cipher text at fixed offsets
                        try {
                            // The cipher text is at least 16 bytes, so cipherHex has 32 or more
                            // characters and every cut is in range. Example: a 32-byte cipher text
                            // (64 hex) plus the 32 IV hex characters give a 96-character string.
                            encryptWord = cipherHex.substring(0, 6) + ivHex.substring(0, 6) + cipherHex.substring(6, 10) + ivHex.substring(6, 16) + cipherHex.substring(10, 16) + ivHex.substring(16) + cipherHex.substring(16);
                        } catch (Exception e) {
                            logSecurityError("CBC", "mix exception: " + e.getMessage());
                        }
                    }

                    return encryptWord;
                }

                return result;
            }

            return result;
        }
    }

    /**
     * Null or empty content, a key under 16 bytes or a nonce under 12 bytes return an empty array
     * instead of throwing, as does any cipher error. Keys of 16, 24 or 32 bytes select AES-128,
     * -192 or -256; other lengths of 16 or more fail in init and are caught.
     */
    public static byte[] aesGcmEncrypt(byte[] content, byte[] bk, byte[] iv) {
        if (content == null) {
            logSecurityError("GCM", "encrypt 6 content is null");
            return new byte[0];
        } else if (content.length == 0) {
            logSecurityError("GCM", "encrypt 6 content length is 0");
            return new byte[0];
        } else if (bk == null) {
            logSecurityError("GCM", "encrypt 6 key is null");
            return new byte[0];
        } else if (bk.length < 16) {
            logSecurityError("GCM", "encrypt 6 key length is error");
            return new byte[0];
        } else if (iv == null) {
            logSecurityError("GCM", "encrypt 6 iv is null");
            return new byte[0];
        } else if (iv.length < 12) {
            logSecurityError("GCM", "encrypt 6 iv length is error");
            return new byte[0];
        } else {
            try {
                SecretKeySpec aesKey = new SecretKeySpec(bk, "AES");
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, iv);
                // The 128-bit tag adds 16 bytes to the output.
                cipher.init(Cipher.ENCRYPT_MODE, aesKey, gcmParameterSpec);
                return cipher.doFinal(content);
            } catch (GeneralSecurityException e) {
                logSecurityError("GCM", "GCM encrypt data error" + e.getMessage());
                return new byte[0];
            }
        }
    }

    /**
     * Same guards as aesGcmEncrypt, except that the IV must be at least 16 bytes; each checked
     * cipher exception is logged by type and an empty array returned.
     */
    public static byte[] aesCbcEncrypt(byte[] content, byte[] bk, byte[] iv) {
        if (content == null) {
            logSecurityError("CBC", "encrypt 6 content is null");
            return new byte[0];
        } else if (content.length == 0) {
            logSecurityError("CBC", "encrypt 6 content length is 0");
            return new byte[0];
        } else if (bk == null) {
            logSecurityError("CBC", "encrypt 6 key is null");
            return new byte[0];
        } else if (bk.length < 16) {
            logSecurityError("CBC", "encrypt 6 key length is error");
            return new byte[0];
        } else if (iv == null) {
            logSecurityError("CBC", "encrypt 6 iv is null");
            return new byte[0];
        } else if (iv.length < 16) {
            logSecurityError("CBC", "encrypt 6 iv length is error");
            return new byte[0];
        } else {
            SecretKeySpec aesKey = new SecretKeySpec(bk, "AES");
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec zeroIv = new IvParameterSpec(iv);
                // PKCS5 padding always adds 1 to 16 bytes, so 16 bytes of input become 32.
                cipher.init(Cipher.ENCRYPT_MODE, aesKey, zeroIv);
                return cipher.doFinal(content);
            } catch (NoSuchAlgorithmException e) {
                logSecurityError("CBC", "NoSuchAlgorithmException: " + e.getMessage());
            } catch (NoSuchPaddingException e) {
                logSecurityError("CBC", "NoSuchPaddingException: " + e.getMessage());
            } catch (InvalidKeyException e) {
                logSecurityError("CBC", "InvalidKeyException: " + e.getMessage());
            } catch (InvalidAlgorithmParameterException e) {
                logSecurityError("CBC", "InvalidAlgorithmParameterException: " + e.getMessage());
            } catch (IllegalBlockSizeException e) {
                logSecurityError("CBC", "IllegalBlockSizeException: " + e.getMessage());
            } catch (BadPaddingException e) {
                logSecurityError("CBC", "BadPaddingException: " + e.getMessage());
            }

            return new byte[0];
        }
    }

    /**
     * Mirror of aesCbcEncrypt; content that is not a whole number of 16-byte blocks raises
     * IllegalBlockSizeException, which is caught and gives an empty array.
     */
    public static byte[] aesCbcDecrypt(byte[] content, byte[] bk, byte[] iv) {
        if (content == null) {
            logSecurityError("CBC", "decrypt 6 content is null");
            return new byte[0];
        } else if (content.length == 0) {
            logSecurityError("CBC", "decrypt 6 content length is 0");
            return new byte[0];
        } else if (bk == null) {
            logSecurityError("CBC", "decrypt 6 key is null");
            return new byte[0];
        } else if (bk.length < 16) {
            logSecurityError("CBC", "decrypt 6 key length is error");
            return new byte[0];
        } else if (iv == null) {
            logSecurityError("CBC", "decrypt 6 iv is null");
            return new byte[0];
        } else if (iv.length < 16) {
            logSecurityError("CBC", "decrypt 6 iv length is error");
            return new byte[0];
        } else {
            SecretKeySpec aesKey = new SecretKeySpec(bk, "AES");
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec zeroIv = new IvParameterSpec(iv);
                // A wrong key or IV usually surfaces as BadPaddingException below.
                cipher.init(Cipher.DECRYPT_MODE, aesKey, zeroIv);
                return cipher.doFinal(content);
            } catch (NoSuchAlgorithmException e) {
                logSecurityError("CBC", "NoSuchAlgorithmException: " + e.getMessage());
            } catch (NoSuchPaddingException e) {
                logSecurityError("CBC", "NoSuchPaddingException: " + e.getMessage());
            } catch (InvalidKeyException e) {
                logSecurityError("CBC", "InvalidKeyException: " + e.getMessage());
            } catch (InvalidAlgorithmParameterException e) {
                logSecurityError("CBC", "InvalidAlgorithmParameterException: " + e.getMessage());
            } catch (IllegalBlockSizeException e) {
                logSecurityError("CBC", "IllegalBlockSizeException: " + e.getMessage());
            } catch (BadPaddingException e) {
                logSecurityError("CBC", "BadPaddingException: " + e.getMessage());
                logSecurityError("CBC", "key is not right");
            }

            return new byte[0];
        }
    }

    /**
     * Checks the 16-byte tag at the end of content while decrypting; altered data or a wrong key
     * or nonce raises AEADBadTagException, a GeneralSecurityException, and so yields an empty
     * array.
     */
    public static byte[] aesGcmDecrypt(byte[] content, byte[] bk, byte[] iv) {
        if (content == null) {
            logSecurityError("GCM", "decrypt 6 content is null");
            return new byte[0];
        } else if (content.length == 0) {
            logSecurityError("GCM", "decrypt 6 content length is 0");
            return new byte[0];
        } else if (bk == null) {
            logSecurityError("GCM", "decrypt 6 key is null");
            return new byte[0];
        } else if (bk.length < 16) {
            logSecurityError("GCM", "decrypt 6 key length is error");
            return new byte[0];
        } else if (iv == null) {
            logSecurityError("GCM", "decrypt 6 iv is null");
            return new byte[0];
        } else if (iv.length < 12) {
            logSecurityError("GCM", "decrypt 6 iv length is error");
            return new byte[0];
        } else {
            try {
                SecretKeySpec aesKey = new SecretKeySpec(bk, "AES");
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, iv);
                cipher.init(Cipher.DECRYPT_MODE, aesKey, gcmParameterSpec);
                return cipher.doFinal(content);
            } catch (GeneralSecurityException e) {
                logSecurityError("GCM", "GCM decrypt data exception: " + e.getMessage());
                return new byte[0];
            }
        }
    }

    /**
     * True when any path segment is exactly "video", as in a media path like
     * external/video/media/7; a null uri throws, unlike isMediaUri.
     */
    public static boolean isVideoUri(Uri uri) {
        return uri.getPathSegments().contains("video");
    }

    /**
     * Matches content URIs whose authority is the media provider; a null uri gives false.
     */
    public static boolean isMediaUri(Uri uri) {
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    /**
     * Parses two hex characters per byte: "A5" gives 0xA0 xor 0x05 = 0xA5. Lower-case input works
     * through the upper-casing, an odd trailing character is ignored because the length is halved,
     * and any non-hex character makes Byte.decode throw so the whole result is an empty array.
     */
    public static byte[] hexStringToBytes(String key) {
        if (TextUtils.isEmpty(key)) {
            return new byte[0];
        } else {
            String hexKey;
            try {
                hexKey = key.toUpperCase(Locale.ENGLISH);
            } catch (Throwable tr) {
                logSecurityError("HexUtil", "hex string toUpperCase exception : " + tr.getMessage());
                return new byte[0];
            }

            byte[] result = new byte[hexKey.length() / 2];

            try {
                byte[] temp = hexKey.getBytes("UTF-8");

                for (int i = 0; i < result.length; ++i) {
                    // Byte.decode of "0x" plus one character yields 0 to 15; shifting by 4 and
                    // casting keeps the high nibble, so "F" gives 0xF0, the byte -16.
                    byte first = Byte.decode("0x" + new String(new byte[]{temp[i * 2]}, "UTF-8"));
                    first = (byte) (first << 4);
                    byte second = Byte.decode("0x" + new String(new byte[]{temp[i * 2 + 1]}, "UTF-8"));
                    result[i] = (byte) (first ^ second);
                }

                return result;
            } catch (UnsupportedEncodingException | NumberFormatException e) {
                logSecurityError("HexUtil", "hex string 2 byte array exception : " + e.getMessage());
                return new byte[0];
            }
        }
    }

    /**
     * Lower-case hex, two characters per byte: the & 255 drops sign extension so the byte -1
     * becomes "ff", and single digits get a leading zero, so 0x0A becomes "0a". Null or empty
     * input gives "".
     */
    public static String toHexString(byte[] buffer) {
        if (buffer != null && buffer.length != 0) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < buffer.length; ++i) {
                String hexStr = Integer.toHexString(buffer[i] & 255);
                if (hexStr.length() == 1) {
                    sb.append('0');
                }

                sb.append(hexStr);
            }

            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Reads from the private SharedPrefsStrList file that getStringList and removePreference also
     * use; context must be non-null.
     */
    public static int getIntPref(Context context, String key, int defaultValue) {
        final SharedPreferences sp = context.getSharedPreferences("SharedPrefsStrList", Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    public static int dpToPx(Context context, float value) {
        if (context == null) {
            return 0;
        }
        // The cast truncates: 3 dp at density 1.5 is 4.5, which becomes 4 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * Non-cancelable dialog with two exits: the positive button runs the caller's listener and the
     * negative one ExitAppClickListener. Nothing is shown when either argument is null.
     */
    public static void showPermissionDialog(Context context, DialogInterface.OnClickListener mClickListener) {
        if (context == null || mClickListener == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(R.string.wearengine_know_title);
        builder.setMessage(R.string.wearengine_primission_str);
        builder.setPositiveButton(R.string.scan_qrcode_dialog_ok, mClickListener);
        builder.setNegativeButton(R.string.cancel, new ExitAppClickListener());
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Sets or clears the light navigation bar and light status bar flags separately, each from
     * isSuggestedForegroundLight for that bar's current color; OR-ing and AND-ing with the current
     * visibility keeps all other flags.
     */
    public static void applyStatusBarStyle(Window window) {
        if (window == null) {
            return;
        }
        // Clearing FLAG_FULLSCREEN lets the status bar show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View rootView = window.getDecorView();
        if (rootView != null) {
            if (isSuggestedForegroundLight(window.getNavigationBarColor())) {
                rootView.setSystemUiVisibility(rootView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            } else {
                rootView.setSystemUiVisibility(rootView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }

            if (isSuggestedForegroundLight(window.getStatusBarColor())) {
                rootView.setSystemUiVisibility(rootView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                rootView.setSystemUiVisibility(rootView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

        }
    }

    public static String getStringResource(int stubId) {
        return AppContext.getInstance().app.getString(stubId);
    }

    /**
     * A toIndex equal to size passes, since an exclusive end may sit one past the last element;
     * only a larger value throws.
     */
    @SinceKotlin(version = "1.3")
    public static final void checkFromToIndex(int toIndex, int size) {
        if (toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        }
    }

    @NonNull
    public static <T> T requireNonNullWithMessage(@androidx.annotation.Nullable T reference, @NonNull String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }

        return reference;
    }

    /**
     * Throws without a message; checkArgument below takes one.
     */
    public static void checkTrue(boolean value) {
        if (!value) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Rejects Integer.MIN_VALUE for either value; otherwise sampleSize may be at most 512 and
     * sampleRound at most 384, with no lower bound, so 0 or negative values pass.
     */
    public static boolean isValidSize(int sampleSize, int sampleRound) {
        return sampleSize != Integer.MIN_VALUE && sampleRound != Integer.MIN_VALUE && sampleSize <= 512 && sampleRound <= 384;
    }

    /**
     * Smallest power of two not below given, for given from 1 to 2^30: 5 gives 1 << (32 - nlz(4) =
     * 29) = 8, and 8 gives 8 since 7 also has 29 leading zeros. For 0, given - 1 is -1 with no
     * leading zeros, the shift distance 32 wraps to 0 in Java, and the result is 1.
     */
    public static int nextPowerOfTwo(int given) {
        return 1 << 32 - Integer.numberOfLeadingZeros(given - 1);
    }

    /**
     * Reads to end of stream in 4096-char chunks, decoding with charsetName; neither reader nor
     * stream is closed here, so the caller still owns the stream. An unknown charset name throws
     * UnsupportedEncodingException before any read.
     */
    public static String readStreamToString(InputStream stream, String charsetName) throws UnsupportedEncodingException, IOException {
        StringWriter writer = new StringWriter();
        Reader reader = new InputStreamReader(stream, charsetName);
        char[] buffer = new char[4096];
        while (true) {
            int read = reader.read(buffer);
            if (-1 == read) {
                return writer.toString();
            }
            writer.write(buffer, 0, read);
        }
    }

    /**
     * Parses the "yyyy-MM-dd HH:mm:ss" layout that getCurrentTimestamp writes; the ParsePosition
     * form returns null on a mismatch instead of throwing, and text after a valid prefix is
     * ignored.
     */
    public static Date parseDateTime(String text) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text, new ParsePosition(0));
    }

    /**
     * Same parse, but null or empty text returns null before any parsing.
     */
    @androidx.annotation.Nullable
    public static Date parseDateTimeOrNull(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text, new ParsePosition(0));
    }

    /**
     * Finds field= in the upper-cased subject DN but cuts the value from the original, so field
     * must be upper case while the value is compared case-sensitively; the value runs to the next
     * comma. Example: subject "CN=Host, O=Org" with field "CN" gives fieldIndex 0, endIndex 7 and
     * value "Host".
     */
    public static boolean isSubjectFieldEqual(X509Certificate certificate, String field, String expected) {
        if (certificate != null && !TextUtils.isEmpty(field) && !TextUtils.isEmpty(expected)) {
            String name = certificate.getSubjectDN().getName();
            int fieldIndex = name.toUpperCase(Locale.getDefault()).indexOf(field + "=");
            String value;
            if (fieldIndex == -1) {
                value = null;
            } else {
                int endIndex = name.indexOf(",", fieldIndex);
                int valueIndex = field.length() + fieldIndex + 1;
                value = endIndex != -1 ? name.substring(valueIndex, endIndex) : name.substring(valueIndex);
            }
            return expected.equals(value);
        }
        return false;
    }

    public static boolean isEmptyArray(String[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Asks each parser in order and returns the first type other than UNKNOWN. The stream is
     * marked with a 5 MiB (5242880-byte) read limit and reset after every parser, even one that
     * throws, so each parser starts from the first byte; a stream without mark support is first
     * wrapped in a RecyclableBufferedInputStream that uses arrayPool.
     */
    @NonNull
    public static ImageHeaderParser.ImageType getImageType(@NonNull List<ImageHeaderParser> parsers,
            @androidx.annotation.Nullable InputStream stream, @NonNull ArrayPool arrayPool) throws IOException {
        if (stream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!stream.markSupported()) {
            stream = new RecyclableBufferedInputStream(stream, arrayPool);
        }
        stream.mark(5242880);
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            ImageHeaderParser.ImageType type;
            try {
                type = parser.getType(stream);
            } finally {
                stream.reset();
            }
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Same mark-and-reset scheme as getImageType, taking the first orientation other than -1; a
     * null stream or no parser with an answer gives -1.
     */
    public static int getImageOrientation(@NonNull List<ImageHeaderParser> parsers,
            @androidx.annotation.Nullable InputStream stream, @NonNull ArrayPool arrayPool) throws IOException {
        if (stream == null) {
            return -1;
        }
        if (!stream.markSupported()) {
            stream = new RecyclableBufferedInputStream(stream, arrayPool);
        }
        stream.mark(5242880);
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            int orientation;
            try {
                orientation = parser.getOrientation(stream, arrayPool);
            } finally {
                stream.reset();
            }
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    @NonNull
    public static String checkNotEmpty(@androidx.annotation.Nullable String text) {
        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        return text;
    }

    /**
     * Declared to return RuntimeException so callers can write throw wrapOrThrow(e) and satisfy
     * the compiler; the method itself always throws.
     */
    @io.reactivex.rxjava3.annotations.NonNull
    public static RuntimeException wrapOrThrow(@io.reactivex.rxjava3.annotations.NonNull Throwable error) {
        throw ExceptionHelper.wrapOrThrow(error);
    }

    /**
     * Rethrows only errors no caller should recover from: VirtualMachineError such as
     * OutOfMemoryError, ThreadDeath and LinkageError. Every other throwable returns normally so
     * the caller can route it elsewhere.
     */
    public static void throwIfFatal(@io.reactivex.rxjava3.annotations.NonNull Throwable error) {
        if (error instanceof VirtualMachineError) {
            throw (VirtualMachineError) error;
        }
        if (error instanceof ThreadDeath) {
            throw (ThreadDeath) error;
        }
        if (error instanceof LinkageError) {
            throw (LinkageError) error;
        }
    }

    public static void checkArgument(boolean expression, @NonNull String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Absolute tolerance of 1e-5, so 0.000009 counts as zero and 0.00001 does not.
     */
    public static boolean isNearlyZero(float value) {
        return Math.abs(value) < 1e-05F;
    }

    /**
     * commit writes synchronously and blocks the calling thread until the preference file is
     * written.
     */
    public static void removePreference(Context context, String key) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("SharedPrefsStrList", Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.commit();
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * Installs the secure socket factory with its X509 trust manager and a strict host name
     * verifier; if one of the listed exceptions is thrown while setting them up, it is logged and
     * the builder is built anyway with the settings applied so far. A null builder gives null.
     */
    public static OkHttpClient createSecureClient(OkHttpClient.Builder builder) {
        if (builder == null) {
            return null;
        }
        try {
            Context applicationContext = AppContext.getInstance().app.getApplicationContext();
            builder.sslSocketFactory(SecureSSLSocketFactory.getInstance(applicationContext), new SecureX509TrustManager(applicationContext));
            builder.hostnameVerifier(new StrictHostnameVerifier());
            return builder.build();
        } catch (IOException | NoSuchAlgorithmException | CertificateException | KeyStoreException | KeyManagementException e) {
            LogUtil.logError("CerManager", e.getMessage());
            return builder.build();
        }
    }

    /**
     * Same behaviour as applyFunction: any throwable from the function leaves through
     * ExceptionHelper.wrapOrThrow.
     */
    public static <T, R> R callFunction(Function<T, R> function, T value) {
        try {
            return function.apply(value);
        } catch (Throwable e) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
    }

    /**
     * Reads a list stored as a count under key + "size" and items under key + index: key "pids"
     * with a stored pidssize of 2 reads pids0 and pids1. A missing item becomes a null entry, and
     * a missing count gives an empty list.
     */
    public static List<String> getStringList(Context context, String key) {
        List<String> list = new ArrayList<>();
        String sizeKey = key + "size";
        int size = context.getSharedPreferences("SharedPrefsStrList", Context.MODE_PRIVATE).getInt(sizeKey, 0);
        for (int i = 0; i < size; i++) {
            String itemKey = key + i;
            list.add(context.getSharedPreferences("SharedPrefsStrList", Context.MODE_PRIVATE).getString(itemKey, null));
        }
        return list;
    }

    /**
     * Wraps exception in Kotlin's Result failure value, the form a failed Result holds; the
     * parameter check throws for a null exception.
     */
    @PublishedApi
    @SinceKotlin(version = "1.3")
    @NotNull
    public static final Object createFailure(@NotNull Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        return ResultKt.createFailure(exception);
    }

    /**
     * Lets a suspending call resume through the continuation's interceptor instead of directly.
     */
    @SinceKotlin(version = "1.3")
    @NotNull
    public static final <T> Continuation<T> intercepted(@NotNull Continuation<? super T> continuation) {
        Intrinsics.checkNotNullParameter(continuation, "$this$intercepted");
        // When the continuation is not a ContinuationImpl, or its interception returns null, the original is
        // returned.
        ContinuationImpl continuationImpl = (ContinuationImpl) (!(continuation instanceof ContinuationImpl) ? null : continuation);
        if (continuationImpl != null) {
            Continuation<Object> interceptedContinuation = continuationImpl.intercepted();
            if (interceptedContinuation != null) {
                continuation = interceptedContinuation;
            }
        }
        return (Continuation<T>) continuation;
    }

    /**
     * Lets scheduleRunnableHandler decorate each task before it is scheduled; a null runnable
     * throws at once.
     */
    @io.reactivex.rxjava3.annotations.NonNull
    public static Runnable onSchedule(@io.reactivex.rxjava3.annotations.NonNull Runnable runnable) {
        Objects.requireNonNull(runnable, "run is null");
        Function handler = scheduleRunnableHandler;
        if (handler == null) {
            return runnable;
        }
        return (Runnable) applyFunction(handler, runnable);
    }

    /**
     * Passes each newly assembled Maybe through maybeAssemblyHandler when one is set; the raw
     * casts drop generics, so the handler must return a Maybe of the same element type or later
     * use fails.
     */
    @io.reactivex.rxjava3.annotations.NonNull
    public static <T> Maybe<T> onMaybeAssembly(@io.reactivex.rxjava3.annotations.NonNull Maybe<T> source) {
        Function handler = maybeAssemblyHandler;
        return handler != null ? (Maybe) applyFunction(handler, source) : source;
    }

    /**
     * Same as onMaybeAssembly for Observable, using observableAssemblyHandler.
     */
    @io.reactivex.rxjava3.annotations.NonNull
    public static <T> Observable<T> onObservableAssembly(@io.reactivex.rxjava3.annotations.NonNull Observable<T> source) {
        Function handler = observableAssemblyHandler;
        return handler != null ? (Observable) applyFunction(handler, source) : source;
    }

    /**
     * Gets a scheduler from supplier; a null result or a checked exception becomes an unchecked
     * throw, so scheduler setup fails at once.
     */
    @io.reactivex.rxjava3.annotations.NonNull
    public static Scheduler callRequireNonNull(@io.reactivex.rxjava3.annotations.NonNull Supplier<Scheduler> supplier) {
        try {
            return Objects.requireNonNull(supplier.get(), "Scheduler Supplier result can't be null");
        } catch (Throwable e) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
    }

    /**
     * Variant where a hook function chooses the scheduler from the supplier; a null result from
     * the hook is rejected the same way.
     */
    @io.reactivex.rxjava3.annotations.NonNull
    public static Scheduler applyRequireNonNull(@io.reactivex.rxjava3.annotations.NonNull Function<? super Supplier<Scheduler>, ? extends Scheduler> function,
            Supplier<Scheduler> supplier) {
        return Objects.requireNonNull(applyFunction(function, supplier), "Scheduler Supplier result can't be null");
    }

    /**
     * Strips every leading slash and adds exactly one: "//a/b" becomes "/a/b", "a" becomes "/a"
     * and "" becomes "/". A null path throws.
     */
    public static String withLeadingSlash(String path) {
        int length = path.length();
        int index = 0;
        if (length > 0) {
            for (; index < length && path.charAt(index) == '/'; index++) {}
        }
        return "/" + path.substring(index);
    }
}
