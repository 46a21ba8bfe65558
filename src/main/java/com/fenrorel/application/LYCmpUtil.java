/*
 * Holds static settings for a policy consent dialog: the SDK key, the terms and privacy URLs, and
 * the dialog texts. The Set methods fill these fields, and ShowPolicyPop reads them to build the
 * dialog. ShowPolicyPop makes the terms text and the privacy text inside the message bold and
 * clickable. A click opens the matching URL through OpenUrlOnMax in the AppLovin web view
 * activity. SetContent must run before ShowPolicyPop because the texts are read when the dialog is
 * built, while the URLs and key are read only when a link is tapped. getStringResource looks up a
 * string resource by its name.
 */
package com.fenrorel.application;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.safedk.android.utils.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LYCmpUtil {
    /**
     * Sent as the "sdk_key" extra with each link intent; it stays null until SetSDKKey is called.
     */
    static private String _sdkKey;
    public static void SetSDKKey(String key){
        _sdkKey = key;
    }

    static String getSdkKey() {
        return _sdkKey;
    }

    static private String _urlTermsOfService;
    static private String _urlPrivacyPolicy;

    public static void SetUrl(String tosUrl, String privacyPolicyUrl) {
        _urlTermsOfService = tosUrl;
        _urlPrivacyPolicy = privacyPolicyUrl;
    }

    static String getUrlTermsOfService() {
        return _urlTermsOfService;
    }
    static String getUrlPrivacyPolicy() {
        return _urlPrivacyPolicy;
    }

    /**
     * Builds an explicit intent that names the web view activity by class string inside the
     * calling app's package. The intent carries the key and URL as extras and is started through
     * the logging helper below.
     */
    public static void OpenUrlOnMax(Context context, String url, String sdkKey)
    {
        Intent intent = new Intent();
        //open url
        intent.setClassName(context, "com.applovin.sdk.AppLovinWebViewActivity");
        intent.putExtra("sdk_key", sdkKey);
        intent.putExtra("load_url", url);
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
    }

    /**
     * Dialog texts; _tosText and _privacyPolicyText become links only where they appear word for
     * word inside _msg.
     */
    static private String _title;
    static private String _msg;
    static private String _btnText;
    static private String _tosText;
    static private String _privacyPolicyText;
    public static void SetContent(String sTitle, String sMsg, String btnText, String tosText, String privacyPolicyText) {
        _title = sTitle;
        _msg = sMsg;
        _btnText = btnText;
        _tosText = tosText;
        _privacyPolicyText = privacyPolicyText;
    }

    //cmp policy link
    static private void AddLinks(Spannable spannable, Pattern pattern, ClickableSpan clickableSpan) {
        // The caller quotes the link text before compiling it, so it matches only itself; a null
        // or empty text gets no link.
        Matcher matcher = pattern.matcher(spannable);
        // Walks every match in the message, so a text that occurs twice is bolded at both places.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            spannable.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A new StyleSpan is made for each match, while the ClickableSpan object passed in is
            // shared across matches.
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_COMPOSING);
        }
    }

    /**
     * cmp policy Pop
     */
    static public void ShowPolicyPop(Context context, LYJavaPureCallback cb){
        Log.e("[LYCmpUtil]", "Show Policy Pop");
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        // Back press and outside taps do not close the dialog, so the button is the only way out
        // this code offers.
        builder.setCancelable(false);
        builder.setPositiveButton(_btnText, (dialog, which) -> {
            Log.e("[LYCmpUtil]", "click continue");
            // The callback runs before the dismiss, so the caller is told of the click even while
            // the dialog is still on screen.
            cb.OnCallback();
            dialog.dismiss();
        });
        SpannableString message = new SpannableString(_msg);
        if (!TextUtils.isEmpty(_tosText)) AddLinks(message, Pattern.compile(Pattern.quote(_tosText)), new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The URL and key are read at click time, so values set by SetUrl or SetSDKKey
                // after the dialog opens still apply.
                LYCmpUtil.OpenUrlOnMax(context, LYCmpUtil.getUrlTermsOfService(), LYCmpUtil.getSdkKey());
            }
        });
        if (!TextUtils.isEmpty(_privacyPolicyText)) AddLinks(message, Pattern.compile(Pattern.quote(_privacyPolicyText)), new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                LYCmpUtil.OpenUrlOnMax(context, LYCmpUtil.getUrlPrivacyPolicy(), LYCmpUtil.getSdkKey());
            }
        });
        AlertDialog alertDialog = builder.setTitle(_title)
                .setMessage(message).create();
        // Links react to taps only once the message TextView has LinkMovementMethod. That view
        // exists only after show, so the setup waits for the show listener. The link colour is set
        // to the normal text colour, which leaves bold as the only mark of a link.
        alertDialog.setOnShowListener(dialog -> {
            // Resolves the framework's message view id by name, which gives the same view as
            // android.R.id.message.
            TextView textView = alertDialog.findViewById( alertDialog.getContext().getResources().getIdentifier("android:id/message", null, null));
            textView.setLinkTextColor(textView.getCurrentTextColor());
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        });

        alertDialog.show();  //交互弹窗
    }

    /**
     * Returns the named string or null. An unknown name makes getIdentifier return 0, getString
     * then throws, and the catch turns that into null.
     */
    public static String getStringResource(Context context, String pszResName){
        try {
            Resources res = context.getResources();
            int resId = res.getIdentifier(pszResName, "string", context.getPackageName());
            return res.getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Logs the call through SafeDK's Logger, ignores a null intent, and otherwise starts the
     * activity from the given context.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
