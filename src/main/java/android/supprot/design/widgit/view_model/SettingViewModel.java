/*
 * Backs a settings screen. setVersion builds a version label and publishes it through versionInfo.
 * Five test methods each show a chooser dialog listing ad sources. Picking a row builds a JSON
 * array of fixed id strings for that source and stores it through a Jj setter, which is g0 for
 * banner and card, q0 for full screen and open ad, and P0 for rewarded. The handler then calls a0,
 * rebuilds the label from the same version text, shows a switch message through Fj.b and dismisses
 * the dialog. Row 0 and any label without a case store an empty string.
 */
package android.supprot.design.widgit.view_model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.b_2;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.q;

import org.json.JSONArray;

import unnamed.Fj;
import unnamed.Gj;
import unnamed.Jj;
import unnamed.fc0;
import unnamed.s2;

public class SettingViewModel extends AndroidViewModel
{
    private Context context;
    /**
     * setVersion writes the built label here, and getVersionInfoLiveData exposes it.
     */
    private fc0 versionInfo = new fc0();
    public SettingViewModel(@NonNull Application application) {
        super(application);
        context = application.getApplicationContext();
    }

    public q getVersionInfoLiveData() {
        return versionInfo;
    }

    /**
     * The result is Gj.d's text plus a space. When Jj.m(context).K() is true, the non-empty e(),
     * l() and C() values follow, labelled 卡片 (card), 全屏 (full screen) and 激励视频 (rewarded video).
     * Example: Gj.d gives "1.0", e() is "a", l() is "b" and C() is empty, so the result is "1.0 卡片
     * a 全屏 b ".
     */
    public void setVersion(String version) {
        StringBuilder builder = new StringBuilder();
        builder.append(Gj.d(context, version)).append(" ");

        if (Jj.m(context).K()) {
            if (!TextUtils.isEmpty(Jj.m(context).e())) {
                builder.append("卡片 ").append(Jj.m(context).e()).append(" ");
            }
            if (!TextUtils.isEmpty(Jj.m(context).l())) {
                builder.append("全屏 ").append(Jj.m(context).l()).append(" ");
            }
            if (!TextUtils.isEmpty(Jj.m(context).C())) {
                // Unlike the two parts before it, this part gets no trailing space, so the label
                // ends with a space unless C() is non-empty.
                builder.append("激励视频 ").append(Jj.m(context).C());
            }
        }

        versionInfo.k(builder.toString());
    }

    /////////////////////////////   below are banner、big card etc ad switch ////////////////////////////
    public void testBanner(Activity activity, String version) {
        b_2.a builder = new b_2.a(activity);
        builder.s("切换banner测试");
        // Row 0, "所有广告" (all ads), has no case, so the array stays empty and "" is stored.
        String[] items = new String[]{"所有广告", "Admob", "Fan", "Vungle", "Smaato", "Inmobi", "Pangle", "AdManager", "Max"};
        // which is the tapped row index, so items[which] is the row's label. A String switch
        // compares with equals, so each case must match its row's spelling exactly, including
        // letter case.
        builder.g(items, (dialog, which) -> {
            JSONArray jsonArray = new JSONArray();
            switch (items[which]) {
                case "Admob":
                    jsonArray.put("a-b-h");
                    jsonArray.put("a-b-m");
                    jsonArray.put("a-b-r");
                    break;
                case "Inmobi":
                    jsonArray.put("in-b");
                    break;
                case "AdManager":
                    jsonArray.put("am-b-h");
                    jsonArray.put("am-b-m");
                    jsonArray.put("am-b-r");
                    break;
                case "Fan":
                    jsonArray.put("f-b-h");
                    jsonArray.put("f-b-r");
                    break;
                case "Vungle":
                    jsonArray.put("vg-b");
                    break;
                case "Smaato":
                    jsonArray.put("smt-b");
                    break;
                case "Max":
                    jsonArray.put("mx-b");
                    break;
                case "Pangle":
                    jsonArray.put("pg-b");
                    break;
                default:
            }
            // "Fan" stores ["f-b-h","f-b-r"] as JSON text, while an empty array stores "" rather
            // than "[]".
            Jj.m(context).g0(jsonArray.length() > 0 ? jsonArray.toString() : "");
            Jj.m(context).a0(context);
            // Reuses the version string passed to testBanner, so the rebuilt label keeps the same
            // version text.
            setVersion(version);
            // The message asks the user to kill the app to clear the cache and then test again,
            // and 1 is passed as the last argument.
            Fj.b(context, "广告已切换，请杀死程序以清除缓存，再测试", 1);
            dialog.dismiss();
        });
        // The builder carries the rows and handler; the handler runs only when a row is tapped.
        s2.e(activity, builder);
    }

