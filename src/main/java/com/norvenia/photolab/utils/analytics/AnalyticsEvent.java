/*
 * Turns app, processing and sticker-keyboard happenings into named analytics events. Each event is
 * built as parameters with EventParams.Builder and handed to the VMAnalyticManager that
 * AnalyticsWrapper.getManager returns for the given context. Most trackers follow one path: pick
 * the event name, sometimes from a boolean or an enum, shape each value with sanitizeParam,
 * truncateParam, stripResultSuffix or putChunkedParams to fit the 40-character PARAM_LIMIT, then
 * call track. Session state lives in one private preferences file: trackAppEnterBackground stores
 * when the app left the foreground, trackAppBecomeActive reads that time to advance the session
 * index, and trackDeeplinkReceived saves a first-session source there. The nested enums supply the
 * short labels written into events, and three of them are Parcelable by ordinal.
 */
package com.norvenia.photolab.utils.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.norvenia.analytics.vmanalytics.EventParams;
import com.norvenia.analytics.vmanalytics.VMAnalyticManager;
import com.norvenia.emolfikbd.R;
import com.norvenia.kbd.notifications.KbdNotificationHelper;
import com.norvenia.photo.opeapi.retrofit.ResultVariant;
import com.norvenia.photolab.activities.CompositionLoginActivity;
import com.norvenia.photolab.adapters.TagChipAdapter;
import com.norvenia.photolab.client.CompositionAPI;
import com.norvenia.photolab.client.Profile;
import com.norvenia.photolab.client.UserToken;
import com.norvenia.photolab.events.NewSessionEvent;
import com.norvenia.photolab.events.ProcessingResultEvent;
import com.norvenia.photolab.exceptions.HttpException;
import com.norvenia.photolab.fragments.FeedFragment;
import com.norvenia.photolab.models.AnalyticsInfo;
import com.norvenia.photolab.models.AppShareItem;
import com.norvenia.photolab.models.CompositionAnalyticsInfo;
import com.norvenia.photolab.models.CompositionStep;
import com.norvenia.photolab.models.ConstructorModel;
import com.norvenia.photolab.models.ProcessingAnalyticsInfo;
import com.norvenia.photolab.models.SocialProvider;
import com.norvenia.photolab.models.TemplateModel;
import com.norvenia.photolab.models.config.Postprocessing;
import com.norvenia.photolab.models.config.ShowOnLaunchReason;
import com.norvenia.photolab.utils.JsonUtils;
import com.norvenia.photolab.utils.NotificationUtils;
import com.norvenia.photolab.utils.Utils;
import com.norvenia.photolab.wastickers.WAImage;
import com.norvenia.stickers.models.Size;
import com.norvenia.stickers.utils.IStickerAnalyticsTracker;
import com.norvenia.stickers.utils.UtilsCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Exposes only static members and nested enums. The mutable state it touches is maxLevel, the
 * private preferences file read and written by the session and deep link trackers, and the
 * manager's commonParams map.
 */
public class AnalyticsEvent {

    /**
     * Logcat tag; in this class it is used only when trackTokenInfo rejects a null token.
     */
    public static final String logTag = UtilsCommon.getTag(AnalyticsEvent.class);

    /**
     * Session index assumed before any index has been stored. Being an Integer, it is compared
     * with equals in trackDeeplinkReceived, where the int from getSessionIdx is autoboxed, so a
     * value of 1 there means the first session.
     */
    public static final Integer defaultSessionIdx = 1;

    /**
     * Largest parameter length, in characters, that the helpers here work to. truncateParam cuts a
     * value to it, putChunkedParams splits a value by it, and getNotificationStatusJson logs an
     * exception when its sanitized JSON is longer.
     */
    public static final int PARAM_LIMIT = 40;

    /**
     * Highest level seen since tracking started, or -1 before updateMaxLevel has received a level
     * of 0. Within this class only updateMaxLevel reads and writes it.
     */
    public static int maxLevel = -1;

    /**
     * Adapter handed to sticker code so that its events go through the same manager as the app's
     * own trackers, with both track flags false. Its activity start and stop callbacks do nothing
     * here.
     */
    public static IStickerAnalyticsTracker stickerAnalyticsTracker = new IStickerAnalyticsTracker() {
        @Override
        public void trackEvent(Context context, String action, EventParams params) {
            AnalyticsWrapper.getManager(context).track(action, params, false, false);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }
    };

