/*
 * Extracts MP4 sources from a video page. It reads the title, image and duration from Open Graph
 * meta tags, pulls a player hash and a video id out of inline script, and sends both to a JSON
 * endpoint that lists MP4 variants. Each variant with a src becomes a VideoItem carrying its short
 * quality label. Any failure is printed and reported to CrashReporter, and the items collected so
 * far are returned, possibly none.
 */
package unnamed;

import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.nodes.Document;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class HashVideoExtractor extends BaseExtractor
{

	public ArrayList<VideoItem> parseVideos(Context context, String inputTitle, String videoUrl, String pageContent)
	{
		ArrayList<VideoItem> videoItems = new ArrayList();
		try
		{
			Document doc = TextUtil.parseText(pageContent);
			String title = getMetaContent(context, doc, "og:title");
			if (TextUtils.isEmpty(title))
				title = inputTitle;
			String imgUrl = getMetaContent(context, doc, "og:image");
			int duration = 0;
			try
			{
				// og:duration is read as whole seconds and scaled to milliseconds, so 90 becomes
				// 90000; a missing or non-numeric tag leaves 0 and does not stop extraction.
				duration = Integer.parseInt(getMetaContent(context, doc, "og:duration")) * 1000;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			Matcher hashMatcher = Pattern.compile("EP.video.player.hash\\s*=\\s*'(.*?)'", Pattern.DOTALL).matcher(pageContent);
			String videoHash = "";
			if (hashMatcher.find())
				videoHash = hashMatcher.group(1);
			Matcher vidMatcher = Pattern.compile("EP.video.player.vid\\s*=\\s*'(.*?)'", Pattern.DOTALL).matcher(pageContent);
			String videoId = "";
			if (vidMatcher.find())
				videoId = vidMatcher.group(1);
			// Both values are required; if either is missing, no request is made and the list
			// stays empty.
			if ((!TextUtils.isEmpty(videoHash)) && (!TextUtils.isEmpty(videoId)))
			{
				// the hash is sent as four 32-bit hex parts rewritten in base 36
				long aVal = Long.parseLong(videoHash.substring(0, 8), 16);
				long bVal = Long.parseLong(videoHash.substring(8, 16), 16);
				long cVal = Long.parseLong(videoHash.substring(16, 24), 16);
				long dVal = Long.parseLong(videoHash.substring(24, 32), 16);
				// Each part prints in base 36 without padding, so hex 0000000a gives 10 and then
				// "a". A hash shorter than 32 characters throws in substring and ends in the outer
				// catch with an empty list.
				String hash = Long.toString(aVal, 36) + Long.toString(bVal, 36) + Long.toString(cVal, 36) + Long.toString(dVal, 36);
				String requestUrl =
						"https://www.eporner.com/xhr/video/" + videoId + "?hash=" + hash + "&domain=www.eporner.com&pixelRatio=1.5&playerWidth=0&playerHeight=0&fallback=false&embed=false&supportedFormats=hls,dash,mp4";
				Request httpRequest = new Request.Builder().url(requestUrl).build();
				Response httpResponse = HttpClient.getClient().newCall(httpRequest).execute();
				if (httpResponse.isSuccessful())
				{
					String jsonString = httpResponse.body().string();
					JSONObject jsonObject = new JSONObject(jsonString);
					JSONObject sourcesObject = jsonObject.getJSONObject("sources");
					JSONObject mp4Object = sourcesObject.getJSONObject("mp4");
					// Every key under sources.mp4 whose value is an object is one variant;
					// non-object values are skipped, and so are objects with an empty src.
					Iterator<String> keys = mp4Object.keys();
					while (keys.hasNext())
					{
						String key = keys.next();
						Object value = mp4Object.get(key);
						if (value instanceof JSONObject)
						{
							JSONObject finObject = mp4Object.getJSONObject(key);
							String src = finObject.optString("src");
							if (!TextUtils.isEmpty(src))
								videoItems.add(VideoInfoFactory.newMp4Info(src, videoUrl, title,
										VideoItem.parseQuality(finObject.optString("labelShort")), duration, imgUrl));
						}
					}
				}
				httpResponse.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			CrashReporter.getInstance().report(context, e);
		}
		return videoItems;
	}
}