    public void testBigCard(Activity activity, String version) {
        b_2.a builder = new b_2.a(activity);
        builder.s("切换卡片测试");
        // Eleven rows, one more than testBanner's nine plus "vk" and "Self", with "Self" used only
        // in this dialog.
        String[] items = new String[]{"所有广告", "Admob", "Fan", "vk", "Vungle", "Smaato", "Pangle", "Self", "Inmobi", "AdManager", "Max"};
        builder.g(items, (dialog, which) -> {
            JSONArray jsonArray = new JSONArray();
            switch (items[which]) {
                case "Admob":
                    jsonArray.put("a-n-h");
                    jsonArray.put("a-n-m");
                    jsonArray.put("a-n-r");
                    break;
                case "Inmobi":
                    jsonArray.put("in-n");
                    break;
                case "AdManager":
                    jsonArray.put("am-n-h");
                    jsonArray.put("am-n-m");
                    jsonArray.put("am-n-r");
                    break;
                case "Fan":
                    jsonArray.put("f-n-h");
                    jsonArray.put("f-n-r");
                    break;
                // "vk" is stored as a bare id with no type suffix, the same string that the
                // full-screen and rewarded dialogs store.
                case "vk":
                    jsonArray.put("vk");
                    break;
                case "Vungle":
                    jsonArray.put("vg-n");
                    break;
                case "Smaato":
                    jsonArray.put("smt-n");
                    break;
                case "Self":
                    // "Self" maps to the single id "s".
                    jsonArray.put("s");
                    break;
                case "Pangle":
                    jsonArray.put("pg-n");
                    break;
                case "Max":
                    jsonArray.put("mx-n");
                    break;
                default:

            }

            // Uses the same setter as testBanner, g0, followed by the same a0, label rebuild and
            // message.
            Jj.m(context).g0(jsonArray.length() > 0 ? jsonArray.toString() : "");
            Jj.m(context).a0(context);
            setVersion(version);
            Fj.b(context, "广告已切换，请杀死程序以清除缓存，再测试", 1);
            dialog.dismiss();
        });
        s2.e(activity, builder);
    }

    public void testFull(Activity activity, String version) {

        b_2.a builder = new b_2.a(activity);
        builder.s("切换全屏测试");
        // The Smaato row is spelled "smaato" here, and its case label uses that lowercase
        // spelling. There is no Fan row.
        String[] items = new String[]{"所有广告", "Admob", "Vungle", "vk", "smaato", "Pangle", "Inmobi", "AdManager", "Max"};
        builder.g(items, (dialog, which) -> {
            JSONArray jsonArray = new JSONArray();
            switch (items[which]) {
                case "Admob":
                    jsonArray.put("a-i-h");
                    jsonArray.put("a-i-m");
                    jsonArray.put("a-i-r");
                    break;
                case "Inmobi":
                    jsonArray.put("in-i");
                    break;
                case "AdManager":
                    jsonArray.put("am-i-h");
                    jsonArray.put("am-i-m");
                    jsonArray.put("am-i-r");
                    break;
                case "Vungle":
                    jsonArray.put("vg-i");
                    break;
                case "vk":
                    jsonArray.put("vk");
                    break;
                case "smaato":
                    jsonArray.put("smt-i");
                    break;
                case "Max":
                    jsonArray.put("mx-i");
                    break;
                case "Pangle":
                    jsonArray.put("pg-i");
                    break;
                default:
            }

            // Stores through q0, the same setter that testOpenAd uses.
            Jj.m(context).q0(jsonArray.length() > 0 ? jsonArray.toString() : "");
            Jj.m(context).a0(context);
            setVersion(version);
            Fj.b(context, "广告已切换，请杀死程序以清除缓存，再测试", 1);
            dialog.dismiss();
        });
        s2.e(activity, builder);
    }