    /**
     * Records a stickers tab back press. The action value is fixed to back, so two of these events
     * differ only in where they came from.
     */
    public static void trackStickersTabBackButton(Context context, String from) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("action", "back");
        builder.put("from", from);
        manager.track("stickers_tab_back_button", builder.params, false, false);
    }

    /**
     * Sends the url exactly as passed, without truncation or chunking, unlike
     * trackImageDownloadError, which spreads its url over several parameters.
     */
    public static void trackWebTabOpenBlank(Context context, String url) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("url", url);
        manager.track("web_tab_openblank", builder.params, false, false);
    }

    /**
     * Reports a received deep link and, during the first session, remembers its source. The source
     * comes from the src query parameter, or from utm when src is absent. Path and query_id are
     * then read from one of two URI shapes, and deeplink_received is sent with both track flags
     * false.
     */
    public static void trackDeeplinkReceived(Context context, Uri uri, boolean received, DeeplinkType type,
                                             String installTime, String queryParam) {
        // Starts as null so that the event still carries a deeplink_src field, null, when the URI
        // query cannot be read at all.
        String utm = null;
        // the source is remembered only when the query could be read
        readSource:
        {
            try {
                utm = uri.getQueryParameter("src");
                // src wins; utm is read only when src is missing.
                if (utm == null) {
                    utm = uri.getQueryParameter("utm");
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                AnalyticsUtils.logException(throwable, context);
                // Jumps past the rest of the labeled block, so a failed query read never stores a
                // source in preferences or in common params.
                break readSource;
            }
            // Stores only in session 1 and only while push_src is still empty. Once a source is
            // saved, later deep links leave it alone, and from session 2 on nothing is stored even
            // if push_src was never filled. getPushSrc reads the same key.
            if (defaultSessionIdx.equals(getSessionIdx(context)) && TextUtils.isEmpty(getPushSrc(context))) {
                // The source goes into the manager's commonParams as well as into preferences. The
                // preference write uses apply, which updates memory at once and writes to disk
                // without waiting.
                AnalyticsWrapper.getManager(context).commonParams.put("src", utm);
                context.getSharedPreferences("VMNorveniaAnalyticProv", Context.MODE_PRIVATE).edit()
                        .putString("push_src", utm).apply();
            }
        }
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("received", received);
        builder.put("deeplink_src", utm);
        builder.put("type", type);
        builder.put("install_time", installTime);
        builder.put("query_param_p", truncateParam(queryParam));
        // Path and query_id are added only for a non-empty URI; the fields above are sent either
        // way.
        if (!UtilsCommon.isEmptyUri(uri)) {
            try {
                // Two shapes are handled. The app's own scheme with host navigate takes the path
                // from the last path segment; any other URI takes it from the navigate query
                // parameter. Both then read the numeric id query parameter.
                if (TextUtils.equals(context.getString(R.string.deep_links_scheme), uri.getScheme())
                        && "navigate".equals(uri.getHost())) {
                    builder.put("path", uri.getLastPathSegment());
                    // parseInt throws when id is missing or not a number; the catch below then
                    // drops query_id but keeps the path already put. Parsing and printing
                    // normalize the value, so id=007 is sent as 7.
                    int queryId = Integer.parseInt(uri.getQueryParameter("id"));
                    // Written straight into the parameter map as a decimal string instead of
                    // through put.
                    builder.params.map.put("query_id", Integer.toString(queryId));
                } else {
                    builder.put("path", uri.getQueryParameter("navigate"));
                    int queryId = Integer.parseInt(uri.getQueryParameter("id"));
                    builder.params.map.put("query_id", Integer.toString(queryId));
                }
            } catch (Throwable tr) {
                // Errors here are only printed, not sent to AnalyticsUtils.logException as the
                // source read is, and the event is still tracked without the missing fields.
                tr.printStackTrace();
            }
        }
        manager.track("deeplink_received", builder.params, false, false);
    }

    /**
     * Runs when the app returns to the foreground. It notifies the keyboard notification helper,
     * advances the session index when the app has been in the background long enough, stamps the
     * index into common params, and sends app_become_active with the screen name and a package
     * version code.
     */
    public static void trackAppBecomeActive(Context context, String className) {
        String screenName = AnalyticsUtils.getScreenName(context, className);
        KbdNotificationHelper.onAppActive(context);
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        SharedPreferences prefs = context.getSharedPreferences("VMNorveniaAnalyticProv", Context.MODE_PRIVATE);
        // Defaults: session 1 when no index is stored yet, and -1 for the time, meaning
        // trackAppEnterBackground has never recorded a background moment.
        int session = prefs.getInt("prefs_session_idx", defaultSessionIdx);
        long sessionTime = prefs.getLong("prefs_session_time", -1L);
        // a new session starts after 30 minutes in background
        if (sessionTime != -1L && System.currentTimeMillis() - sessionTime > 1800000L) {
            session++;
            // The incremented index is saved with apply before the event is posted, so
            // getSessionIdx called from a subscriber in this process already sees the new value.
            prefs.edit().putInt("prefs_session_idx", session).apply();
            // Subscribers on the default EventBus receive the new index; nothing is posted when
            // the session continues.
            EventBus.getDefault().post(new NewSessionEvent(session));
        }
        // Written on every activation, not only on change, so the manager's common params carry
        // the stored index even right after a process restart.
        manager.commonParams.put("session_idx", session);
        int playServicesVersion;
        try {
            // Asks the package manager for the version code of a fixed package id. When that
            // package is not installed, the catch reports version 0 instead of failing the event.
            playServicesVersion = context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            playServicesVersion = 0;
        }
        VMAnalyticManager activeManager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("screenName", screenName);
        // Put as a decimal string directly into the map, bypassing put.
        builder.params.map.put("playServicesVer", Integer.toString(playServicesVersion));
        activeManager.track("app_become_active", builder.params, false, false);
    }

    /**
     * legacyId is sanitized so spaces become underscores; type is sent as given. The shown and
     * skip variants below send the same parameters under their own event names.
     */
    public static void trackGoProBannerAccept(Context context, String legacyId, String type) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("legacyId", sanitizeParam(legacyId));
        builder.put("type", type);
        manager.track("gopro_banner_accept", builder.params, false, false);
    }

    /**
     * Same parameters as the accept and skip banner events.
     */
    public static void trackGoProBannerShown(Context context, String legacyId, String type) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("legacyId", sanitizeParam(legacyId));
        builder.put("type", type);
        manager.track("gopro_banner_shown", builder.params, false, false);
    }

    /**
     * Same parameters as the accept and shown banner events.
     */
    public static void trackGoProBannerSkip(Context context, String legacyId, String type) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("legacyId", sanitizeParam(legacyId));
        builder.put("type", type);
        manager.track("gopro_banner_skip", builder.params, false, false);
    }

    /**
     * Any result other than PERMISSION_GRANTED, including a denial, is reported as decline.
     */
    public static void trackNotificationRequest(Context context, int grantResult) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("accept", grantResult == PackageManager.PERMISSION_GRANTED ? "accept" : "decline");
        manager.track("notification_request", builder.params, false, false);
    }

    /**
     * compositionId goes through sanitizeParam, as in the other composition trackers in this
     * class.
     */
    public static void trackCompositionComplaint(Context context, String compositionId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("compositionId", sanitizeParam(compositionId));
        manager.track("composition_complaint", builder.params, false, false);
    }

    /**
     * Same single sanitized composition id as trackCompositionComplaint.
     */
    public static void trackCompositionDelete(Context context, String compositionId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("compositionId", sanitizeParam(compositionId));
        manager.track("composition_delete", builder.params, false, false);
    }

    /**
     * Reads the index that trackAppBecomeActive advances; returns defaultSessionIdx, 1, until an
     * index has been stored.
     */
    public static int getSessionIdx(Context context) {
        return context.getSharedPreferences("VMNorveniaAnalyticProv", Context.MODE_PRIVATE)
                .getInt("prefs_session_idx", defaultSessionIdx);
    }

    /**
     * Only the sanitized legacy id is sent.
     */
    public static void trackGoProComboButton(Context context, String legacyId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("legacyId", sanitizeParam(legacyId));
        manager.track("gopro_combo_button", builder.params, false, false);
    }

    /**
     * Returns the deep link source saved during the first session by trackDeeplinkReceived, or
     * null when none was stored.
     */
    public static String getPushSrc(Context context) {
        return context.getSharedPreferences("VMNorveniaAnalyticProv", Context.MODE_PRIVATE)
                .getString("push_src", null);
    }

    /**
     * Returns null instead of an index when AnalyticsWrapper has no config or the config reports
     * itself disabled; otherwise the stored index, boxed.
     */
    public static Integer getOptionalSessionIdx(Context context) {
        boolean hidden = AnalyticsWrapper.config == null || AnalyticsWrapper.config.isDisabled();
        return hidden ? null : Integer.valueOf(getSessionIdx(context));
    }

    /**
     * Post and team ids are sent unsanitized, as in trackHackatonSaveAndShare.
     */
    public static void trackPleaseInstallFb(Context context, String postId, String teamId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("post_id", postId);
        builder.put("team_id", teamId);
        manager.track("please_install_fb", builder.params, false, false);
    }

    /**
     * legacyId is sanitized, while localIdentifier is passed as is.
     */
    public static void trackRecentRemoved(Context context, String legacyId, String localIdentifier) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("legacyId", sanitizeParam(legacyId));
        builder.put("localIdentifier", localIdentifier);
        manager.track("recent_removed", builder.params, false, false);
    }

    /**
     * Uses the key legacy_id, unlike the legacyId key used by most other trackers here, so queries
     * on this event must use that spelling.
     */
    public static void trackTabSelected(Context context, String legacyId, String from) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("legacy_id", sanitizeParam(legacyId));
        builder.put("from", from);
        manager.track("tab_selected", builder.params, false, false);
    }

    /**
     * Shares its id and type keys with trackWarningDialogDone and trackWarningDialogSwitch.
     */
    public static void trackWarningDialogShown(Context context, String type, String id) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("id", id);
        builder.put("type", type);
        manager.track("warning_dialog_shown", builder.params, false, false);
    }

    /**
     * Short form of wv_callback; trackWvCallbackFull sends the same event name with more fields.
     */
    public static void trackWvCallback(Context context, String action, String tab) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("action", action);
        builder.put("tab", tab);
        manager.track("wv_callback", builder.params, false, false);
    }

    /**
     * Banner id and placement are sent as given.
     */
    public static void trackWvClose(Context context, String bannerId, String placement) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("bannerId", bannerId);
        builder.put("placement", placement);
        manager.track("wv_close", builder.params, false, false);
    }

    /**
     * The request method and placement are sent as given; trackWvBannerReceived reports the
     * answer.
     */
    public static void trackWvBannerRequested(Context context, String requestMethod, String placement) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("requestMethod", requestMethod);
        builder.put("placement", placement);
        manager.track("wv_banner_requested", builder.params, false, false);
    }

    /**
     * The iws value is passed through unchanged, as in the other photo chooser tag trackers.
     */
    public static void trackPhotoChooserTagsRequested(Context context, String iws) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("iws", iws);
        manager.track("photo_chooser_tags_requested", builder.params, false, false);
    }

    /**
     * Sends save_and_share with provider fixed to download. trackSaveAndShare and
     * trackShareItemSaveAndShare send the same event name with other fields.
     */
    public static void trackDownloadSaveAndShare(Context context) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("provider", "download");
        manager.track("save_and_share", builder.params, false, false);
    }

    /**
     * The template id is sanitized before sending.
     */
    public static void trackShareToInstagram(Context context, String templateLegacyId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("templateLegacyId", sanitizeParam(templateLegacyId));
        manager.track("share_to_instagram", builder.params, false, false);
    }

    /**
     * Shares the localIdentifier key with trackSimilarPhotosShown and trackSimilarPhotosReceived.
     */
    public static void trackSimilarPhotosRequested(Context context, String localIdentifier) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("localIdentifier", localIdentifier);
        manager.track("similar_photos_requested", builder.params, false, false);
    }

    public static void trackSimilarPhotosShown(Context context, String localIdentifier) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("localIdentifier", localIdentifier);
        manager.track("similar_photos_shown", builder.params, false, false);
    }

    /**
     * templateLegacyId is not sanitized here, unlike trackShareToInstagram.
     */
    public static void trackTextAddRemoved(Context context, String templateLegacyId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("templateLegacyId", templateLegacyId);
        manager.track("text_add_removed", builder.params, false, false);
    }

    /**
     * Same unsanitized template id as trackTextAddRemoved and trackTextAddDone.
     */
    public static void trackTextAddStart(Context context, String templateLegacyId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("templateLegacyId", templateLegacyId);
        manager.track("text_add_start", builder.params, false, false);
    }

    /**
     * Product id and purchase token are sent as given, with no truncation.
     */
    public static void trackLastSubscriptionFound(Context context, String productId, String token) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("product_id", productId);
        builder.put("token", token);
        manager.track("last_subscription_found", builder.params, false, false);
    }

    /**
     * Same parameters as trackLastSubscriptionFound under the request event.
     */
    public static void trackLastSubscriptionRequested(Context context, String productId, String token) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("product_id", productId);
        builder.put("token", token);
        manager.track("last_subscription_requested", builder.params, false, false);
    }

    /**
     * Sanitized composition id only.
     */
    public static void trackCompositionUnlike(Context context, String compositionId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("compositionId", sanitizeParam(compositionId));
        manager.track("composition_unlike", builder.params, false, false);
    }

    /**
     * No parameters: the params of a fresh, empty builder are sent.
     */
    public static void trackInappRequested(Context context) {
        AnalyticsWrapper.getManager(context).track("inapp_requested", EventParams.builder().params, false, false);
    }

    /**
     * The screen name is passed by the caller rather than derived from an activity.
     */
    public static void trackStickersKbdSetupShown(Context context, String screenName) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("screenName", screenName);
        manager.track("stickers_kbd_setup_shown", builder.params, false, false);
    }

    /**
     * iws passed through unchanged.
     */
    public static void trackPhotoChooserSearchTapped(Context context, String iws) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("iws", iws);
        manager.track("photo_chooser_search_tapped", builder.params, false, false);
    }

    /**
     * Sanitized legacy id only.
     */
    public static void trackPhotoChooserTabSelected(Context context, String legacyId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("legacyId", sanitizeParam(legacyId));
        manager.track("photo_chooser_tab_selected", builder.params, false, false);
    }

    /**
     * from is fixed to feed, matching trackTagsReceivedFail.
     */
    public static void trackTagsRequested(Context context) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("from", "feed");
        manager.track("tags_requested", builder.params, false, false);
    }

    /**
     * Sanitized composition id only.
     */
    public static void trackCommentsTapped(Context context, String compositionId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("compositionId", sanitizeParam(compositionId));
        manager.track("comments_tapped", builder.params, false, false);
    }

    /**
     * The failure description is cut to 40 characters by truncateParam; the sku is sent whole.
     */
    public static void trackInappPurchasedFail(Context context, String description, String sku) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("description", truncateParam(description));
        builder.put("sku", sku);
        manager.track("inapp_purchased_fail", builder.params, false, false);
    }

    /**
     * Same truncation rule as trackInappPurchasedFail.
     */
    public static void trackInappRequestedFail(Context context, String description, String sku) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("description", truncateParam(description));
        builder.put("sku", sku);
        manager.track("inapp_requested_fail", builder.params, false, false);
    }

    /**
     * Serializes the current notification status with Gson, writing Boolean fields as integers
     * through BooleanToIntSerializer, then replaces spaces via sanitizeParam. When the result is
     * still longer than PARAM_LIMIT, an IllegalStateException is built, printed and logged, yet
     * the full string is returned anyway; an empty result is returned as is.
     */
    public static String getNotificationStatusJson(Context context) {
        NotificationUtils.NotificationStatus status = new NotificationUtils.NotificationStatus(context);
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Boolean.class, JsonUtils.BooleanToIntSerializer.getInstance());
        String result = gsonBuilder.create().toJson(status);
        if (!TextUtils.isEmpty(result)) {
            result = sanitizeParam(result);
            if (result.length() > PARAM_LIMIT) {
                RuntimeException exception = new IllegalStateException(
                        "notification status json string has more than 40 characters: " + result);
                exception.printStackTrace();
                AnalyticsUtils.logException(exception, context);
            }
        }
        return result;
    }

    public static void trackComboBuilderDoneTapped(Context context) {
        // Uses the shared EventParams.EMPTY instance rather than a fresh builder.
        AnalyticsWrapper.getManager(context).track("combo_builder_done_tapped", EventParams.EMPTY, false, false);
    }

    /**
     * The template name is sent unsanitized.
     */
    public static void trackSmartEffectSelected(Context context, String templateName) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("template_name", templateName);
        manager.track("smart_effect_selected", builder.params, false, false);
    }

    /**
     * Both template ids are sanitized; counter is written as a decimal string.
     */
    public static void trackVoteShown(Context context, String leftTemplateLegacyId, String rightTemplateLegacyId,
                                      int counter) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("leftTemplateLegacyId", sanitizeParam(leftTemplateLegacyId));
        builder.put("rightTemplateLegacyId", sanitizeParam(rightTemplateLegacyId));
        builder.params.map.put("counter", Integer.toString(counter));
        manager.track("vote_shown", builder.params, false, false);
    }

    /**
     * Null and strings of up to 40 characters come back unchanged; a 55-character string becomes
     * its first 40 characters.
     */
    public static String truncateParam(String string) {
        return string != null && string.length() > PARAM_LIMIT ? string.substring(0, PARAM_LIMIT) : string;
    }

    /**
     * tag, from and comment id are sent as given.
     */
    public static void trackTagSearchDone(Context context, String tag, String from, String commentId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("tag", tag);
        builder.put("from", from);
        builder.put("comment_id", commentId);
        manager.track("tag_search_done", builder.params, false, false);
    }

    /**
     * The emotion is sent as given.
     */
    public static void trackColorCorrectionStart(Context context, String emotion) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("emotion", emotion);
        manager.track("color_correction_start", builder.params, false, false);
    }

    /**
     * Sanitized composition id only.
     */
    public static void trackStickersKbdCompositionFinish(Context context, String compositionId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("compositionId", sanitizeParam(compositionId));
        manager.track("stickers_kbd_composition_finish", builder.params, false, false);
    }

    /**
     * The description is sent untruncated here, unlike the inapp failure trackers.
     */
    public static void trackRecommendationFailed(Context context, String description) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("description", description);
        manager.track("recommendation_failed", builder.params, false, false);
    }

    /**
     * Same screen name field as the setup shown and done events.
     */
    public static void trackStickersKbdSetupFail(Context context, String screenName) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("screenName", screenName);
        manager.track("stickers_kbd_setup_fail", builder.params, false, false);
    }

    /**
     * The postprocessing flag only selects between two event names; the parameters are the same
     * for both.
     */
    public static void trackPhotoChooserDeleted(Context context, boolean postprocessing, String legacyId,
                                                int position) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        String event = postprocessing ? "postprocessing_photo_chooser_deleted" : "photo_chooser_deleted";
        EventParams.Builder builder = EventParams.builder();
        builder.put("legacyId", sanitizeParam(legacyId));
        builder.params.map.put("position", Integer.toString(position));
        manager.track(event, builder.params, false, false);
    }

    /**
     * Current and previous emotion are sent side by side.
     */
    public static void trackStickersKbdEditorEmotionView(Context context, String emotion, String oldEmotion) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("emotion", emotion);
        builder.put("oldEmotion", oldEmotion);
        manager.track("stickers_kbd_editor_emotion_view", builder.params, false, false);
    }

    /**
     * The pack name is sent as given.
     */
    public static void trackStickersKbdGenerateMoreFinish(Context context, String packName) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("packName", packName);
        manager.track("stickers_kbd_generate_more_finish", builder.params, false, false);
    }

    /**
     * No parameters.
     */
    public static void trackMaskEditorOpened(Context context) {
        AnalyticsWrapper.getManager(context).track("mask_editor_opened", EventParams.builder().params, false, false);
    }

    public static void trackNeuroPortraitsStyleScreenShown(Context context) {
        AnalyticsWrapper.getManager(context).track("neuro_portraits_style_screen_shown",
                EventParams.builder().params, false, false);
    }

    public static void trackNeuroPortraitsTutorialShown(Context context) {
        AnalyticsWrapper.getManager(context).track("neuro_portraits_tutorial_shown",
                EventParams.builder().params, false, false);
    }

    /**
     * iws passed through unchanged.
     */
    public static void trackPhotoChooserTagsReceived(Context context, String iws) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("iws", iws);
        manager.track("photo_chooser_tags_received", builder.params, false, false);
    }

    /**
     * Adds the chosen action to the id and type sent by trackWarningDialogShown.
     */
    public static void trackWarningDialogDone(Context context, String type, String id, String action) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("id", id);
        builder.put("type", type);
        builder.put("action", action);
        manager.track("warning_dialog_done", builder.params, false, false);
    }

    /**
     * owner is fixed to the Description label here, matching trackEditComment.
     */
    public static void trackEditCommentTapped(Context context, String compositionId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("compositionId", sanitizeParam(compositionId));
        builder.put("owner", CommentOwner.Description.value);
        manager.track("edit_comment_tapped", builder.params, false, false);
    }

    /**
     * No parameters.
     */
    public static void trackEasterEggDialogShown(Context context) {
        AnalyticsWrapper.getManager(context).track("easter_egg_dialog_shown", EventParams.builder().params, false, false);
    }

    public static void trackFeedbackTapped(Context context) {
        AnalyticsWrapper.getManager(context).track("feedback_tapped", EventParams.builder().params, false, false);
    }

    public static void trackStickersKbdRecRequest(Context context) {
        AnalyticsWrapper.getManager(context).track("stickers_kbd_rec_request", EventParams.builder().params, false, false);
    }

    public static void trackRecommendationRequested(Context context) {
        AnalyticsWrapper.getManager(context).track("recommendation_requested", EventParams.builder().params, false, false);
    }

    /**
     * Sends the same side ids and counter as trackVoteShown plus the selected template id, all
     * three ids sanitized.
     */
    public static void trackVoteDone(Context context, String selectedTemplateLegacyId, String leftTemplateLegacyId,
                                     String rightTemplateLegacyId, int counter) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("selectedTemplateLegacyId", sanitizeParam(selectedTemplateLegacyId));
        builder.put("leftTemplateLegacyId", sanitizeParam(leftTemplateLegacyId));
        builder.put("rightTemplateLegacyId", sanitizeParam(rightTemplateLegacyId));
        builder.params.map.put("counter", Integer.toString(counter));
        manager.track("vote_done", builder.params, false, false);
    }

    /**
     * true reports from start, false reports from question.
     */
    public static void trackStartTutorialShown(Context context, boolean fromStart) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("from", fromStart ? "start" : "question");
        manager.track("start_tutorial_shown", builder.params, false, false);
    }

    /**
     * true reports from camera, false from gallery.
     */
    public static void trackNeuroPortraitsPhotoChooserShown(Context context, boolean camera) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("from", camera ? "camera" : "gallery");
        manager.track("neuro_portraits_photo_chooser_screen_shown", builder.params, false, false);
    }

    /**
     * The boolean result is encoded as 1 or 0.
     */
    public static void trackNeuroPortraitsTutorialClosed(Context context, boolean result) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("result", Integer.toString(result ? 1 : 0));
        manager.track("neuro_portraits_tutorial_closed", builder.params, false, false);
    }

    /**
     * No parameters.
     */
    public static void trackCreateTemplateButtonTapped(Context context) {
        AnalyticsWrapper.getManager(context).track("create_template_button_tapped",
                EventParams.builder().params, false, false);
    }

    /**
     * Both tab names are sent as given.
     */
    public static void trackStickersKbdTabSelected(Context context, String name, String secondName) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("name", name);
        builder.put("secondName", secondName);
        manager.track("stickers_kbd_tab_selected", builder.params, false, false);
    }

    /**
     * The status code is converted with String.valueOf and sent through put; from is fixed to
     * feed.
     */
    public static void trackTagsReceivedFail(Context context, int statusCode, String description) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("from", "feed");
        builder.put("statusCode", String.valueOf(statusCode));
        builder.put("desc", description);
        manager.track("tags_received_fail", builder.params, false, false);
    }

    /**
     * Same sanitized composition id and Description owner as trackEditCommentTapped.
     */
    public static void trackEditComment(Context context, String compositionId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("compositionId", sanitizeParam(compositionId));
        builder.put("owner", CommentOwner.Description.value);
        manager.track("edit_comment", builder.params, false, false);
    }

    /**
     * afterApply chooses between after_apply and start. trackStickersTabState sends this event
     * with the same state values but without value2.
     */
    public static void trackStickersTabViews(Context context, boolean afterApply, String value2) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("state", afterApply ? "after_apply" : "start");
        builder.put("value2", value2);
        manager.track("stickers_tab_views", builder.params, false, false);
    }

    /**
     * photosCount goes through put as a string, unlike most counts here, which are written
     * straight into the map.
     */
    public static void trackAlbumSelected(Context context, String legacyId, String albumName, int photosCount) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("legacyId", sanitizeParam(legacyId));
        builder.put("albumName", albumName);
        builder.put("photosCount", Integer.toString(photosCount));
        manager.track("album_selected", builder.params, false, false);
    }

    /**
     * fromToggle picks toggle, otherwise settings.
     */
    public static void trackStickersKbdSetupDone(Context context, String screenName, boolean fromToggle) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("from", fromToggle ? "toggle" : "settings");
        builder.put("screenName", screenName);
        manager.track("stickers_kbd_setup_done", builder.params, false, false);
    }

    /**
     * Adds the notification status JSON from getNotificationStatusJson, which is sent even when it
     * exceeded 40 characters and was logged.
     */
    public static void trackPushExtReceived(Context context, boolean valid, String v1, String v2, String action) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("valid", valid);
        builder.put("v1", v1);
        builder.put("v2", v2);
        builder.put("action", action);
        builder.put("notificationStatus", getNotificationStatusJson(context));
        manager.track("pushext_received", builder.params, false, false);
    }

    /**
     * Tag name, origin and iws are sent as given.
     */
    public static void trackPhotoChooserTagSearchDone(Context context, String tagName, String from, String iws) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("tag_name", tagName);
        builder.put("from", from);
        builder.put("iws", iws);
        manager.track("photo_chooser_tag_search_done", builder.params, false, false);
    }

    /**
     * No parameters.
     */
    public static void trackDumpPhotoDialogShown(Context context) {
        AnalyticsWrapper.getManager(context).track("dump_photo_dialog_shown", EventParams.builder().params, false, false);
    }

    /**
     * Sends the current legacy id with up to three earlier ones; none of them is sanitized here.
     */
    public static void trackPostprocessingSaveAndShare(Context context, String legacyId, String provider,
                                                       String baseType, String lastLegacyId, String lastLegacyId2,
                                                       String lastLegacyId3) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("legacyId", legacyId);
        builder.put("provider", provider);
        builder.put("baseType", baseType);
        builder.put("lastLegacyId", lastLegacyId);
        builder.put("lastLegacyId2", lastLegacyId2);
        builder.put("lastLegacyId3", lastLegacyId3);
        manager.track("postptocessing_save_and_share", builder.params, false, false);
    }

    /**
     * accept maps to accept, otherwise decline, under the key allow.
     */
    public static void trackStickersKbdRecAnswer(Context context, boolean accept) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("allow", accept ? "accept" : "decline");
        manager.track("stickers_kbd_rec_answer", builder.params, false, false);
    }

    /**
     * Reports a failed image download together with the screen that was current at the time. The
     * url is split into at most five 40-character parts, url_part1 to url_part5, so up to 200
     * characters are kept; the error description is truncated to 40.
     */
    public static void trackImageDownloadError(Context context, String url, String errorDescription) {
        // When no current screen is known, the visible screen name is sent as null instead of
        // being resolved.
        String currentScreenName = AnalyticsWrapper.getScreenNames(context).current;
        String visibleScreenName = currentScreenName != null
                ? AnalyticsUtils.getScreenName(context, currentScreenName) : null;
        EventParams.Builder builder = EventParams.builder();
        builder.put("visibleScreenName", visibleScreenName);
        builder.put("errorDescription", truncateParam(errorDescription));
        putChunkedParams(builder, "url_part", 5, url);
        AnalyticsWrapper.getManager(context).track("image_download_error", builder.params, false, false);
    }

    /**
     * success is encoded as 1 or 0.
     */
    public static void trackStickersKbdEditorEmotionApply(Context context, String emotion, boolean success) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("emotion", emotion);
        builder.params.map.put("success", Integer.toString(success ? 1 : 0));
        manager.track("stickers_kbd_editor_emotion_apply", builder.params, false, false);
    }

    /**
     * Stores the moment the app went to the background, which trackAppBecomeActive compares with
     * its 30-minute threshold. It is the only tracker here that forwards a caller-chosen value,
     * delayed, as the third argument of track.
     */
    public static void trackAppEnterBackground(Context context, String className, String reason, boolean delayed) {
        String screenName = AnalyticsUtils.getScreenName(context, className);
        KbdNotificationHelper.onAppBackground(context, className);
        // The time is saved before the event is tracked, so a quick return to the foreground
        // already sees it.
        context.getSharedPreferences("VMNorveniaAnalyticProv", Context.MODE_PRIVATE).edit()
                .putLong("prefs_session_time", System.currentTimeMillis()).apply();
        EventParams.Builder builder = EventParams.builder();
        builder.put("screenName", screenName);
        builder.put("reason", reason);
        builder.put("activityFullName", className);
        AnalyticsWrapper.getManager(context).track("app_enter_background", builder.params, delayed, false);
    }

    public static void trackPhotoUploaded(Context context, int httpStatusCode, String url, String localIdentifier) {
        // A failure while shortening, such as a url without a dot or with its last dot before the
        // last slash, throws from substring and is ignored, leaving the url unchanged. Example:
        // dir/photo.jpg becomes photo.
        try {
            if (UtilsCommon.isEmpty(url)) {
                url = null;
            } else {
                // keep only the file name without extension
                url = url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.'));
            }
        } catch (Throwable ignore) {
        }
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        // The HTTP status code is written as a decimal string.
        builder.params.map.put("httpStatusCode", Integer.toString(httpStatusCode));
        builder.put("url", url);
        builder.put("localIdentifier", localIdentifier);
        manager.track("photo_uploaded", builder.params, false, false);
    }

    /**
     * success is encoded as 1 or 0; the description is not truncated.
     */
    public static void trackStickersTabStickerpackEffectApply(Context context, boolean success, String description) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("success", Integer.toString(success ? 1 : 0));
        builder.put("description", description);
        manager.track("stickers_tab_stickerpack_effect_apply", builder.params, false, false);
    }

    /**
     * up true reports from up, false reports from back; trackActivityBackButton supplies the
     * screen name from an activity.
     */
    public static void trackBackButton(Context context, boolean up, String screenName) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("screenName", screenName);
        builder.put("from", up ? "up" : "back");
        manager.track("back_button", builder.params, false, false);
    }

    /**
     * The step id is written as a decimal string, the step name as given.
     */
    public static void trackStickersKbdTutorialSkip(Context context, int stepId, String stepName) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("stepId", Integer.toString(stepId));
        builder.put("stepName", stepName);
        manager.track("stickers_kbd_tutorial_skip", builder.params, false, false);
    }

    /**
     * The foreground flag goes to put as a boolean here, whereas trackPushError encodes its
     * nullable flag as 1 or 0 itself.
     */
    public static void trackPushReceived(Context context, boolean isInForeground, String v1, String v2,
                                         String action) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("isAppInForeground", isInForeground);
        builder.put("v1", v1);
        builder.put("v2", v2);
        builder.put("action", action);
        manager.track("push_received", builder.params, false, false);
    }

    /**
     * No parameters.
     */
    public static void trackPermissionFilesDialogShown(Context context) {
        AnalyticsWrapper.getManager(context).track("permission_files_dialog_shown",
                EventParams.builder().params, false, false);
    }

    /**
     * Sends one screen transition. The duration is turned into whole seconds by integer division,
     * so 2,999 ms reports 2 and anything below 1,000 ms reports 0. orientation holds tablet or
     * phone from Utils.isTablet, not the screen rotation.
     */
    public static void trackActivity(Context context, String fromName, String toName, long durationMs) {
        String fromScreenName = AnalyticsUtils.getScreenName(context, fromName);
        String toScreenName = AnalyticsUtils.getScreenName(context, toName);
        String durationString = Long.toString(durationMs / 1000L);
        String orientation = Utils.isTablet() ? "tablet" : "phone";
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("screenName", fromScreenName);
        builder.put("nextScreenName", toScreenName);
        builder.put("durationString", durationString);
        builder.put("orientation", orientation);
        manager.track("activity", builder.params, false, false);
    }

    /**
     * The resulting text length is written as a decimal string; the template id is not sanitized.
     */
    public static void trackTextAddDone(Context context, String templateLegacyId, int resultTextLength) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("templateLegacyId", templateLegacyId);
        builder.params.map.put("result_text_length", Integer.toString(resultTextLength));
        manager.track("text_add_done", builder.params, false, false);
    }

    /**
     * state is encoded as 1 or 0.
     */
    public static void trackStickersKbdRecAction(Context context, boolean state) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("state", Integer.toString(state ? 1 : 0));
        manager.track("stickers_kbd_rec_action", builder.params, false, false);
    }

    /**
     * The style id is sent under the plain key id.
     */
    public static void trackNeuroPortraitsStyleSelected(Context context, int styleId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("id", Integer.toString(styleId));
        manager.track("neuro_portraits_style_selected", builder.params, false, false);
    }

    /**
     * Reports the moment before a postprocessing effect is applied. Template, postprocessing
     * template and tab ids are sanitized, and type is reduced to its label, so type must not be
     * null.
     */
    public static void trackPostprocessingFilterEffectBeforeApply(Context context, String templateLegacyId,
                                                                  String postprocessingTemplateLegacyId,
                                                                  int postprocessingIndex, String tabLegacyId,
                                                                  PostprocessingSourceType type, String trackingInfo,
                                                                  Integer adProcessingNumber) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("templateLegacyId", sanitizeParam(templateLegacyId));
        builder.put("postprocessingTemplateLegacyId", sanitizeParam(postprocessingTemplateLegacyId));
        builder.params.map.put("postprocessingIndex", Integer.toString(postprocessingIndex));
        builder.put("tabLegacyId", sanitizeParam(tabLegacyId));
        builder.put("type", type.value);
        builder.put("trackingInfo", trackingInfo);
        builder.put("adProcessingNumber", adProcessingNumber);
        manager.track("postprocessing_filter_effect_before_apply", builder.params, false, false);
    }

    /**
     * The postprocessing flag only picks the event name, as in trackPhotoChooserDeleted.
     */
    public static void trackPhotoChooserAdded(Context context, boolean postprocessing, String legacyId,
                                              int position) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        String event = postprocessing ? "postprocessing_photo_chooser_added" : "photo_chooser_added";
        EventParams.Builder builder = EventParams.builder();
        builder.put("legacyId", sanitizeParam(legacyId));
        builder.params.map.put("position", Integer.toString(position));
        manager.track(event, builder.params, false, false);
    }

    /**
     * from must not be null because its value is read; groupName is sanitized.
     */
    public static void trackCategorySelected(Context context, String groupName, CategorySelectedFrom from) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("groupName", sanitizeParam(groupName));
        builder.put("from", from.value);
        manager.track("category_selected", builder.params, false, false);
    }

    /**
     * success maps to state 1, failure to state 2.
     */
    public static void trackStickersTabResultShown(Context context, boolean success, String value2) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("state", success ? "1" : "2");
        builder.put("value2", value2);
        manager.track("stickers_tab_result_shown", builder.params, false, false);
    }

    /**
     * The source enum's label goes into groupName, not a from key; variants is written as 1 or 0.
     */
    public static void trackTemplateSelected(Context context, String legacyId, TemplateSelectedFrom from,
                                             String sourceLegacyId, boolean variants) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("legacyId", sanitizeParam(legacyId));
        builder.put("groupName", sanitizeParam(from.value));
        builder.put("sourceLegacyId", sanitizeParam(sourceLegacyId));
        builder.params.map.put("variants", Integer.toString(variants ? 1 : 0));
        manager.track("template_selected", builder.params, false, false);
    }

    /**
     * No parameters.
     */
    public static void trackConstructSaveAndShareButtonTapped(Context context) {
        AnalyticsWrapper.getManager(context).track("construct_save_and_share_button_tapped",
                EventParams.builder().params, false, false);
    }

    /**
     * Same id key as trackNeuroPortraitsStyleSelected.
     */
    public static void trackNeuroPortraitsStyleApplied(Context context, int styleId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("id", Integer.toString(styleId));
        manager.track("neuro_portraits_style_applied", builder.params, false, false);
    }

    /**
     * isEdit is encoded as 1 or 0; both ids are sanitized.
     */
    public static void trackPostprocessingPhotoChooserShown(Context context, String templateLegacyId,
                                                            String postprocessingTemplateLegacyId, boolean isEdit) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("templateLegacyId", sanitizeParam(templateLegacyId));
        builder.put("postprocessingTemplateLegacyId", sanitizeParam(postprocessingTemplateLegacyId));
        builder.params.map.put("isEdit", Integer.toString(isEdit ? 1 : 0));
        manager.track("postprocessing_photo_chooser_shown", builder.params, false, false);
    }

    /**
     * Adds the cause to the product id and token sent by the other last subscription events.
     */
    public static void trackLastSubscriptionForgotten(Context context, String productId, String token, String cause) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("product_id", productId);
        builder.put("cause", cause);
        builder.put("token", token);
        manager.track("last_subscription_forgotten", builder.params, false, false);
    }

    /**
     * Sanitized composition id only.
     */
    public static void trackAddDescription(Context context, String compositionId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("compositionId", sanitizeParam(compositionId));
        manager.track("add_description", builder.params, false, false);
    }

    /**
     * model must not be null; its processing legacy id, sanitized, identifies the template. The ad
     * processing number may be null and is passed through.
     */
    public static void trackTemplateBeforeApply(Context context, TemplateModel model, Integer adProcessingNumber) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("legacyId", sanitizeParam(model.getProcessingLegacyId()));
        builder.put("adProcessingNumber", adProcessingNumber);
        manager.track("template_before_apply", builder.params, false, false);
    }

    /**
     * The image number is written as a decimal string.
     */
    public static void trackPostprocessingPhotoSelected(Context context, String legacyId, String from, String localId,
                                                        int imageNum) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("legacyId", sanitizeParam(legacyId));
        builder.put("from", from);
        builder.put("localId", localId);
        builder.params.map.put("imageNum", Integer.toString(imageNum));
        manager.track("postprocessing_photo_selected", builder.params, false, false);
    }

    /**
     * Derives the screen name from the activity and delegates to trackMenuItemTapped.
     */
    public static void trackActivityMenuItemTapped(Activity activity, String action, String menuName, String content,
                                                   String uid) {
        trackMenuItemTapped(activity, action, menuName, AnalyticsUtils.getActivityScreenName(activity), content, uid);
    }

    /**
     * switch_name is fixed to dont_ask; on maps to on or off.
     */
    public static void trackWarningDialogSwitch(Context context, String type, String id, boolean on) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("id", id);
        builder.put("type", type);
        builder.put("state", on ? "on" : "off");
        builder.put("switch_name", "dont_ask");
        manager.track("warning_dialog_switch", builder.params, false, false);
    }

    /**
     * Removes a trailing _result.jpeg, 12 characters, so abc_result.jpeg becomes abc. A string of
     * exactly 12 characters comes back unchanged because the length must exceed 12, and null
     * passes through.
     */
    public static String stripResultSuffix(String url) {
        return url != null && url.length() > 12 && url.substring(url.length() - 12).equals("_result.jpeg")
                ? url.substring(0, url.length() - 12) : url;
    }

    /**
     * trackingInfo is the result url without its _result.jpeg suffix; the emotion id may be null.
     */
    public static void trackTemplateAfterApply(Context context, TemplateModel model, boolean success,
                                               String resultUrl, Integer emotionId) {
        String trackingInfo = stripResultSuffix(resultUrl);
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("legacyId", sanitizeParam(model.getProcessingLegacyId()));
        builder.put("success", success);
        builder.put("trackingInfo", trackingInfo);
        builder.put("emotion_id", emotionId);
        manager.track("template_after_apply", builder.params, false, false);
    }

    /**
     * Same up or back rule as trackBackButton under the editor event.
     */
    public static void trackStickersKbdEditorBackButton(Context context, String screenName, boolean up) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("screenName", screenName);
        builder.put("from", up ? "up" : "back");
        manager.track("stickers_kbd_editor_back_button", builder.params, false, false);
    }

    /**
     * All three indexes are written as decimal strings.
     */
    public static void trackConstructResultShown(Context context, String templateLegacyId, int stepIndex,
                                                 int variantIndex, int maxStepsIndex) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("templateLegacyId", sanitizeParam(templateLegacyId));
        builder.params.map.put("stepIndex", Integer.toString(stepIndex));
        builder.params.map.put("variantIndex", Integer.toString(variantIndex));
        builder.params.map.put("maxStepsIndex", Integer.toString(maxStepsIndex));
        manager.track("construct_result_shown", builder.params, false, false);
    }

    /**
     * Records image sizes at three points of processing. Each size is written as width x height,
     * for example 1080x1920, or as -1 when it is null or either side is zero or negative. A null
     * processing time becomes the string -1, while a known time is passed as a Long; the uploaded
     * url is cut to its last path segment.
     */
    public static void trackImageProcessingParams(Context context, TemplateModel model, Size originalSize,
                                                  Size uploadedSize, Size resultSize, String cropOrType,
                                                  Long processingTime, Uri uploadedUri) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("legacyId", sanitizeParam(model.getProcessingLegacyId()));
        builder.put("originalImageSize",
                originalSize != null && originalSize.width > 0 && originalSize.height > 0
                        ? originalSize.width + "x" + originalSize.height : "-1");
        builder.put("uploadedImageSize",
                uploadedSize != null && uploadedSize.width > 0 && uploadedSize.height > 0
                        ? uploadedSize.width + "x" + uploadedSize.height : "-1");
        builder.put("resultImageSize",
                resultSize != null && resultSize.width > 0 && resultSize.height > 0
                        ? resultSize.width + "x" + resultSize.height : "-1");
        builder.put("cropOrType", cropOrType);
        builder.put("serverProcessingTime", processingTime == null ? "-1" : processingTime);
        builder.put("uploadedUrl", UtilsCommon.isEmptyUri(uploadedUri) ? null : uploadedUri.getLastPathSegment());
        manager.track("image_processing_params", builder.params, false, false);
    }

    /**
     * success is encoded as 1 or 0.
     */
    public static void trackStickersKbdEditorEmotionResultShown(Context context, boolean success, String description) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("success", Integer.toString(success ? 1 : 0));
        builder.put("description", description);
        manager.track("stickers_kbd_editor_emotion_result_shown", builder.params, false, false);
    }

    /**
     * true reports stickers_kbd, false reports photolab.
     */
    public static void trackStickersKbdWhitelistOpened(Context context, boolean fromKeyboard) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("from", fromKeyboard ? "stickers_kbd" : "photolab");
        manager.track("stickers_kbd_whitelist_opened", builder.params, false, false);
    }

    /**
     * Both indexes written as decimal strings.
     */
    public static void trackConstructDeletePhoto(Context context, int variantIndex, int maxStepsIndex) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("variantIndex", Integer.toString(variantIndex));
        builder.params.map.put("maxStepsIndex", Integer.toString(maxStepsIndex));
        manager.track("construct_delete_photo", builder.params, false, false);
    }

    /**
     * hasMasks is encoded as 1 or 0; model must not be null.
     */
    public static void trackResultScreenShown(Context context, TemplateModel model, boolean hasMasks) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("templateLegacyId", sanitizeParam(model.getProcessingLegacyId()));
        builder.params.map.put("hasMasks", Integer.toString(hasMasks ? 1 : 0));
        manager.track("result_screen_shown", builder.params, false, false);
    }

    /**
     * Same step fields as trackStickersKbdTutorialSkip.
     */
    public static void trackStickersKbdTutorialShownStep(Context context, int stepId, String stepName) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("stepId", Integer.toString(stepId));
        builder.put("stepName", stepName);
        manager.track("stickers_kbd_tutorial_shown_step", builder.params, false, false);
    }

    /**
     * Routes a processing failure by the kind of analytics info. Composition info goes to
     * trackCompositionProcessFailed with no template id and step 0; any other info is cast to
     * ProcessingAnalyticsInfo, so it must be of that type, and is reported under a name chosen by
     * its processing type.
     */
    public static void trackProcessingFailed(Context context, AnalyticsInfo info, ProcessingStage stage,
                                             String statusCode, String description) {
        if (info instanceof CompositionAnalyticsInfo) {
            trackCompositionProcessFailed(context, ((CompositionAnalyticsInfo) info).compositionAnalyticsId, null, 0,
                    stage, statusCode, description);
        } else {
            ProcessingAnalyticsInfo processingAnalytics = (ProcessingAnalyticsInfo) info;
            ProcessingType processingType = info.processingType;
            // Gif, neuro and constructor processing count as postprocessing; this decides both the
            // event name and whether numPhotos is filled.
            boolean postprocessing = processingType == ProcessingType.PostprocessingGif
                    || processingType == ProcessingType.PostprocessingNeuro
                    || processingType == ProcessingType.Constructor;
            // Constructor is tested first, so it gets construct_process_failed even though it also
            // counts as postprocessing. PostprocessingGif yields
            // postprocessing_filter_process_failed, and Template yields process_failed.
            String eventName = info.processingType == ProcessingType.Constructor ? "construct_process_failed"
                    : postprocessing ? "postprocessing_filter_process_failed" : "process_failed";
            VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
            EventParams.Builder builder = EventParams.builder();
            builder.put("templateLegacyId", sanitizeParam(processingAnalytics.templateLegacyId));
            builder.put("stage", stage.value);
            builder.put("statusCode", statusCode);
            builder.put("desc", description);
            builder.put("procType", info.processingType.value);
            // Milliseconds since the stored start; a start at T and a failure at T + 4,500 give
            // duration 4500.
            long duration = System.currentTimeMillis() - processingAnalytics.startTime;
            builder.params.map.put("duration", Long.toString(duration));
            // Postprocessing failures send null for the photo count.
            builder.put("numPhotos", postprocessing ? null : processingAnalytics.numberOfPhotos);
            manager.track(eventName, builder.params, false, false);
        }
    }

    /**
     * Sanitized composition id plus the caller's origin.
     */
    public static void trackCompositionSaveAndShareButtonTapped(Context context, String compositionId, String from) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("compositionId", sanitizeParam(compositionId));
        builder.put("from", from);
        manager.track("composition_save_and_share_button_tapped", builder.params, false, false);
    }

    /**
     * compositionId is an int here and written as a decimal string, unlike the sanitized String
     * ids of the composition trackers.
     */
    public static void trackStickersTabStickerEffectApply(Context context, boolean success, int compositionId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("compositionId", Integer.toString(compositionId));
        builder.params.map.put("success", Integer.toString(success ? 1 : 0));
        manager.track("stickers_tab_sticker_effect_apply", builder.params, false, false);
    }

    /**
     * feedType is sent through toString, so it must not be null; trackCompositionList uses
     * String.valueOf and accepts null.
     */
    public static void trackCompositionListLoad(Context context, FeedFragment.FeedType feedType, String tag) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("feedType", feedType.toString());
        builder.put("tag", tag);
        manager.track("composition_list_load", builder.params, false, false);
    }

    /**
     * The ad processing number may be null.
     */
    public static void trackWvBannerButtonTapped(Context context, String productId, String bannerId, String placement,
                                                 Integer adProcessingNumber) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("productId", productId);
        builder.put("bannerId", bannerId);
        builder.put("placement", placement);
        builder.put("adProcessingNumber", adProcessingNumber);
        manager.track("wv_banner_button_tapped", builder.params, false, false);
    }

    /**
     * Same id key as the style trackers.
     */
    public static void trackNeuroPortraitsLayoutSelected(Context context, int layoutId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("id", Integer.toString(layoutId));
        manager.track("neuro_portraits_layout_selected", builder.params, false, false);
    }

    /**
     * Product id, token and order id are sent as given.
     */
    public static void trackInappTokenInfo(Context context, String productId, String token, String orderId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("product_id", productId);
        builder.put("token", token);
        builder.put("order_id", orderId);
        manager.track("inapp_token_info", builder.params, false, false);
    }

    /**
     * Changes only strings that contain a space: they are trimmed, then every remaining space
     * becomes an underscore, so " New Year " becomes New_Year. Null, empty and space-free strings
     * come back unchanged, and other whitespace inside the string, such as tabs, is left as is.
     */
    public static String sanitizeParam(String param) {
        return !UtilsCommon.isEmpty(param) && param.indexOf(' ') != -1
                ? param.trim().replace(' ', '_') : param;
    }

    /**
     * Reports a chosen photo with two merged fields. isCompositionModelOrIws uses the caller's
     * value, or, when that is null, the compositionSupport of selectedFor, which is non-null only
     * for Composition. selectedBeforeOrRecent is the literal recent whenever recent is non-null,
     * whatever its text, and otherwise the selectedBefore count.
     */
    public static void trackPhotoSelected(Context context, String legacyId, String from, String localId,
                                          PhotoSelectedFor selectedFor, int selectedBefore, int imageNum, String tag,
                                          String isCompositionModelOrIws, String recent) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("legacyId", sanitizeParam(legacyId));
        builder.put("from", from);
        builder.put("localId", localId);
        builder.put("isCompositionModelOrIws",
                isCompositionModelOrIws == null ? selectedFor.compositionSupport : isCompositionModelOrIws);
        builder.put("selectedBeforeOrRecent", recent == null ? selectedBefore : "recent");
        builder.params.map.put("imageNum", Integer.toString(imageNum));
        builder.put("tag", tag);
        manager.track("photo_selected", builder.params, false, false);
    }

    /**
     * owner is my or user; both numbers are written as decimal strings.
     */
    public static void trackTemplateListLoad(Context context, boolean myTemplates, int userId, int templatesCount) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("owner", myTemplates ? "my" : "user");
        builder.params.map.put("user_id", Integer.toString(userId));
        builder.params.map.put("templates_count", Integer.toString(templatesCount));
        manager.track("template_list_load", builder.params, false, false);
    }

    /**
     * The result url loses its _result.jpeg suffix; secondSaveToDevice adds a label only when true
     * and null otherwise.
     */
    public static void trackSaveAndShare(Context context, String legacyId, String provider, boolean watermark,
                                         String from, boolean secondSaveToDevice, String resultUrl) {
        String trimmedResultUrl = stripResultSuffix(resultUrl);
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("legacyId", sanitizeParam(legacyId));
        builder.put("provider", provider);
        builder.put("watermark", watermark);
        builder.put("from", from);
        builder.put("secondSaveToDevice", secondSaveToDevice ? "second_save_to_device" : null);
        builder.put("resultUrl", trimmedResultUrl);
        manager.track("save_and_share", builder.params, false, false);
    }

    public static void trackAddDescriptionTapped(Context context) {
        AnalyticsWrapper.getManager(context).track("add_description_tapped", EventParams.builder().params, false, false);
    }

    /**
     * The comment id is a long written as a decimal string; owner must not be null.
     */
    public static void trackCommentLongTap(Context context, long commentId, CommentOwner owner) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("commentId", Long.toString(commentId));
        builder.put("owner", owner.value);
        manager.track("comment_long_tap", builder.params, false, false);
    }

    /**
     * Works out a provider label: the item's own provider when it is non-empty, otherwise a short
     * label for one of a set of known messaging and social package names, otherwise the raw
     * package name. In the fallback path the package name must not be null, as a switch on a null
     * String throws NullPointerException.
     */
    public static void trackShareItemSaveAndShare(Context context, AppShareItem item) {
        String provider;
        if (!TextUtils.isEmpty(item.provider)) {
            provider = item.provider;
        } else {
            String knownProvider;
            switch (item.getPackageName()) {
                case "com.zhiliaoapp.musically":
                case "com.ss.android.ugc.aweme":
                case "com.ss.android.ugc.trill":
                    knownProvider = "tiktok";
                    break;
                case "com.snapchat.android":
                    knownProvider = "snapchat";
                    break;
                case "com.facebook.orca":
                    knownProvider = "fb_messanger";
                    break;
                case "com.instagram.android":
                    knownProvider = "instagram";
                    break;
                case "com.whatsapp":
                    knownProvider = "whatsapp";
                    break;
                case "org.telegram.messenger":
                case "org.thunderdog.challegram":
                    knownProvider = "telegram";
                    break;
                case "com.viber.voip":
                    knownProvider = "viber";
                    break;
                case "com.google.android.apps.messaging":
                    knownProvider = "sms";
                    break;
                case "com.pinterest":
                    knownProvider = "pinterest";
                    break;
                case "com.facebook.katana":
                    knownProvider = "facebook";
                    break;
                case "com.twitter.android":
                    knownProvider = "twitter";
                    break;
                case "com.google.android.gm":
                    knownProvider = "gmail";
                    break;
                case "com.google.android.apps.plus":
                    knownProvider = "google_plus";
                    break;
                case "com.vkontakte.android":
                    knownProvider = "vk";
                    break;
                default:
                    knownProvider = null;
                    break;
            }
            // knownProvider stays null for unlisted packages, so the package name itself is
            // reported; a new label needs a new case above.
            provider = TextUtils.isEmpty(knownProvider) ? item.getPackageName() : knownProvider;
        }
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("provider", provider);
        manager.track("save_and_share", builder.params, false, false);
    }

    /**
     * Generic menu event; content and uid are sent as given, and trackActivityMenuItemTapped
     * supplies the screen name from an activity.
     */
    public static void trackMenuItemTapped(Context context, String action, String menuName, String screenName,
                                           String content, String uid) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("action", action);
        builder.put("menuName", menuName);
        builder.put("screenName", screenName);
        builder.put("content", content);
        builder.put("uid", uid);
        manager.track("menu_item_tapped", builder.params, false, false);
    }

    /**
     * The error code is written as a decimal string.
     */
    public static void trackPhotoChooserTagsReceivedFail(Context context, int errorCode, String errorMessage,
                                                         String iws) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("error_code", Integer.toString(errorCode));
        builder.put("error_message", errorMessage);
        builder.put("iws", iws);
        manager.track("photo_chooser_tags_received_fail", builder.params, false, false);
    }

    /**
     * Post id, provider and team id are sent as given.
     */
    public static void trackHackatonSaveAndShare(Context context, String postId, String provider, String teamId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("post_id", postId);
        builder.put("provider", provider);
        builder.put("team_id", teamId);
        manager.track("hackaton_save_and_share", builder.params, false, false);
    }

    /**
     * Shares the wv_callback event name with trackWvCallback but adds team, providers and both
     * urls, all unsanitized and untruncated.
     */
    public static void trackWvCallbackFull(Context context, String action, String tab, String teamId,
                                           String providers, String url, String imageUrl) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("action", action);
        builder.put("tab", tab);
        builder.put("team_id", teamId);
        builder.put("providers", providers);
        builder.put("url", url);
        builder.put("image_url", imageUrl);
        manager.track("wv_callback", builder.params, false, false);
    }

    /**
     * true reports stickers_kbd, false reports photolab.
     */
    public static void trackStickersKbdEditorOpened(Context context, boolean fromKeyboard) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("from", fromKeyboard ? "stickers_kbd" : "photolab");
        manager.track("stickers_kbd_editor_opened", builder.params, false, false);
    }

    /**
     * finishingInput is encoded as 1 or 0.
     */
    public static void trackStickersKbdClosed(Context context, String packageName, boolean finishingInput) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("packageName", packageName);
        builder.params.map.put("finishingInput", Integer.toString(finishingInput ? 1 : 0));
        manager.track("stickers_kbd_closed", builder.params, false, false);
    }

    /**
     * errorCode is an Integer and may be null; is_main_page is 1 or 0.
     */
    public static void trackWvTabLoadingError(Context context, boolean isMainPage, Integer errorCode,
                                              String errorDescription, String tabLegacyId, String url) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("is_main_page", Integer.toString(isMainPage ? 1 : 0));
        builder.put("error_code", errorCode);
        builder.put("error_description", errorDescription);
        builder.put("tab_legacy_id", tabLegacyId);
        builder.put("url", url);
        manager.track("wv_tab_loading_error", builder.params, false, false);
    }

    /**
     * Derives the screen name from the activity and delegates.
     */
    public static void trackActivityStickersKbdEditorBackButton(Activity activity, boolean up) {
        trackStickersKbdEditorBackButton(activity, AnalyticsUtils.getActivityScreenName(activity), up);
    }

    /**
     * Derives the screen name from the activity and delegates with three extras.
     */
    public static void trackActivityStickersKbdEditorButtonTapped(Activity activity, String action, String extraV2,
                                                                  String extraV3, String extraV4) {
        trackStickersKbdEditorButtonTapped(activity, action, AnalyticsUtils.getActivityScreenName(activity), extraV2,
                extraV3, extraV4);
    }

    /**
     * The screen name is built from the number, so screen 3 reports tutorial_start3.
     */
    public static void trackStartTutorialShownSkip(Context context, int screenNumber, String action) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("screenNumber", Integer.toString(screenNumber));
        builder.put("screenName", "tutorial_start" + screenNumber);
        builder.put("action", action);
        manager.track("start_tutorial_shown_skip", builder.params, false, false);
    }

    /**
     * Derives the activity name from the activity's screen name and delegates to trackAdsClick.
     */
    public static void trackActivityAdsClick(Activity activity, String unitId, String from,
                                             Integer adProcessingNumber) {
        trackAdsClick(activity, AnalyticsUtils.getActivityScreenName(activity), unitId, from, adProcessingNumber);
    }

    /**
     * The ad unit id is shortened by stripAdMobPrefix before sending.
     */
    public static void trackAdsClick(Context context, String activityName, String unitId, String from,
                                     Integer adProcessingNumber) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("activityName", activityName);
        builder.put("unitId", stripAdMobPrefix(unitId));
        builder.put("from", from);
        builder.put("adProcessingNumber", adProcessingNumber);
        manager.track("ads_click", builder.params, false, false);
    }

    /**
     * fromApp picks app, otherwise kbd; state is written as a decimal string.
     */
    public static void trackStickersKbdSettingsButton(Context context, boolean fromApp, String action, int state) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("from", fromApp ? "app" : "kbd");
        builder.put("action", action);
        builder.params.map.put("state", Integer.toString(state));
        manager.track("stickers_kbd_settings_button", builder.params, false, false);
    }

    /**
     * Only the tapped button's name is sent.
     */
    public static void trackPleaseRate(Context context, String buttonName) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("buttonName", buttonName);
        manager.track("please_rate", builder.params, false, false);
    }

    /**
     * Reports a messaging token with how it was obtained and the notification status. A null token
     * is logged and no event is sent; created picks created, otherwise updated, under the key
     * isUpdated.
     */
    public static void trackTokenInfo(Context context, String token, boolean created, FcmTokenFrom from) {
        if (token == null) {
            Log.e(logTag, "FMC token == null!");
            return;
        }
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("token", token);
        builder.put("isUpdated", created ? "created" : "updated");
        builder.put("from", from.value);
        builder.put("notificationStatus", getNotificationStatusJson(context));
        manager.track("token_info", builder.params, false, false);
    }

    /**
     * Same from labels as the other local notification trackers.
     */
    public static void trackLocalNotificationTapped(Context context, boolean fromApp, int id) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("from", fromApp ? "app" : "kbd");
        builder.params.map.put("id", Integer.toString(id));
        manager.track("local_notification_tapped", builder.params, false, false);
    }

    /**
     * Splits the value into parts of {@link #PARAM_LIMIT} characters stored under name1, name2, ... nameCount.
     */
    public static EventParams.Builder putChunkedParams(EventParams.Builder builder, String name, int count,
                                                       String value) {
        int start = 0;
        try {
            int length;
            // A null value gets length 0, so the loop adds no parameters.
            if (value == null) {
                length = 0;
            } else {
                length = value.length();
            }
            int end;
            // Stops at the end of the value or after count parts, whichever comes first, so text
            // beyond count times 40 characters is dropped. Example: a 95-character value with
            // count 5 gives name1 with characters 0 to 39, name2 with 40 to 79 and name3 with 80
            // to 94.
            for (int index = 1; start < length && index <= count; index++, start = end) {
                String key = name + index;
                end = start + PARAM_LIMIT;
                // Math.min keeps the last, shorter part within the string.
                builder.put(key, value.substring(start, Math.min(end, length)));
            }
        } catch (Throwable throwable) {
            // Failures are only printed; any parts already put stay in the builder.
            throwable.printStackTrace();
        }
        // Returns the same builder it was given, so callers may chain on it.
        return builder;
    }

    /**
     * Same fields as trackStickersKbdEditorProcessFailed under the stickers tab event; stage must
     * not be null.
     */
    public static void trackStickersTabProcessFailed(Context context, String compositionId, String templateLegacyId,
                                                     String stepIndex, ProcessingStage stage, String statusCode,
                                                     String description, String type) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("compositionId", sanitizeParam(compositionId));
        builder.put("templateLegacyId", sanitizeParam(templateLegacyId));
        builder.put("stepIndex", stepIndex);
        builder.put("stage", stage.value);
        builder.put("statusCode", statusCode);
        builder.put("description", description);
        builder.put("type", type);
        manager.track("stickers_tab_process_failed", builder.params, false, false);
    }

    /**
     * Derives the screen name from the activity and delegates to trackBackButton.
     */
    public static void trackActivityBackButton(Activity activity, boolean up) {
        trackBackButton(activity, up, AnalyticsUtils.getActivityScreenName(activity));
    }

    /**
     * goPro picks the label gopro, otherwise rewarded. The result url is sent whole, unlike
     * trackSaveAndShare, which strips its suffix.
     */
    public static void trackWatermarkPopupShown(Context context, String legacyId, boolean goPro,
                                                boolean rewardedLoaded, String resultUrl) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("legacyId", sanitizeParam(legacyId));
        builder.put("isGoProAlert", goPro ? "gopro" : "rewarded");
        builder.put("isRewardedLoaded", rewardedLoaded);
        builder.put("resultUrl", resultUrl);
        manager.track("watermark_popup_shown", builder.params, false, false);
    }

    /**
     * No parameters.
     */
    public static void trackBackButtonDialogShown(Context context) {
        AnalyticsWrapper.getManager(context).track("back_button_dialog_shown", EventParams.builder().params, false, false);
    }

    /**
     * Same id key as trackNeuroPortraitsLayoutSelected.
     */
    public static void trackNeuroPortraitsLayoutApplied(Context context, int layoutId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("id", Integer.toString(layoutId));
        manager.track("neuro_portraits_layout_applied", builder.params, false, false);
    }

    /**
     * Same fields as trackWatermarkPopupShown plus the chosen action.
     */
    public static void trackWatermarkPopupDone(Context context, String legacyId, boolean goPro, String action,
                                               boolean rewardedLoaded, String resultUrl) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("legacyId", sanitizeParam(legacyId));
        builder.put("isGoProAlert", goPro ? "gopro" : "rewarded");
        builder.put("action", action);
        builder.put("isRewardedLoaded", rewardedLoaded);
        builder.put("resultUrl", resultUrl);
        manager.track("watermark_popup_done", builder.params, false, false);
    }

    /**
     * The style id is sanitized, the combo id written as a decimal string.
     */
    public static void trackNeuroPortraitStyleBeforeApply(Context context, String styleId, int comboId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("styleId", sanitizeParam(styleId));
        builder.params.map.put("comboId", Integer.toString(comboId));
        manager.track("neuro_portrait_style_before_apply", builder.params, false, false);
    }

    /**
     * Same v1, v2 and action fields as trackPushExtReceived.
     */
    public static void trackPushExtDownloadDone(Context context, boolean downloaded, String v1, String v2,
                                                String action) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("downloaded", downloaded);
        builder.put("v1", v1);
        builder.put("v2", v2);
        builder.put("action", action);
        manager.track("pushext_download_done", builder.params, false, false);
    }

    /**
     * Drops the 11-character ca-app-pub- prefix when present; any other id, and null, come back
     * unchanged.
     */
    public static String stripAdMobPrefix(String unitId) {
        return unitId != null && unitId.startsWith("ca-app-pub-") ? unitId.substring(11) : unitId;
    }

    /**
     * isInForeground is tri-state: null stays null, true becomes 1 and false becomes 0.
     */
    public static void trackPushError(Context context, Boolean isInForeground, String v1, String v2, String action,
                                      String error, String linkType) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("isAppInForeground", isInForeground == null ? null : isInForeground ? "1" : "0");
        builder.put("v1", v1);
        builder.put("v2", v2);
        builder.put("action", action);
        builder.put("error", error);
        builder.put("linkType", linkType);
        manager.track("push_error", builder.params, false, false);
    }

    /**
     * head true reports head, false reports get; the received and failed config events use the
     * same key.
     */
    public static void trackConfigRequest(Context context, boolean head) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("isHead", head ? "head" : "get");
        manager.track("config_request", builder.params, false, false);
    }

    /**
     * The HTTP status code is written as a decimal string.
     */
    public static void trackConfigReceived(Context context, boolean head, String configId, int httpStatusCode) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("isHead", head ? "head" : "get");
        builder.put("configId", configId);
        builder.params.map.put("httpStatusCode", Integer.toString(httpStatusCode));
        manager.track("config_received", builder.params, false, false);
    }

    /**
     * duration is a long written as a decimal string; statusCode may be null.
     */
    public static void trackConfigReceiveFailed(Context context, boolean head, long duration, Integer statusCode,
                                                String description) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("isHead", head ? "head" : "get");
        builder.params.map.put("duration", Long.toString(duration));
        builder.put("statusCode", statusCode);
        builder.put("description", description);
        manager.track("config_receive_failed", builder.params, false, false);
    }

    /**
     * templateLegacyId is not sanitized here, unlike the other postprocessing filter trackers.
     */
    public static void trackPostprocessingFilterButtonTapped(Context context, String templateLegacyId, String from,
                                                             String trackingInfo, PostprocessingSourceType type) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("templateLegacyId", templateLegacyId);
        builder.put("from", from);
        builder.put("trackingInfo", trackingInfo);
        builder.put("type", type.value);
        manager.track("postprocessing_filter_button_tapped", builder.params, false, false);
    }

    /**
     * Same id handling as trackPostprocessingFilterEffectBeforeApply plus success.
     */
    public static void trackPostprocessingFilterEffectApply(Context context, String templateLegacyId,
                                                            String postprocessingTemplateLegacyId,
                                                            int postprocessingIndex, boolean success,
                                                            String tabLegacyId, PostprocessingSourceType type,
                                                            String trackingInfo) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("templateLegacyId", sanitizeParam(templateLegacyId));
        builder.put("postprocessingTemplateLegacyId", sanitizeParam(postprocessingTemplateLegacyId));
        builder.params.map.put("postprocessingIndex", Integer.toString(postprocessingIndex));
        builder.put("success", success);
        builder.put("tabLegacyId", sanitizeParam(tabLegacyId));
        builder.put("type", type.value);
        builder.put("trackingInfo", trackingInfo);
        manager.track("postprocessing_filter_effect_apply", builder.params, false, false);
    }

    /**
     * Processing time is a long written as a decimal string.
     */
    public static void trackPostprocessingFilterDone(Context context, String templateLegacyId,
                                                     String postprocessingTemplateLegacyId, int postprocessingIndex,
                                                     long processingTime, String tabLegacyId,
                                                     PostprocessingSourceType type, String trackingInfo) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("templateLegacyId", sanitizeParam(templateLegacyId));
        builder.put("postprocessingTemplateLegacyId", sanitizeParam(postprocessingTemplateLegacyId));
        builder.params.map.put("postprocessingIndex", Integer.toString(postprocessingIndex));
        builder.params.map.put("processingTime", Long.toString(processingTime));
        builder.put("tabLegacyId", sanitizeParam(tabLegacyId));
        builder.put("type", type.value);
        builder.put("trackingInfo", trackingInfo);
        manager.track("postprocessing_filter_done", builder.params, false, false);
    }

    /**
     * Same sanitized ids and type label as the other filter events.
     */
    public static void trackPostprocessingFilterCancel(Context context, String templateLegacyId,
                                                       String postprocessingTemplateLegacyId, String tabLegacyId,
                                                       PostprocessingSourceType type, String trackingInfo) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("templateLegacyId", sanitizeParam(templateLegacyId));
        builder.put("postprocessingTemplateLegacyId", sanitizeParam(postprocessingTemplateLegacyId));
        builder.put("tabLegacyId", sanitizeParam(tabLegacyId));
        builder.put("type", type.value);
        builder.put("trackingInfo", trackingInfo);
        manager.track("postprocessing_filter_cancel", builder.params, false, false);
    }

    /**
     * Constructor kinds go to construct_tab_selected with only the raw tab id and position; every
     * other kind reports postprocessing_filter_tab_selected with sanitized ids, the kind's
     * analytic name and the source type. The early return keeps the two events exclusive.
     */
    public static void trackPostprocessingTabSelected(Context context, String templateLegacyId, String tabLegacyId,
                                                      int tabPosition, Postprocessing.Kind kind,
                                                      PostprocessingSourceType type) {
        if (kind != Postprocessing.Kind.CONSTRUCTOR_ALL && kind != Postprocessing.Kind.CONSTRUCTOR_EFFECTS) {
            VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
            EventParams.Builder builder = EventParams.builder();
            builder.put("templateLegacyId", sanitizeParam(templateLegacyId));
            builder.put("tabLegacyId", sanitizeParam(tabLegacyId));
            builder.params.map.put("tabPosition", Integer.toString(tabPosition));
            builder.put("postprocessingKind", kind.getAnalyticName());
            builder.put("type", type.value);
            manager.track("postprocessing_filter_tab_selected", builder.params, false, false);
            return;
        }
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("tabLegacyId", tabLegacyId);
        builder.params.map.put("tabPosition", Integer.toString(tabPosition));
        manager.track("construct_tab_selected", builder.params, false, false);
    }

    /**
     * from and to are integer positions written as strings; the flag only picks the event name.
     */
    public static void trackPhotoChooserReplace(Context context, boolean postprocessing, String legacyId, int from,
                                                int to) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        String event = postprocessing ? "postprocessing_photo_chooser_replace" : "photo_chooser_replace";
        EventParams.Builder builder = EventParams.builder();
        builder.put("legacyId", sanitizeParam(legacyId));
        builder.params.map.put("from", Integer.toString(from));
        builder.params.map.put("to", Integer.toString(to));
        manager.track(event, builder.params, false, false);
    }

    /**
     * trackingInfo is taken from the result event only when both the event and its result are
     * non-null; otherwise null is sent.
     */
    public static void trackConstructBeforeApply(Context context, String postprocessingTemplateLegacyId, int stepIndex,
                                                 String tabLegacyId, int maxStepsIndex, ProcessingResultEvent event,
                                                 Integer adProcessingNumber) {
        String trackingInfo = event != null && event.result != null ? event.trackingInfo : null;
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("postprocessingTemplateLegacyId", sanitizeParam(postprocessingTemplateLegacyId));
        builder.params.map.put("stepIndex", Integer.toString(stepIndex));
        builder.put("adProcessingNumber", adProcessingNumber);
        builder.put("tabLegacyId", sanitizeParam(tabLegacyId));
        builder.params.map.put("maxStepsIndex", Integer.toString(maxStepsIndex));
        builder.put("trackingInfo", trackingInfo);
        manager.track("construct_before_apply", builder.params, false, false);
    }

    /**
     * Same fields and trackingInfo rule as trackConstructBeforeApply, plus success.
     */
    public static void trackConstructEffectApply(Context context, String postprocessingTemplateLegacyId, int stepIndex,
                                                 String tabLegacyId, int maxStepsIndex, ProcessingResultEvent event,
                                                 Integer adProcessingNumber, boolean success) {
        String trackingInfo = event != null && event.result != null ? event.trackingInfo : null;
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("postprocessingTemplateLegacyId", sanitizeParam(postprocessingTemplateLegacyId));
        builder.params.map.put("stepIndex", Integer.toString(stepIndex));
        builder.put("adProcessingNumber", adProcessingNumber);
        builder.put("tabLegacyId", sanitizeParam(tabLegacyId));
        builder.params.map.put("maxStepsIndex", Integer.toString(maxStepsIndex));
        builder.put("trackingInfo", trackingInfo);
        builder.put("success", success);
        manager.track("construct_effect_apply", builder.params, false, false);
    }

    /**
     * Takes trackingInfo directly instead of reading it from a result event.
     */
    public static void trackConstructEffectDone(Context context, String postprocessingTemplateLegacyId, int stepIndex,
                                                String tabLegacyId, int maxStepsIndex, String trackingInfo,
                                                Integer adProcessingNumber) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("postprocessingTemplateLegacyId", sanitizeParam(postprocessingTemplateLegacyId));
        builder.params.map.put("stepIndex", Integer.toString(stepIndex));
        builder.put("adProcessingNumber", adProcessingNumber);
        builder.put("tabLegacyId", sanitizeParam(tabLegacyId));
        builder.params.map.put("maxStepsIndex", Integer.toString(maxStepsIndex));
        builder.put("trackingInfo", trackingInfo);
        manager.track("construct_effect_done", builder.params, false, false);
    }

    /**
     * Both indexes written as decimal strings.
     */
    public static void trackConstructClose(Context context, int variantIndex, int maxStepsIndex) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("variantIndex", Integer.toString(variantIndex));
        builder.params.map.put("maxStepsIndex", Integer.toString(maxStepsIndex));
        manager.track("construct_close", builder.params, false, false);
    }

    /**
     * Same indexes as trackConstructResultShown.
     */
    public static void trackConstructEffectDelete(Context context, String templateLegacyId, int stepIndex,
                                                  int variantIndex, int maxStepsIndex) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("templateLegacyId", sanitizeParam(templateLegacyId));
        builder.params.map.put("stepIndex", Integer.toString(stepIndex));
        builder.params.map.put("variantIndex", Integer.toString(variantIndex));
        builder.params.map.put("maxStepsIndex", Integer.toString(maxStepsIndex));
        manager.track("construct_effect_delete", builder.params, false, false);
    }

    /**
     * watermark becomes 1 or 0, and toDevice picks to_device or share under the key target.
     */
    public static void trackConstructSaveAndShare(Context context, String templateLegacyId, String provider,
                                                  boolean watermark, boolean toDevice, int stepIndex,
                                                  int maxStepsIndex) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("templateLegacyId", sanitizeParam(templateLegacyId));
        builder.put("provider", provider);
        builder.params.map.put("watermark", Integer.toString(watermark ? 1 : 0));
        builder.put("target", toDevice ? "to_device" : "share");
        builder.params.map.put("stepIndex", Integer.toString(stepIndex));
        builder.params.map.put("maxStepsIndex", Integer.toString(maxStepsIndex));
        manager.track("construct_save_and_share", builder.params, false, false);
    }

    /**
     * A null from is sent as null; owner must not be null.
     */
    public static void trackCompositionLoginShown(Context context, CompositionLoginActivity.From from,
                                                  LoginScreenOwner owner) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("from", from == null ? null : from.value);
        builder.put("owner", owner.value);
        manager.track("composition_login_shown", builder.params, false, false);
    }

    /**
     * methodOfReturn may be null; from is handled as in trackCompositionLoginShown.
     */
    public static void trackCompositionLoginSkip(Context context, CompositionLoginActivity.From from,
                                                 MethodOfReturn methodOfReturn, LoginScreenOwner owner) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("from", from == null ? null : from.value);
        builder.put("methodOfReturn", methodOfReturn != null ? methodOfReturn.value : null);
        builder.put("owner", owner.value);
        manager.track("composition_login_skip", builder.params, false, false);
    }

    /**
     * The user id is written as a decimal string.
     */
    public static void trackCompositionLoginActive(Context context, int userId, String name) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("userId", Integer.toString(userId));
        builder.put("name", name);
        manager.track("composition_login_active", builder.params, false, false);
    }

    /**
     * provider must not be null because its name is read; email, name, gender and age are sent
     * unmodified.
     */
    public static void trackCompositionLoginDone(Context context, CompositionLoginActivity.From from,
                                                 SocialProvider provider, String email, String userId, String name,
                                                 String gender, String age) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("from", from == null ? null : from.value);
        builder.put("provider", provider.getName());
        builder.put("email", email);
        builder.put("userId", userId);
        builder.put("name", name);
        builder.put("gender", gender);
        builder.put("age", age);
        manager.track("composition_login_done", builder.params, false, false);
    }

    /**
     * The feed position is written as a decimal string.
     */
    public static void trackCompositionBeforeApply(Context context, String compositionId, int position,
                                                   Integer adProcessingNumber) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("compositionId", sanitizeParam(compositionId));
        builder.params.map.put("position", Integer.toString(position));
        builder.put("adProcessingNumber", adProcessingNumber);
        manager.track("composition_before_apply", builder.params, false, false);
    }

    /**
     * Step index written as a decimal string; both ids sanitized.
     */
    public static void trackCompositionProcessingStart(Context context, String compositionId, String templateLegacyId,
                                                       int stepIndex) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("compositionId", sanitizeParam(compositionId));
        builder.put("templateLegacyId", sanitizeParam(templateLegacyId));
        builder.params.map.put("stepIndex", Integer.toString(stepIndex));
        manager.track("composition_processing_start", builder.params, false, false);
    }

    /**
     * Adds the processing time to the fields of trackCompositionProcessingStart.
     */
    public static void trackCompositionProcessingFinish(Context context, String compositionId,
                                                        String templateLegacyId, int stepIndex, long processingTime) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("compositionId", sanitizeParam(compositionId));
        builder.put("templateLegacyId", sanitizeParam(templateLegacyId));
        builder.params.map.put("stepIndex", Integer.toString(stepIndex));
        builder.params.map.put("processingTime", Long.toString(processingTime));
        manager.track("composition_processing_finish", builder.params, false, false);
    }

    /**
     * tabLegacyId is lowercased and then sanitized, so it must not be null; Top Picks becomes
     * top_picks.
     */
    public static void trackCompositionAfterApply(Context context, String compositionId, boolean success, String tag,
                                                  String tabLegacyId, int position, Integer adProcessingNumber) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("compositionId", sanitizeParam(compositionId));
        builder.put("success", success);
        builder.put("tag", tag);
        builder.params.map.put("position", Integer.toString(position));
        builder.put("tabLegacyId", sanitizeParam(tabLegacyId.toLowerCase()));
        builder.put("adProcessingNumber", adProcessingNumber);
        manager.track("composition_after_apply", builder.params, false, false);
    }

    /**
     * Also reached from trackProcessingFailed for composition failures, which passes null as
     * template id and 0 as step index; stage must not be null.
     */
    public static void trackCompositionProcessFailed(Context context, String compositionId, String templateLegacyId,
                                                     int stepIndex, ProcessingStage stage, String statusCode,
                                                     String description) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("compositionId", sanitizeParam(compositionId));
        builder.put("templateLegacyId", sanitizeParam(templateLegacyId));
        builder.params.map.put("stepIndex", Integer.toString(stepIndex));
        builder.put("stage", stage.value);
        builder.put("statusCode", statusCode);
        builder.put("description", description);
        manager.track("composition_process_failed", builder.params, false, false);
    }

    /**
     * The layer is written as a decimal string.
     */
    public static void trackCompositionAddText(Context context, String compositionId, int layer) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("compositionId", sanitizeParam(compositionId));
        builder.params.map.put("layer", Integer.toString(layer));
        manager.track("composition_add_text", builder.params, false, false);
    }

    /**
     * Same tab id handling as trackCompositionAfterApply: lowercased, then sanitized, and it must
     * not be null.
     */
    public static void trackCompositionSaveAndShare(Context context, String compositionId, String provider,
                                                    boolean watermark, String from, String tabLegacyId, String tag,
                                                    int position) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("compositionId", sanitizeParam(compositionId));
        builder.put("provider", provider);
        builder.put("tabLegacyId", sanitizeParam(tabLegacyId.toLowerCase()));
        builder.put("watermark", watermark);
        builder.put("from", from);
        builder.params.map.put("position", Integer.toString(position));
        builder.put("tag", tag);
        manager.track("composition_save_and_share", builder.params, false, false);
    }

    /**
     * String.valueOf turns a null feedType into the text null instead of throwing.
     */
    public static void trackCompositionList(Context context, FeedFragment.FeedType feedType, String tag) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("feedType", String.valueOf(feedType));
        builder.put("tag", tag);
        manager.track("composition_list", builder.params, false, false);
    }

    /**
     * tabLegacyId is sanitized but not lowercased here.
     */
    public static void trackCompositionTemplateSelected(Context context, String compositionId, int position,
                                                        String tabLegacyId, String tag) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("compositionId", sanitizeParam(compositionId));
        builder.params.map.put("position", Integer.toString(position));
        builder.put("tabLegacyId", sanitizeParam(tabLegacyId));
        builder.put("tag", tag);
        manager.track("composition_template_selected", builder.params, false, false);
    }

    /**
     * tabLegacyId is lowercased before sanitizing, as in the apply and share trackers.
     */
    public static void trackCompositionLike(Context context, String compositionId, String tabLegacyId, String tag,
                                            int position) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("compositionId", sanitizeParam(compositionId));
        builder.params.map.put("position", Integer.toString(position));
        builder.put("tabLegacyId", sanitizeParam(tabLegacyId.toLowerCase()));
        builder.put("tag", tag);
        manager.track("composition_like", builder.params, false, false);
    }

    /**
     * Success case of composition_result_uploaded; the failure case below sends the same event
     * with success 0.
     */
    public static void trackCompositionResultUploaded(Context context, Uri uri) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("success", "1");
        builder.put("uri", uri);
        manager.track("composition_result_uploaded", builder.params, false, false);
    }

    /**
     * The failure reuses the uri key to carry the HTTP code as a string, or null when the code is
     * unknown.
     */
    public static void trackCompositionResultUploadFailed(Context context, Integer code, String description) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("success", "0");
        builder.put("uri", code == null ? null : Integer.toString(code));
        builder.put("description", description);
        manager.track("composition_result_uploaded", builder.params, false, false);
    }

    /**
     * Reports a new composition with up to four step slots and a constructor marker. Slots hold
     * step legacy ids first, then the text marker for remaining text layers, four slots in total;
     * unused slots stay null. Example: two steps and three text layers fill the slots as step,
     * step, text, text. steps must not be null.
     */
    public static void trackCompositionCreate(Context context, TemplateModel model, String compositionId,
                                              ArrayList<CompositionStep> steps, int textCount, int descriptionLength) {
        String[] legacyIds = new String[4];
        // Steps beyond the fourth are not reported.
        int stepsCount = Math.min(4, steps.size());
        int position;
        for (position = 0; position < stepsCount; position++) {
            legacyIds[position] = steps.get(position).legacyId;
        }
        // the remaining slots are filled with text layers
        int end = Math.min(4, textCount + position);
        // position continues from the step count, so text markers follow the steps and stop at
        // slot four.
        for (; position < end; position++) {
            legacyIds[position] = "-text&text-";
        }
        // The fifth slot is filled only for constructor models.
        String legacyId5 = model instanceof ConstructorModel ? "construct" : null;
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("compositionId", sanitizeParam(compositionId));
        builder.put("legacyId1", sanitizeParam(legacyIds[0]));
        builder.put("legacyId2", sanitizeParam(legacyIds[1]));
        builder.put("legacyId3", sanitizeParam(legacyIds[2]));
        builder.put("legacyId4", sanitizeParam(legacyIds[3]));
        builder.put("legacyId5", sanitizeParam(legacyId5));
        builder.params.map.put("descriptionLength", Integer.toString(descriptionLength));
        manager.track("composition_create", builder.params, false, false);
    }

    /**
     * e may be null, in which case both exception fields are null.
     */
    public static void trackCompositionCreateFailed(Context context, HttpException e) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        Integer code = e != null ? e.code : null;
        builder.put("exceptionCode", code != null ? String.valueOf(code) : null);
        String description = e != null ? e.description : null;
        builder.put("exceptionDescription", description);
        manager.track("composition_create_failed", builder.params, false, false);
    }

    /**
     * The screen name comes from the activity itself.
     */
    public static void trackSearchTapped(Activity activity) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(activity);
        EventParams.Builder builder = EventParams.builder();
        builder.put("screenName", AnalyticsUtils.getActivityScreenName(activity));
        manager.track("search_tapped", builder.params, false, false);
    }

    /**
     * An empty or null bannerId is sent as -1; the body is sent as given under the key
     * body40characters, with no truncation here.
     */
    public static void trackWvBannerReceived(Context context, int httpStatusCode, String body, String requestMethod,
                                             String placement, String bannerId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("httpStatusCode", Integer.toString(httpStatusCode));
        builder.put("body40characters", body);
        builder.put("requestMethod", requestMethod);
        builder.put("bannerId", TextUtils.isEmpty(bannerId) ? "-1" : bannerId);
        builder.put("placement", placement);
        manager.track("wv_banner_received", builder.params, false, false);
    }

    /**
     * existsInCache is tri-state: null, 1 or 0.
     */
    public static void trackWvBannerHeaderReceived(Context context, int httpStatusCode, String body,
                                                   String requestMethod, String bannerId, String placement,
                                                   Boolean existsInCache) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("httpStatusCode", Integer.toString(httpStatusCode));
        builder.put("body40characters", body);
        builder.put("requestMethod", requestMethod);
        builder.put("bannerId", TextUtils.isEmpty(bannerId) ? "-1" : bannerId);
        builder.put("placement", placement);
        builder.put("existsInCache", existsInCache == null ? null : existsInCache ? "1" : "0");
        manager.track("wv_banner_header_received", builder.params, false, false);
    }

    /**
     * reason may be null; otherwise its reason field is sent as onlaunch_reason.
     */
    public static void trackWvBannerShown(Context context, String bannerId, String placement,
                                          Integer adProcessingNumber, ShowOnLaunchReason reason) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("bannerId", bannerId);
        builder.put("placement", placement);
        builder.put("adProcessingNumber", adProcessingNumber);
        builder.put("onlaunch_reason", reason == null ? null : reason.reason);
        manager.track("wv_banner_shown", builder.params, false, false);
    }

    /**
     * Purchase time is a long written as a decimal string.
     */
    public static void trackInappPurchased(Context context, String productId, long purchaseTime, String bannerId,
                                           String placement) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("product_id", productId);
        builder.params.map.put("purchaseTime", Long.toString(purchaseTime));
        builder.put("banner_id", bannerId);
        builder.put("placement", placement);
        manager.track("inapp_purchased", builder.params, false, false);
    }

    /**
     * active picks active or expired; purchase time and total are written as decimal strings.
     */
    public static void trackInappReceived(Context context, String productId, boolean active, long purchaseTime,
                                          int total) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("product_id", productId);
        builder.put("state", active ? "active" : "expired");
        builder.params.map.put("purchaseTime", Long.toString(purchaseTime));
        builder.params.map.put("total", Integer.toString(total));
        manager.track("inapp_received", builder.params, false, false);
    }

    /**
     * success is encoded as 1 or 0; state and token are sent as given.
     */
    public static void trackLastSubscriptionReceived(Context context, String productId, String token, boolean success,
                                                     String state) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("product_id", productId);
        builder.params.map.put("success", Integer.toString(success ? 1 : 0));
        builder.put("state", state);
        builder.put("token", token);
        manager.track("last_subscription_received", builder.params, false, false);
    }

    /**
     * author picks author, otherwise user.
     */
    public static void trackAddCommentTapped(Context context, String compositionId, boolean author) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("compositionId", sanitizeParam(compositionId));
        builder.put("owner", author ? "author" : "user");
        manager.track("add_comment_tapped", builder.params, false, false);
    }

    /**
     * Same owner rule as trackAddCommentTapped; length and parent id are decimal strings.
     */
    public static void trackCommentCreate(Context context, String compositionId, boolean author, int commentLength,
                                          int parentId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("compositionId", sanitizeParam(compositionId));
        builder.put("owner", author ? "author" : "user");
        builder.params.map.put("commentLength", Integer.toString(commentLength));
        builder.params.map.put("parentId", Integer.toString(parentId));
        manager.track("comment_create", builder.params, false, false);
    }

    /**
     * Same long comment id and owner label as trackCommentLongTap.
     */
    public static void trackDeleteComment(Context context, long commentId, CommentOwner owner) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("commentId", Long.toString(commentId));
        builder.put("owner", owner.value);
        manager.track("delete_comment", builder.params, false, false);
    }

    /**
     * The comment id is an int here, unlike the long ids of the delete and long-tap events.
     */
    public static void trackAddReport(Context context, int commentId, CommentOwner owner) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("commentId", Integer.toString(commentId));
        builder.put("owner", owner.value);
        manager.track("add_report", builder.params, false, false);
    }

    /**
     * owner must not be null; the comment id is a decimal string.
     */
    public static void trackReplyCommentTapped(Context context, String compositionId, int commentId,
                                               CommentOwner owner) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("compositionId", sanitizeParam(compositionId));
        builder.put("owner", owner.value);
        builder.params.map.put("commentId", Integer.toString(commentId));
        manager.track("reply_comment_tapped", builder.params, false, false);
    }

    /**
     * Fills the missing extras with null and delegates to trackButtonTapped with the activity's
     * screen name.
     */
    public static void trackActivityButtonTapped(Activity activity, String action, String extraV2, String extraV3) {
        trackButtonTapped(activity, action, AnalyticsUtils.getActivityScreenName(activity), extraV2, extraV3, null, null,
                null);
    }

    /**
     * Same as trackActivityButtonTapped with the fourth extra filled.
     */
    public static void trackActivityButtonTappedWithExtraV4(Activity activity, String action, String extraV2,
                                                            String extraV3, String extraV4) {
        trackButtonTapped(activity, action, AnalyticsUtils.getActivityScreenName(activity), extraV2, extraV3, extraV4,
                null, null);
    }

    /**
     * All extras null; the caller supplies the screen name.
     */
    public static void trackScreenButtonTapped(Context context, String action, String screenName) {
        trackButtonTapped(context, action, screenName, null, null, null, null, null);
    }

    /**
     * Passes every extra through with the activity's screen name.
     */
    public static void trackActivityButtonTappedWithAllExtras(Activity activity, String action, String extraV2,
                                                              String extraV3, String extraV4, String extraV5,
                                                              String extraV6) {
        trackButtonTapped(activity, action, AnalyticsUtils.getActivityScreenName(activity), extraV2, extraV3, extraV4,
                extraV5, extraV6);
    }

    /**
     * Single sender of button_tapped; the activity and screen variants above pass nulls for the
     * extras they lack.
     */
    public static void trackButtonTapped(Context context, String action, String screenName, String extraV2,
                                         String extraV3, String extraV4, String extraV5, String extraV6) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("action", action);
        builder.put("screenName", screenName);
        builder.put("extraV2", extraV2);
        builder.put("extraV3", extraV3);
        builder.put("extraV4", extraV4);
        builder.put("extraV5", extraV5);
        builder.put("extraV6", extraV6);
        manager.track("button_tapped", builder.params, false, false);
    }

    /**
     * added picks add_to_favourites or remove_from_favourites; both ids are decimal strings.
     */
    public static void trackFavouriteToggled(Context context, boolean added, long compositionId, int userId,
                                             String screenName) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        String event = added ? "add_to_favourites" : "remove_from_favourites";
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("compositionId", Long.toString(compositionId));
        builder.params.map.put("user_id", Integer.toString(userId));
        builder.put("screenName", screenName);
        manager.track(event, builder.params, false, false);
    }

    /**
     * soundOn is encoded as 1 or 0.
     */
    public static void trackSoundSwitch(Context context, String compositionId, boolean soundOn, String from) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("compositionId", sanitizeParam(compositionId));
        builder.params.map.put("soundOn", Integer.toString(soundOn ? 1 : 0));
        builder.put("from", from);
        manager.track("sound_switch", builder.params, false, false);
    }

    /**
     * The tag value is more for the shared MORE_TAG instance, compared by identity, the tag's term
     * otherwise, and null for a null tag. From a combo the sanitized composition id is sent and
     * position stays null; from the list compositionId is the literal feed and the position is
     * sent.
     */
    public static void trackTagTapped(Context context, CompositionAPI.Tag tag, boolean fromCombo, String compositionId,
                                      int position) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("tag", tag == TagChipAdapter.MORE_TAG ? "more" : tag != null ? tag.term : null);
        builder.put("from", fromCombo ? "combo" : "list");
        // String.valueOf turns a null composition id into the text null.
        builder.put("compositionId", fromCombo ? String.valueOf(sanitizeParam(compositionId)) : "feed");
        builder.put("position", !fromCombo ? String.valueOf(position) : null);
        manager.track("tag_tapped", builder.params, false, false);
    }

    /**
     * success is 1 or 0; the status code goes through put as a string.
     */
    public static void trackSimilarPhotosReceived(Context context, boolean success, int httpStatusCode,
                                                  String exceptionDescription, String count, String localIdentifier) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("success", Integer.toString(success ? 1 : 0));
        builder.put("httpStatusCode", String.valueOf(httpStatusCode));
        builder.put("exceptionDescription", exceptionDescription);
        builder.put("count", count);
        builder.put("localIdentifier", localIdentifier);
        manager.track("similar_photos_received", builder.params, false, false);
    }

    /**
     * idList is a StringBuilder passed to put as is; feedType must not be null.
     */
    public static void trackCompositionViews(Context context, FeedFragment.FeedType feedType, String tag,
                                             StringBuilder idList) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("feedType", feedType.toString());
        builder.put("tag", tag);
        builder.put("idList", idList);
        manager.track("composition_views", builder.params, false, false);
    }

    /**
     * idList is any CharSequence, passed to put as is.
     */
    public static void trackEffectViews(Context context, String from, String categoryId, CharSequence idList) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("from", from);
        builder.put("category_id", categoryId);
        builder.put("idList", idList);
        manager.track("effect_views", builder.params, false, false);
    }

    /**
     * Derives the screen name from the activity and delegates.
     */
    public static void trackActivityUserFollowChanged(Activity activity, boolean follow, int userId,
                                                      String proxyUserId, int targetUserId) {
        trackUserFollowChanged(activity, follow, userId, AnalyticsUtils.getActivityScreenName(activity), proxyUserId,
                targetUserId);
    }

    /**
     * follow picks user_follow or user_unfollow; both ids are decimal strings.
     */
    public static void trackUserFollowChanged(Context context, boolean follow, int userId, String screenName,
                                              String proxyUserId, int targetUserId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        String event = follow ? "user_follow" : "user_unfollow";
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("targetUserId", Integer.toString(targetUserId));
        builder.put("screenName", screenName);
        builder.put("proxyUserId", proxyUserId);
        builder.params.map.put("user_id", Integer.toString(userId));
        manager.track(event, builder.params, false, false);
    }

    /**
     * tab must not be null; mode is passed to put as the enum object.
     */
    public static void trackProfileTabSelected(Context context, ProfileTab tab, boolean my, int userId, int count,
                                               FeedFragment.FeedMode mode) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("tab", tab.value);
        builder.put("owner", my ? "my" : "user");
        builder.params.map.put("user_id", Integer.toString(userId));
        builder.params.map.put("count", Integer.toString(count));
        builder.put("mode", mode);
        manager.track("profile_tab_selected", builder.params, false, false);
    }

    /**
     * The profile counts as the user's own when my is set, or when a positive userId equals the
     * stored profile id; otherwise the numeric id is sent as owner. hasToken reports as 1 or 0
     * whether a user token is stored.
     */
    public static void trackOpenProfile(Context context, boolean my, int userId, String from, String compositionId) {
        boolean own = my || (userId > 0 && Profile.getUserId(context) == userId);
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("owner", own ? "my" : Integer.toString(userId));
        int hasToken = UserToken.hasToken(context) ? 1 : 0;
        builder.params.map.put("hasToken", Integer.toString(hasToken));
        builder.put("from", from);
        builder.put("compositionId", sanitizeParam(compositionId));
        manager.track("open_profile", builder.params, false, false);
    }

    /**
     * tagList is a StringBuilder passed to put as is.
     */
    public static void trackPhotoChooserTagsViews(Context context, StringBuilder tagList, String iws) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("tagList", tagList);
        builder.put("iws", iws);
        manager.track("photo_chooser_tags_views", builder.params, false, false);
    }

    /**
     * Count and offset are decimal strings.
     */
    public static void trackPhotoChooserTagSearchResults(Context context, String tagName, String from,
                                                         int imagesCount, String iws, int offset) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("tag_name", tagName);
        builder.put("from", from);
        builder.params.map.put("images_count", Integer.toString(imagesCount));
        builder.put("iws", iws);
        builder.params.map.put("offset", Integer.toString(offset));
        manager.track("photo_chooser_tag_search_results", builder.params, false, false);
    }

    /**
     * The composition id is a long written as a decimal string.
     */
    public static void trackShareDialogShown(Context context, long compositionId, String type) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("compositionId", Long.toString(compositionId));
        builder.put("type", type);
        manager.track("share_dialog_shown", builder.params, false, false);
    }

    /**
     * Same fields as trackShareDialogShown plus the action.
     */
    public static void trackShareDialogDone(Context context, long compositionId, String action, String type) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("compositionId", Long.toString(compositionId));
        builder.put("type", type);
        builder.put("action", action);
        manager.track("share_dialog_done", builder.params, false, false);
    }

    /**
     * Builds the event name from the page's name: lowercased, sanitized and prefixed, so Photo
     * Saved becomes web_event_photo_saved. name must not be null; the seven values are sent as
     * given.
     */
    public static void trackWebEvent(Context context, String name, String eValue, String value1, String value2,
                                     String value3, String value4, String value5, String value6) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        String eventName = "web_event_" + sanitizeParam(name.toLowerCase());
        EventParams.Builder builder = EventParams.builder();
        builder.put("e_value", eValue);
        builder.put("value1", value1);
        builder.put("value2", value2);
        builder.put("value3", value3);
        builder.put("value4", value4);
        builder.put("value5", value5);
        builder.put("value6", value6);
        manager.track(eventName, builder.params, false, false);
    }

    /**
     * The screen name comes from the activity itself; the template id is sanitized.
     */
    public static void trackTutorialShown(Activity activity, String tutorialName, String templateLegacyId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(activity);
        EventParams.Builder builder = EventParams.builder();
        builder.put("tutorialName", tutorialName);
        builder.put("screenName", AnalyticsUtils.getActivityScreenName(activity));
        builder.put("templateLegacyId", sanitizeParam(templateLegacyId));
        manager.track("tutorial_shown", builder.params, false, false);
    }

    /**
     * statusCode may be null.
     */
    public static void trackTutorialError(Activity activity, String tutorialName, Integer statusCode,
                                          String errorDescription, String templateLegacyId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(activity);
        EventParams.Builder builder = EventParams.builder();
        builder.put("tutorialName", tutorialName);
        builder.put("screenName", AnalyticsUtils.getActivityScreenName(activity));
        builder.put("statusCode", statusCode);
        builder.put("errorDescription", errorDescription);
        builder.put("templateLegacyId", sanitizeParam(templateLegacyId));
        manager.track("tutorial_error", builder.params, false, false);
    }

    /**
     * Describes a crop. A null rect stands for the whole image, 0,0 to 1,1; otherwise the rect is
     * passed to Utils.normalizeRect first. The crop is written as [left;top;right;bottom].
     */
    public static void trackPhotoCrop(Context context, int position, String aspect, RectF rect, Integer rotation,
                                      int flip, String cropMode, String localId) {
        if (rect == null) {
            rect = new RectF(0.0F, 0.0F, 1.0F, 1.0F);
        } else {
            Utils.normalizeRect(rect);
        }
        // Rotation is zero-padded to three digits and followed by two flip bits, bit 2 first, then
        // bit 1. Example: rotation 90 with flip 3 gives 090_1_1, and rotation null with flip 2
        // gives 000_1_0. Locale.US keeps the digits ASCII.
        String rotationAndFlip = String.format(Locale.US, "%1$03d_%2$d_%3$d",
                rotation == null ? 0 : rotation, (flip & 2) != 0 ? 1 : 0, (flip & 1) == 0 ? 0 : 1);
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("position", Integer.toString(position));
        builder.put("aspect", aspect);
        builder.put("crop", "[" + rect.left + ";" + rect.top + ";" + rect.right + ";" + rect.bottom + "]");
        builder.put("rotationAndFlip", rotationAndFlip);
        builder.put("cropMode", cropMode);
        builder.put("localId", localId);
        manager.track("photo_crop", builder.params, false, false);
    }

    /**
     * comboId may be null.
     */
    public static void trackComboBuilderOpened(Context context, String from, Long comboId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("from", from);
        builder.put("combo_id", comboId);
        manager.track("combo_builder_opened", builder.params, false, false);
    }

    /**
     * frontCamera is tri-state: null, front or back.
     */
    public static void trackStickersKbdEditorPhotoSelected(Context context, boolean fromGallery, String localDatetime,
                                                           Boolean frontCamera, String emotion,
                                                           String localIdentifier) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("from", fromGallery ? "from_gallery" : "from_camera");
        builder.put("localDatetime", localDatetime);
        builder.put("camera", frontCamera == null ? null : frontCamera ? "front" : "back");
        builder.put("emotion", emotion);
        builder.put("localIdentifier", localIdentifier);
        manager.track("stickers_kbd_editor_photo_selected", builder.params, false, false);
    }

    /**
     * postdownload picks postdownload, otherwise app, under the key stage.
     */
    public static void trackStickersKbdEditorEffectApply(Context context, String emotion, boolean success,
                                                         int compositionId, boolean postdownload) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("emotion", emotion);
        builder.params.map.put("success", Integer.toString(success ? 1 : 0));
        builder.params.map.put("compositionId", Integer.toString(compositionId));
        builder.put("stage", postdownload ? "postdownload" : "app");
        manager.track("stickers_kbd_editor_effect_apply", builder.params, false, false);
    }

    /**
     * Each boolean becomes one of two labels, except doNotShow, which is do_not_show or null.
     */
    public static void trackStickersKbdActivated(Context context, String packageName, boolean whitelisted,
                                                 boolean appSupported, boolean fieldSupported, boolean skip,
                                                 boolean doNotShow, String stickState) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("packageName", packageName);
        builder.put("whitelist", whitelisted ? "wl" : "not_wl");
        builder.put("app_supported", appSupported ? "app_supported" : "app_not_supported");
        builder.put("field_supported", fieldSupported ? "field_supported" : "not_supported");
        builder.put("skip", skip ? "skip" : "not_skip");
        builder.put("do_not_show", doNotShow ? "do_not_show" : null);
        builder.put("stick_state", stickState);
        manager.track("stickers_kbd_activated", builder.params, false, false);
    }

    /**
     * The four values are sent as given.
     */
    public static void trackStickersKbdButtonTapped(Context context, String value, String value1, String value2,
                                                    String value3) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("value", value);
        builder.put("value1", value1);
        builder.put("value2", value2);
        builder.put("value3", value3);
        manager.track("stickers_kbd_button_tapped", builder.params, false, false);
    }

    /**
     * text encodes two flags: 0 without text, 1 with unchanged text, 2 with changed text. pro
     * picks pro or free under type.
     */
    public static void trackStickersKbdStickerTapped(Context context, int id, String emotion, int compositionId,
                                                     String from, int position, boolean pro, boolean hasText,
                                                     boolean textChanged) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("id", Integer.toString(id));
        builder.put("emotion", emotion);
        builder.params.map.put("compositionId", Integer.toString(compositionId));
        builder.put("from", from);
        builder.params.map.put("position", Integer.toString(position));
        builder.put("type", pro ? "pro" : "free");
        int textState = !hasText ? 0 : textChanged ? 2 : 1;
        builder.params.map.put("text", Integer.toString(textState));
        manager.track("stickers_kbd_sticker_tapped", builder.params, false, false);
    }

    /**
     * Ids and text length are decimal strings.
     */
    public static void trackStickersKbdStickerPasted(Context context, int id, String emotion, int compositionId,
                                                     String from, int textLength) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("id", Integer.toString(id));
        builder.put("emotion", emotion);
        builder.params.map.put("compositionId", Integer.toString(compositionId));
        builder.put("from", from);
        builder.params.map.put("textLength", Integer.toString(textLength));
        manager.track("stickers_kbd_sticker_pasted", builder.params, false, false);
    }

    /**
     * state is written as a decimal string.
     */
    public static void trackStickersKbdEditorResultScreenShown(Context context, int state, String description,
                                                               String idList) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("state", Integer.toString(state));
        builder.put("description", description);
        builder.put("idList", idList);
        manager.track("stickers_kbd_editor_result_screen_shown", builder.params, false, false);
    }

    /**
     * Same fields as trackStickersTabProcessFailed under the editor event; stage must not be null.
     */
    public static void trackStickersKbdEditorProcessFailed(Context context, String compositionId,
                                                           String templateLegacyId, String stepIndex,
                                                           ProcessingStage stage, String statusCode,
                                                           String description, String type) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("compositionId", sanitizeParam(compositionId));
        builder.put("templateLegacyId", sanitizeParam(templateLegacyId));
        builder.put("stepIndex", stepIndex);
        builder.put("stage", stage.value);
        builder.put("statusCode", statusCode);
        builder.put("description", description);
        builder.put("type", type);
        manager.track("stickers_kbd_editor_process_failed", builder.params, false, false);
    }

    /**
     * enabled is 1 or 0; fromSetting picks setting, otherwise keyboard.
     */
    public static void trackStickersKbdEditorSwitch(Context context, String packageName, boolean enabled,
                                                    boolean fromSetting) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("packageName", packageName);
        builder.params.map.put("enabled", Integer.toString(enabled ? 1 : 0));
        builder.put("from", fromSetting ? "setting" : "keyboard");
        manager.track("stickers_kbd_editor_switch", builder.params, false, false);
    }

    /**
     * Derives the screen name from the activity and sends the action with no extras.
     */
    public static void trackActivityStickersKbdEditorAction(Activity activity, String action) {
        trackStickersKbdEditorButtonTapped(activity, action, AnalyticsUtils.getActivityScreenName(activity),
                null, null, null);
    }

    /**
     * Single sender of stickers_kbd_editor_button_tapped for the activity variants above.
     */
    public static void trackStickersKbdEditorButtonTapped(Context context, String action, String screenName,
                                                          String extraV2, String extraV3, String extraV4) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("action", action);
        builder.put("screenName", screenName);
        builder.put("extraV2", extraV2);
        builder.put("extraV3", extraV3);
        builder.put("extraV4", extraV4);
        manager.track("stickers_kbd_editor_button_tapped", builder.params, false, false);
    }

    /**
     * stepIndex is always 0 for colour correction; stage must not be null.
     */
    public static void trackColorCorrectionFailed(Context context, String emotion, String templateLegacyId,
                                                  ProcessingStage stage, String statusCode, String description,
                                                  String stickerId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("emotion", emotion);
        builder.put("templateLegacyId", sanitizeParam(templateLegacyId));
        builder.params.map.put("stepIndex", "0");
        builder.put("stage", stage.value);
        builder.put("statusCode", statusCode);
        builder.put("description", description);
        builder.put("sticker_id", stickerId);
        manager.track("color_correction_failed", builder.params, false, false);
    }

    /**
     * The count is written as a decimal string and the id list passed as a StringBuilder.
     */
    public static void trackRecommendationReceived(Context context, int count, StringBuilder idsList) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("count", Integer.toString(count));
        builder.put("idsList", idsList);
        manager.track("recommendation_recieved", builder.params, false, false);
    }

    /**
     * Ids and position are decimal strings.
     */
    public static void trackStickerCopied(Context context, int id, String emoji, String emotion, int position) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("id", Integer.toString(id));
        builder.put("emoji", emoji);
        builder.put("emotion", emotion);
        builder.params.map.put("position", Integer.toString(position));
        manager.track("sticker_copied", builder.params, false, false);
    }

    /**
     * Composition and tab ids are sanitized.
     */
    public static void trackStickersKbdCompositionTemplateSelected(Context context, String compositionId,
                                                                   int position, String tabLegacyId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("compositionId", sanitizeParam(compositionId));
        builder.params.map.put("position", Integer.toString(position));
        builder.put("tabLegacyId", sanitizeParam(tabLegacyId));
        manager.track("stickers_kbd_composition_template_selected", builder.params, false, false);
    }

    /**
     * Same ids as trackStickersKbdCompositionTemplateSelected plus the pack name.
     */
    public static void trackStickersKbdRedirectButtonTapped(Context context, String compositionId, String packName,
                                                            int position, String tabLegacyId) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("compositionId", sanitizeParam(compositionId));
        builder.params.map.put("position", Integer.toString(position));
        builder.put("packName", packName);
        builder.put("tabLegacyId", sanitizeParam(tabLegacyId));
        manager.track("stickers_kbd_redirect_btn_tapped", builder.params, false, false);
    }

    /**
     * delay is a long written as a decimal string; isUserPhoto is 1 or 0.
     */
    public static void trackLocalNotificationPlanned(Context context, boolean fromApp, int id, long delay,
                                                     boolean isUserPhoto) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("from", fromApp ? "app" : "kbd");
        builder.params.map.put("id", Integer.toString(id));
        builder.params.map.put("delay", Long.toString(delay));
        builder.params.map.put("isUserPhoto", Integer.toString(isUserPhoto ? 1 : 0));
        manager.track("local_notification_planned", builder.params, false, false);
    }

    /**
     * allowed and isUserPhoto are each 1 or 0.
     */
    public static void trackLocalNotificationSend(Context context, boolean fromApp, int id, boolean allowed,
                                                  boolean isUserPhoto) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("from", fromApp ? "app" : "kbd");
        builder.params.map.put("id", Integer.toString(id));
        builder.params.map.put("allowed", Integer.toString(allowed ? 1 : 0));
        builder.params.map.put("isUserPhoto", Integer.toString(isUserPhoto ? 1 : 0));
        manager.track("local_notification_send", builder.params, false, false);
    }

    /**
     * hacked picks hacked, otherwise legal; the hash is sent as given.
     */
    public static void trackCheckVersion(Context context, boolean hacked, String hash) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("status", hacked ? "hacked" : "legal");
        builder.put("hash", hash);
        manager.track("check_version", builder.params, false, false);
    }

    /**
     * Picks both event and state from two flags: a result sends stickers_tab_result_shown with 1
     * or 2, otherwise stickers_tab_views with after_apply or start. These are the names used by
     * trackStickersTabResultShown and trackStickersTabViews, but without value2.
     */
    public static void trackStickersTabState(Context context, boolean isResult, boolean isSuccess) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        String event = isResult ? "stickers_tab_result_shown" : "stickers_tab_views";
        EventParams.Builder builder = EventParams.builder();
        builder.put("state", isResult ? (isSuccess ? "1" : "2") : (isSuccess ? "after_apply" : "start"));
        manager.track(event, builder.params, false, false);
    }

    /**
     * state is tri-state: null, 1 for true, 2 for false.
     */
    public static void trackStickersTabButtonTapped(Context context, String action, Boolean state) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("action", action);
        builder.put("state", state == null ? null : state ? "1" : "2");
        manager.track("stickers_tab_button_tapped", builder.params, false, false);
    }

    /**
     * change picks change, otherwise init; frontCamera is tri-state.
     */
    public static void trackStickersTabPhotoSelected(Context context, boolean isFromGallery, String datetime,
                                                     Boolean frontCamera, boolean change, String identifier) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("from", isFromGallery ? "from_gallery" : "from_camera");
        builder.put("localDatetime", datetime);
        builder.put("camera", frontCamera == null ? null : frontCamera ? "front" : "back");
        builder.put("action", change ? "change" : "init");
        builder.put("localIdentifier", identifier);
        manager.track("stickers_tab_photo_selected", builder.params, false, false);
    }

    /**
     * Reports exported stickers with success, count and up to five pairs of image ids ordered by
     * their Integer values in chosen. chosen must not be null, because its size is read before the
     * emptiness check.
     */
    public static void trackStickersTabExported(Context context, boolean success, HashMap<WAImage, Integer> chosen) {
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("success", Integer.toString(success ? 1 : 0));
        int count = chosen.size();
        builder.params.map.put("count", Integer.toString(count));
        if (!UtilsCommon.isEmptyMap(chosen)) {
            // Keys are the chosen values, so two images with the same value keep only the one
            // visited last, and ids come out sorted by value.
            TreeMap<Integer, Integer> sortedMap = new TreeMap<>();
            for (WAImage image : chosen.keySet()) {
                sortedMap.put(chosen.get(image), image.id);
            }
            // ids are reported in pairs: pair1 = "a,b", pair2 = "c,d", ...
            StringBuilder buffer = new StringBuilder();
            int pairIndex = 1;
            for (Integer key : sortedMap.keySet()) {
                // After pair5 is complete pairIndex is 6 and the loop stops, so at most ten ids
                // are sent.
                if (pairIndex > 5) {
                    break;
                }
                int value = sortedMap.get(key);
                // A waiting first id completes a pair here; otherwise the id waits in the buffer.
                // Example: ids 7, 3, 9 in value order give pair1 7,3 and pair2 9.
                if (buffer.length() > 0) {
                    buffer.append(",");
                    buffer.append(value);
                    builder.put("pair" + pairIndex, buffer.toString());
                    buffer.setLength(0);
                    pairIndex++;
                    continue;
                }
                buffer.append(value);
            }
            // An odd number of ids leaves one id, sent alone as the last pair.
            if (buffer.length() > 0) {
                builder.put("pair" + pairIndex, buffer.toString());
            }
        }
        AnalyticsWrapper.getManager(context).track("stickers_tab_exported", builder.params, false, false);
    }

    /**
     * exif picks the exif or photo event name; both counts are decimal strings.
     */
    public static void trackDumpStart(Context context, boolean exif, int maxPhotos, int existingPhotos) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        String event = exif ? "dump_exif_start" : "dump_photo_start";
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("max_photos", Integer.toString(maxPhotos));
        builder.params.map.put("existing_photos", Integer.toString(existingPhotos));
        manager.track(event, builder.params, false, false);
    }

    /**
     * exif picks the event name; the count is a decimal string.
     */
    public static void trackDumpSuccess(Context context, boolean exif, int count) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        String event = exif ? "dump_exif_success" : "dump_photo_success";
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("count", Integer.toString(count));
        manager.track(event, builder.params, false, false);
    }

    /**
     * exif picks the event name; status code and description are sent as given.
     */
    public static void trackDumpFailed(Context context, boolean exif, String statusCode, String description) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("statusCode", statusCode);
        builder.put("description", description);
        manager.track(exif ? "dump_exif_failed" : "dump_photo_failed", builder.params, false, false);
    }

    /**
     * The result is written as a decimal string.
     */
    public static void trackMaskEditorClosed(Context context, int result) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("result", Integer.toString(result));
        manager.track("mask_editor_closed", builder.params, false, false);
    }

    /**
     * yes picks yes, otherwise no; the style id is sanitized.
     */
    public static void trackNeuroPortraitsVoteDone(Context context, boolean yes, String styleId, int comboId,
                                                   String trackingInfo) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("result", yes ? "yes" : "no");
        builder.put("styleId", sanitizeParam(styleId));
        builder.params.map.put("comboId", Integer.toString(comboId));
        builder.put("trackingInfo", trackingInfo);
        manager.track("neuro_portraits_vote_done", builder.params, false, false);
    }

    /**
     * Starts tracking only when level 0 arrives while maxLevel is still -1; any other level before
     * that is ignored. After that it keeps the largest level seen. Example: calls with 2, 0, 3, 1
     * leave maxLevel at -1, 0, 3, 3.
     */
    public static void updateMaxLevel(int level) {
        if (maxLevel == -1 && level != 0) {
            return;
        }
        maxLevel = Math.max(maxLevel, level);
    }

    /**
     * Sanitized style id, decimal combo id, and the success flag passed to put.
     */
    public static void trackNeuroPortraitsStyleApply(Context context, String styleId, int comboId, boolean success,
                                                     String localId, String trackingInfo) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("styleId", sanitizeParam(styleId));
        builder.params.map.put("comboId", Integer.toString(comboId));
        builder.put("success", success);
        builder.put("localId", localId);
        builder.put("trackingInfo", trackingInfo);
        manager.track("neuro_portraits_style_apply", builder.params, false, false);
    }

    /**
     * Sent as neuro_portrait_layout_before_apply with the same fields as
     * trackPostprocessingFilterEffectBeforeApply; type must not be null.
     */
    public static void trackNeuroPortraitsLayoutBeforeApply(Context context, String templateLegacyId,
                                                            String postprocessingTemplateLegacyId,
                                                            int postprocessingIndex, String tabLegacyId,
                                                            PostprocessingSourceType type, String trackingInfo,
                                                            Integer adProcessingNumber) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.put("templateLegacyId", sanitizeParam(templateLegacyId));
        builder.put("postprocessingTemplateLegacyId", sanitizeParam(postprocessingTemplateLegacyId));
        builder.params.map.put("postprocessingIndex", Integer.toString(postprocessingIndex));
        builder.put("tabLegacyId", sanitizeParam(tabLegacyId));
        builder.put("type", type.value);
        builder.put("trackingInfo", trackingInfo);
        builder.put("adProcessingNumber", adProcessingNumber);
        manager.track("neuro_portrait_layout_before_apply", builder.params, false, false);
    }

    /**
     * The layout id is a decimal string under layoutId, not id.
     */
    public static void trackNeuroPortraitsLayoutApply(Context context, int layoutId, boolean success, String localId,
                                                      String trackingInfo) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        builder.params.map.put("layoutId", Integer.toString(layoutId));
        builder.put("success", success);
        builder.put("localId", localId);
        builder.put("trackingInfo", trackingInfo);
        manager.track("neuro_portraits_layout_apply", builder.params, false, false);
    }

    /**
     * Joins the variants with commas using their toString and spreads the result over up to six
     * 40-character template_name parameters, so at most 240 characters are sent.
     */
    public static void trackSmartEffectsChooserShown(Context context, ArrayList<ResultVariant> variants) {
        VMAnalyticManager manager = AnalyticsWrapper.getManager(context);
        EventParams.Builder builder = EventParams.builder();
        putChunkedParams(builder, "template_name", 6, TextUtils.join(",", variants));
        manager.track("smart_effects_chooser_shown", builder.params, false, false);
    }

    public static void initialize() {
    }

    /**
     * Profile tabs with the labels that trackProfileTabSelected sends as tab.
     */
    public enum ProfileTab {
        FEED("combos"),
        EFFECT("templates"),
        COLLECTION("collection");

        public final String value;

        ProfileTab(String value) {
            this.value = value;
        }
    }

    /**
     * Who a comment belongs to from the viewer's side; value is the label sent as owner by the
     * comment trackers.
     */
    public enum CommentOwner {
        CommentAuthor("comment"),
        ComboAuthor("combo"),
        User("user"),
        Description("description");

        public final String value;

        CommentOwner(String value) {
            this.value = value;
        }

        /**
         * Precedence: a description wins, then the viewer as comment author, then as combo author;
         * anything else, including a viewer id of -1 or a null context, is User. Example: viewer 5
         * with comment author 5 and combo author 5 gives CommentAuthor.
         */
        public static CommentOwner get(Context context, int commentAuthorId, int comboAuthorId,
                                       boolean isDescription) {
            if (isDescription) {
                return Description;
            } else {
                final int userId = context != null ? Profile.getUserId(context) : -1;
                if (userId != -1) {
                    if (userId == commentAuthorId) {
                        return CommentAuthor;
                    } else if (userId == comboAuthorId) {
                        return ComboAuthor;
                    }
                }
            }
            return User;
        }
    }

    /**
     * Login screen owners; value is sent as owner by the composition login trackers.
     */
    public enum LoginScreenOwner {
        PhotoLab("photolab"),
        Facebook("facebook"),
        Instagram("instagram"),
        Google("google");

        public String value;

        LoginScreenOwner(String value) {
            this.value = value;
        }
    }

    /**
     * How the user left the login screen, sent by trackCompositionLoginSkip.
     */
    public enum MethodOfReturn {
        Up("up"),
        Back("back"),
        ChangeTab("change_tab");

        public String value;

        MethodOfReturn(String value) {
            this.value = value;
        }
    }

    /**
     * Source of a postprocessing flow; value is sent as type by the postprocessing and neuro
     * layout trackers.
     */
    public enum PostprocessingSourceType {
        COMBO("combo"),
        FX("fx"),
        OTHER("other");

        public final String value;

        PostprocessingSourceType(String value) {
            this.value = value;
        }
    }

    /**
     * Origin of a deep link. Parcelled by ordinal, so reordering or inserting constants changes
     * what an existing parcel decodes to, and an ordinal outside the range makes values() indexing
     * throw.
     */
    public enum DeeplinkType implements Parcelable {
        NOTIFICATION("notification"),
        OTHER("other"),
        FIREBASE("firebase"),
        APPSFLYER("appsflyer"),
        UNIVERSAL("universal"),
        PHOTOLAB("photolab"),
        UNKNOWN("unknown");

        public static final String EXTRA_TYPE = "analytics_type";

        public final String value;
        public static final ClassLoaderCreator<DeeplinkType> CREATOR = new ClassLoaderCreator<DeeplinkType>() {
            @Override
            public DeeplinkType createFromParcel(Parcel source, ClassLoader loader) {
                // Both creator paths read the ordinal written by writeToParcel; the class loader
                // is not used.
                return DeeplinkType.values()[source.readInt()];
            }

            @Override
            public DeeplinkType createFromParcel(Parcel source) {
                return DeeplinkType.values()[source.readInt()];
            }

            @Override
            public DeeplinkType[] newArray(int size) {
                return new DeeplinkType[size];
            }
        };

        DeeplinkType(String value) {
            this.value = value;
        }

        /**
         * Returns the short label, so string conversion of FIREBASE yields firebase.
         */
        @Override
        public String toString() {
            return value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.ordinal());
        }
    }

    /**
     * Where a messaging token came from; value is sent as from by trackTokenInfo.
     */
    public enum FcmTokenFrom {
        Sync("sync"),
        Flow("flow"),
        Schedule("schedule");

        public final String value;

        FcmTokenFrom(String value) {
            this.value = value;
        }
    }

    /**
     * Purpose of a photo selection; compositionSupport is the fallback trackPhotoSelected sends
     * and is non-null only for Composition.
     */
    public enum PhotoSelectedFor {
        Default(null, null),
        Composition("composition", null),
        Similar(null, "similar"),
        Construct(null, "construct"),
        Web(null, "web");

        public final String compositionSupport;
        public final String screenName;

        PhotoSelectedFor(String compositionSupport, String screenName) {
            this.compositionSupport = compositionSupport;
            this.screenName = screenName;
        }
    }

    /**
     * Kind of processing; value is the label sent as procType. Parcelled by ordinal like
     * DeeplinkType, so constant order must stay fixed.
     */
    public enum ProcessingType implements Parcelable {
        Template("template"),
        Teaser("teaser"),
        PostprocessingGif("gif"),
        PostprocessingNeuro("neuro"),
        Constructor("construct"),
        KbdEmotion("kbd_emotion"),
        KbdColorCorrection("kbd_color_correction"),
        KbdSticker("kbd_sticker"),
        WAStickerTab("sticker_tab")
        ;

        public final String value;
        public static final ClassLoaderCreator<ProcessingType> CREATOR = new ClassLoaderCreator<ProcessingType>() {
            @Override
            public ProcessingType createFromParcel(Parcel source, ClassLoader loader) {
                return ProcessingType.values()[source.readInt()];
            }

            @Override
            public ProcessingType createFromParcel(Parcel source) {
                return ProcessingType.values()[source.readInt()];
            }

            @Override
            public ProcessingType[] newArray(int size) {
                return new ProcessingType[size];
            }
        };

        ProcessingType(String value) {
            this.value = value;
        }

        /**
         * Constructor models map to Constructor, then animated models to Gif and all others to
         * Neuro; model must not be null.
         */
        public static ProcessingType getPostprocessingType(TemplateModel model) {
            return (model instanceof ConstructorModel) ? ProcessingType.Constructor :
                    model.animated ? ProcessingType.PostprocessingGif : ProcessingType.PostprocessingNeuro;
        }

        /**
         * A model with one fixed id maps to KbdEmotion; every other model yields Template.
         */
        public static ProcessingType getProcessingType(Context context, TemplateModel model) {
            if (90000004L == model.id) {
                return KbdEmotion;
            } else if (model.isPro) {
                Utils.isPro();
            }
            return Template;
        }

        /**
         * Differs from value by its prefix; the trackers send value, not this string.
         */
        @Override
        public String toString() {
            return "ProcessingType." + value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.ordinal());
        }
    }

    /**
     * Step at which processing failed; value is the label the failure trackers send as stage.
     * Parcelled by ordinal, so constant order must stay fixed.
     */
    public enum ProcessingStage implements Parcelable {
        Cache("cache"),
        Size("size"),
        Upload_1("upload_1"),
        Upload_2("upload_2"),
        Upload_3("upload_3"),
        UploadBg_1("upload_bg_1"),
        UploadBg_2("upload_bg_2"),
        UploadBg_3("upload_bg_3"),
        Request("request"),
        Check("check"),
        Check_1("check_1"),
        Check_2("check_2"),
        Check_3("check_3"),
        Download_1("download_1"),
        Download_2("download_2"),
        Download_3("download_3")
        ;

        public static final String EXTRA = UtilsCommon.getTag(ProcessingStage.class);

        public final String value;
        public static final ClassLoaderCreator<ProcessingStage> CREATOR = new ClassLoaderCreator<ProcessingStage>() {
            @Override
            public ProcessingStage createFromParcel(Parcel source, ClassLoader loader) {
                return ProcessingStage.values()[source.readInt()];
            }

            @Override
            public ProcessingStage createFromParcel(Parcel source) {
                return ProcessingStage.values()[source.readInt()];
            }

            @Override
            public ProcessingStage[] newArray(int size) {
                return new ProcessingStage[size];
            }
        };

        ProcessingStage(String value) {
            this.value = value;
        }

        /**
         * The prefixed form differs from value; the trackers send value.
         */
        @Override
        public String toString() {
            return "ProcessingStage." + value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.ordinal());
        }
    }

    /**
     * Where a template was chosen; trackTemplateSelected sends value, sanitized, under groupName.
     */
    public enum TemplateSelectedFrom {
        Tab("tab"),
        Category("category"),
        Composition("composition"),
        MyTemplate("my"),
        UserTemplate("user");

        public final String value;

        TemplateSelectedFrom(String value) {
            this.value = value;
        }
    }

    /**
     * Where a category was chosen; toString returns value, matching the label
     * trackCategorySelected sends.
     */
    public enum CategorySelectedFrom {
        TAB("tab"),
        DRAWER("drawer"),
        CATEGORIES("categories");

        public final String value;

        CategorySelectedFrom(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
