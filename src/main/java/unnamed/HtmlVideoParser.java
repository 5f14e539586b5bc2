/*
 * Pulls a single MP4 source out of a page's HTML. A regex takes the text after "video": up to the
 * closing script tag, and play address, cover, ratio and duration are read from it as JSON. The
 * address is then probed with a network request. Only when the probe succeeds with a positive
 * Content-Length is one VideoItem built and added. Any exception along the way is printed, and the
 * list built so far, empty or with one item, is returned.
 */
package unnamed;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.CacheControl;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class HtmlVideoParser
{
   public final ArrayList<VideoItem> parseVideoSources(Context context, String title, String fatherUrl, String html)
   {
       Intrinsics.checkParameterIsNotNull(fatherUrl, "fatherUrl");
       Intrinsics.checkParameterIsNotNull(html, "html");
       ArrayList<VideoItem> originUrlList = new ArrayList<VideoItem>();
       String result = null;

       try
       {
           // The lazy group with DOTALL stops at the first closing script tag even across line
           // breaks. The captured text goes straight to JSONObject, and a parse failure lands in
           // the catch.
           Pattern pattern = Pattern.compile("\"video\":(.*?)</script>", Pattern.DOTALL);
           Matcher matcher = pattern.matcher((CharSequence)html);

           if (!matcher.find())
               return originUrlList;

           String videoDesc = matcher.group(1);
           JSONObject videoJSON = new JSONObject(videoDesc);
           result = videoJSON.optString("playAddr"); //mp4 播放地址
           String sourceUrl = result;
           String thumbnail = videoJSON.optString("cover"); // 封面图片
           int ratio = VideoItem.parseRatio(videoJSON.optString("ratio"));
           int duration = videoJSON.optInt("duration"); // 视频时长
           // Scaled by 1000, so a JSON duration of 15 is stored as 15000.
           duration *= 1000;
           Intrinsics.checkNotNull(result, "playAddr");

           // An empty or missing playAddr yields an empty string here, so no request is made and
           // the empty list is returned.
           if (result.length() > 0)
           {
               Request.Builder builder = (new Request.Builder()).url(result);
               String deskAgent = AppPaths.getDeskAgent(context);
               Intrinsics.checkNotNull(deskAgent, "getDeskAgent(context)");
               // FORCE_NETWORK bypasses any cached response, so the Content-Length comes from the
               // server.
               Request request = builder.addHeader("User-Agent", deskAgent).addHeader("Referer", fatherUrl).cacheControl(CacheControl.FORCE_NETWORK).build();
               try (Response response = HttpClient.getInstance().newCall(request).execute())
               {
               if (response.isSuccessful())
               {
                   String header = response.header("Content-Length", null);
                   // A missing Content-Length header fails here, and a non-numeric one fails in
                   // parseLong. Both end in the catch with no item added.
                   Intrinsics.checkNotNull(header);
                   long shouldBe = Long.parseLong(header);

                   if (shouldBe > 0L)
                   {
                       VideoItem item = VideoInfoFactory.newMp4Info(sourceUrl, fatherUrl, title, ratio, duration, thumbnail);
                       item.setFileSize(shouldBe);
                       item.setResumable(true);
                       item.setUserAgent(AppPaths.getDeskAgent(context));
                       originUrlList.add(item);
                   }
               }
               }
           }
       }
       catch (Throwable ex)
       {
           ex.printStackTrace();
       }

       return originUrlList;
   }
}
