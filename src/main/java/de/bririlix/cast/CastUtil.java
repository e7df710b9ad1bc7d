/*
 * Helpers for Google Cast. They build the MediaInfo handed to a receiver from plain strings and
 * two small enums, and they check that casting can be used, which needs both Play Services and a
 * shared cast context. The enums only carry the Cast stream-type constant and the MIME type, which
 * buildMediaInfo reads directly from their private fields.
 */
package de.bririlix.cast;

import android.content.Context;
import android.net.Uri;
import android.support.v7.app.MediaRouteButton;
import android.text.TextUtils;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.images.WebImage;

import org.json.JSONObject;

public final class CastUtil {

	public static MediaInfo buildMediaInfo(final String name, final String description, final String studio, final String url, final String thumbUrl, final String imageUrl, final MediaStreamType streamType, final MediaContentType contentType, final JSONObject customData) {
		// Metadata is always of movie type, whatever the stream, and the description is stored as
		// the subtitle.
		final MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

		movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, description);
		movieMetadata.putString(MediaMetadata.KEY_TITLE, name);
		movieMetadata.putString(MediaMetadata.KEY_STUDIO, studio);
		// TextUtils.isEmpty counts null as empty, so a null URL is parsed as an empty string. Both
		// images are always added, thumbnail first, even when they are empty.
		movieMetadata.addImage(new WebImage(Uri.parse(TextUtils.isEmpty(thumbUrl) ? "" : thumbUrl)));
		movieMetadata.addImage(new WebImage(Uri.parse(TextUtils.isEmpty(imageUrl) ? "" : imageUrl)));

		MediaInfo.Builder builder = new MediaInfo.Builder(url)
				.setStreamType(streamType.mStreamType)
				.setContentType(contentType.mType)
				.setMetadata(movieMetadata);

		if (customData != null) {
			builder = builder.setCustomData(customData);
		}

		return builder.build();
	}

	public enum MediaStreamType {
		STREAM_TYPE_BUFFERED(MediaInfo.STREAM_TYPE_BUFFERED),
		STREAM_TYPE_LIVE(MediaInfo.STREAM_TYPE_LIVE);

		private int mStreamType;

		MediaStreamType(final int type) {
			this.mStreamType = type;
		}
	}

	public enum MediaContentType {
		MP4("video/mp4"),
		DASH("application/dash+xml"),
		SMOOTHSTREAMING("application/vnd.ms-sstr+xml"),
		HLS("application/x-mpegurl");

		private String mType;

		MediaContentType(final String type) {
			this.mType = type;
		}
	}

	public static boolean isPlayServicesAvailable(final Context context) {
		final int playServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

		return playServicesAvailable == ConnectionResult.SUCCESS;
	}


	/**
	 * Any RuntimeException raised while fetching the shared cast context counts as no context, so
	 * the check reports false instead of failing.
	 */
	private static boolean hasCastContext(final Context context) {
		try {
			return CastContext.getSharedInstance(context) != null;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * The && short-circuits, so the cast context is only requested once Play Services report
	 * SUCCESS.
	 */
	public static boolean isCastAvailable(final Context context) {
		return isPlayServicesAvailable(context) && hasCastContext(context);
	}

	public static void useDialogFactory(final MediaRouteButton activity) {
		activity.setDialogFactory(new CastDialogFactory());
	}
}