    public void testOpenAd(Activity activity, String version) {
        b_2.a builder = new b_2.a(activity);
        builder.s("切换OpenAd测试");
        String[] items = new String[]{"所有广告", "Admob", "Pangle", "Max", "AdManager"};
        // Uses an anonymous listener instead of a lambda; it behaves the same, and items and
        // version are captured as effectively final values.
        builder.g(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JSONArray jsonArray = new JSONArray();
                // Only Admob and AdManager get three ids; Pangle and Max get the single ids "pg-o"
                // and "mx-o".
                switch (items[which]) {
                    case "Admob":
                        jsonArray.put("a-s-h");
                        jsonArray.put("a-s-m");
                        jsonArray.put("a-s-r");
                        break;
                    case "AdManager":
                        jsonArray.put("am-s-h");
                        jsonArray.put("am-s-m");
                        jsonArray.put("am-s-r");
                        break;
                    case "Pangle":
                        jsonArray.put("pg-o");
                        break;
                    case "Max":
                        jsonArray.put("mx-o");
                        break;
                    default:
                }
                // Stores through q0, the setter that testFull also uses.
                Jj.m(context).q0(jsonArray.length() > 0 ? jsonArray.toString() : "");
                Jj.m(context).a0(context);
                setVersion(version);
                Fj.b(context, "广告已切换，请杀死程序以清除缓存，再测试", 1);
                dialog.dismiss();
            }
        });
        s2.e(activity, builder);
    }

    public void testRv(Activity activity, String version) {
        b_2.a builder = new b_2.a(activity);
        builder.s("切换激励视频测试");
        // Nine rows, with Vungle last; there is no Smaato row.
        String[] items = new String[]{"所有广告", "Admob", "Fan", "vk", "Inmobi", "Pangle", "AdManager", "Max", "Vungle"};
        builder.g(items, (dialog, which) -> {
            JSONArray jsonArray = new JSONArray();
            switch (items[which]) {
                case "Admob":
                    jsonArray.put("a-v-h");
                    jsonArray.put("a-v-m");
                    jsonArray.put("a-v-r");
                    break;
                case "Inmobi":
                    jsonArray.put("in-v");
                    break;
                case "AdManager":
                    jsonArray.put("am-v-h");
                    jsonArray.put("am-v-m");
                    jsonArray.put("am-v-r");
                    break;
                case "Fan":
                    jsonArray.put("f-v-h");
                    jsonArray.put("f-v-r");
                    break;
                case "vk":
                    jsonArray.put("vk");
                    break;
                case "Pangle":
                    jsonArray.put("pg-v");
                    break;
                case "Vungle":
                    jsonArray.put("vg-v");
                    break;
                case "Max":
                    jsonArray.put("mx-v");
                    break;
                default:
            }
            // Stores through P0 and then follows the same a0, label rebuild, message and dismiss
            // order as the other dialogs.
            Jj.m(context).P0(jsonArray.length() > 0 ? jsonArray.toString() : "");
            Jj.m(context).a0(context);
            setVersion(version);
            Fj.b(context, "广告已切换，请杀死程序以清除缓存，再测试", 1);
            dialog.dismiss();
        });
        s2.e(activity, builder);
    }
}
