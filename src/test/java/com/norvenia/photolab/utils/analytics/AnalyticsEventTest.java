/*
 * Pins the exact line that AnalyticsEvent records for screen, session, deep link, push token,
 * template, crop, share, composition, sticker, ad and download-error events, with parameters in
 * order. It also checks Parcelable round trips of three enums and the max-level counter. The
 * context, preferences and recorded events come from AnalyticsTestCase, and AnalyticsWrapper's
 * static manager and screen names are written directly where a test needs them.
 */
package com.norvenia.photolab.utils.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.norvenia.analytics.vmanalytics.EventParams;
import com.norvenia.photolab.models.AppShareItem;
import com.norvenia.photolab.models.ConstructorModel;
import com.norvenia.photolab.models.TemplateModel;
import com.norvenia.photolab.models.config.Postprocessing;
import com.norvenia.photolab.wastickers.WAImage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

/**
 * One test for each kind of event that AnalyticsEvent sends.
 */
public class AnalyticsEventTest extends AnalyticsTestCase {

    @Test
    public void screenAndButtonEvents() {
        // A bare Activity's simple class name, Activity, becomes screenName; the null last
        // argument adds nothing.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AnalyticsEvent.trackActivityButtonTapped(activity, "save", "result", null);
        assertEquals("button_tapped {action=save, screenName=Activity, extraV2=result}", event());
        // 2999 ms is sent as durationString 2, whole seconds truncated; both class names are cut
        // after their last dot.
        AnalyticsEvent.trackActivity(context, "a.b.MainActivity", "a.b.ResultActivity", 2999L);
        assertEquals("activity {screenName=MainActivity, nextScreenName=ResultActivity, durationString=2, "
                + "orientation=phone}", event());
    }

    /**
     * 31 minutes in background passes the thirty-minute gap, so the index becomes 2, a
     * NewSessionEvent carries 2, and later events such as feedback_tapped report session_idx=2.
     */
    @Test
    public void newSessionAfterThirtyMinutesInBackground() {
        AnalyticsEvent.trackAppEnterBackground(context, "a.b.MainActivity", "home", false);
        leftBackgroundAgo(31);
        becomeActive();
        assertEquals(2, AnalyticsEvent.getSessionIdx(context));
        assertEquals(2, posted.session);
        assertEquals("app_become_active {session_idx=2, screenName=MainActivity, playServicesVer=0}", event());
        AnalyticsEvent.trackFeedbackTapped(context);
        assertEquals("feedback_tapped {session_idx=2}", event());
    }

    /**
     * In an app-scheme link the path is the part after navigate, id 007 parses to query_id 7 while
     * query_param_p keeps the raw text, and src=mail is stored because no later session is saved.
     */
    @Test
    public void deeplinkWithAppScheme() {
        AnalyticsEvent.trackDeeplinkReceived(context, Uri.parse("emolfik://navigate/effects?id=007&src=mail"), true,
                AnalyticsEvent.DeeplinkType.FIREBASE, "100", "id=007");
        assertEquals("deeplink_received {src=mail, received=true, deeplink_src=mail, type=firebase, install_time=100, "
                + "query_param_p=id=007, path=effects, query_id=7}", event());
        assertEquals("mail", AnalyticsEvent.getPushSrc(context));
    }

    /**
     * The notification status goes through the Boolean-to-int serializer, so enabled true prints
     * as 1, both on its own and inside token_info.
     */
    @Test
    public void pushTokenCarriesNotificationStatus() {
        assertEquals("{\"enabled\":1}", AnalyticsEvent.getNotificationStatusJson(context));
        AnalyticsEvent.trackTokenInfo(context, "tok", false, AnalyticsEvent.FcmTokenFrom.Flow);
        assertEquals("token_info {token=tok, isUpdated=updated, from=flow, notificationStatus={\"enabled\":1}}",
                event());
    }

    @Test
    public void templateProcessing() {
        TemplateModel model = new TemplateModel();
        model.legacyId = "sea side";
        model.animated = true;
        AnalyticsEvent.trackTemplateAfterApply(context, model, true, "http://h/a1_result.jpeg", 3);
        assertEquals("template_after_apply {legacyId=sea_side, success=true, trackingInfo=http://h/a1, emotion_id=3}",
                event());
        assertEquals(AnalyticsEvent.ProcessingType.PostprocessingGif,
                AnalyticsEvent.ProcessingType.getPostprocessingType(model));
        assertEquals(AnalyticsEvent.ProcessingType.Template,
                AnalyticsEvent.ProcessingType.getProcessingType(context, model));
    }

    /**
     * Non-constructor kinds send postprocessing_filter_tab_selected with sanitised ids and with
     * the kind and source type lowercased.
     */
    @Test
    public void postprocessingTabSelected() {
        AnalyticsEvent.trackPostprocessingTabSelected(context, "t 1", "tab 1", 2, Postprocessing.Kind.EFFECTS,
                AnalyticsEvent.PostprocessingSourceType.FX);
        assertEquals("postprocessing_filter_tab_selected {templateLegacyId=t_1, tabLegacyId=tab_1, tabPosition=2, "
                + "postprocessingKind=effects, type=fx}", event());
    }

    /**
     * The rectangle is sorted and then clamped: left 0.8 and right -0.2 swap, top 1.5 and bottom
     * 0.5 swap, then -0.2 and 1.5 clamp to 0.0 and 1.0, giving [0.0;0.5;0.8;1.0]; rotation 90 pads
     * to 090.
     */
    @Test
    public void photoCropIsNormalised() {
        AnalyticsEvent.trackPhotoCrop(context, 1, "1:1", new RectF(0.8F, 1.5F, -0.2F, 0.5F), 90, 3, "auto", "p1");
        assertEquals("photo_crop {position=1, aspect=1:1, crop=[0.0;0.5;0.8;1.0], rotationAndFlip=090_1_1, "
                + "cropMode=auto, localId=p1}", event());
    }

    /**
     * A known package with no provider is mapped to its short provider name instead of being sent
     * as the package.
     */
    @Test
    public void shareItemKnownPackage() {
        AppShareItem item = new AppShareItem();
        item.packageName = "com.ss.android.ugc.trill";
        AnalyticsEvent.trackShareItemSaveAndShare(context, item);
        assertEquals("save_and_share {provider=tiktok}", event());
    }

    /**
     * Two steps fill two slots and the rest get the filler; a ConstructorModel adds
     * legacyId5=construct, and 12 is sent as descriptionLength.
     */
    @Test
    public void compositionCreateFillsLegacyIdSlots() {
        AnalyticsEvent.trackCompositionCreate(context, new ConstructorModel(), "c 9", steps("s1", "s 2"), 3, 12);
        assertEquals("composition_create {compositionId=c_9, legacyId1=s1, legacyId2=s_2, legacyId3=-text&text-, "
                + "legacyId4=-text&text-, legacyId5=construct, descriptionLength=12}", event());
    }

    /**
     * Ids are ordered by their map values before pairing: 90 has 1, 80 has 2 and 70 has 3, so
     * pair1 is 90,80 and pair2 holds 70 alone.
     */
    @Test
    public void stickersExportAndStickerModuleEvents() {
        HashMap<WAImage, Integer> chosen = new HashMap<>();
        int[] ids = {70, 80, 90};
        for (int i = 0; i < ids.length; i++) {
            WAImage image = new WAImage();
            image.id = ids[i];
            chosen.put(image, 3 - i);
        }
        AnalyticsEvent.trackStickersTabExported(context, true, chosen);
        assertEquals("stickers_tab_exported {success=1, count=3, pair1=90,80, pair2=70}", event());

        // The manager is one process-wide instance, so this common param appears in events sent
        // through it.
        AnalyticsWrapper.getManager(context).commonParams.put("session_idx", 4);
        EventParams.Builder builder = EventParams.builder();
        builder.put("pack", "cats");
        AnalyticsEvent.stickerAnalyticsTracker.trackEvent(context, "sticker_pack_opened", builder.params);
        // The tracker puts the manager's common params ahead of the builder's own.
        assertEquals("sticker_pack_opened {session_idx=4, pack=cats}", event());
    }

    /**
     * The ca-app-pub- prefix is dropped from the unit id, leaving 123/456.
     */
    @Test
    public void adsClickDropsAdMobPrefix() {
        AnalyticsEvent.trackAdsClick(context, "MainActivity", "ca-app-pub-123/456", "result", 2);
        assertEquals("ads_click {activityName=MainActivity, unitId=123/456, from=result, adProcessingNumber=2}",
                event());
    }

    /**
     * The shown screen's class name is cut after its last dot, and the 320-character URL is split
     * into 40-character parts, at most five, so only its first 200 characters are sent.
     */
    @Test
    public void imageDownloadErrorReportsVisibleScreenAndUrlParts() {
        AnalyticsWrapper.getScreenNames(context).current = "a.b.FeedActivity";
        String url = "https://example.com/" + "x".repeat(300);
        AnalyticsEvent.trackImageDownloadError(context, url, "timeout");
        assertEquals("image_download_error {visibleScreenName=FeedActivity, errorDescription=timeout, "
                + "url_part1=" + url.substring(0, 40) + ", url_part2=" + url.substring(40, 80)
                + ", url_part3=" + url.substring(80, 120) + ", url_part4=" + url.substring(120, 160)
                + ", url_part5=" + url.substring(160, 200) + "}", event());
    }

    /**
     * Each constant is written to a Parcel and read back through its CREATOR as the same constant.
     */
    @Test
    public void parcelableEnumsRoundTrip() {
        assertEquals(AnalyticsEvent.DeeplinkType.APPSFLYER,
                roundTrip(AnalyticsEvent.DeeplinkType.APPSFLYER, AnalyticsEvent.DeeplinkType.CREATOR));
        assertEquals(AnalyticsEvent.ProcessingType.WAStickerTab,
                roundTrip(AnalyticsEvent.ProcessingType.WAStickerTab, AnalyticsEvent.ProcessingType.CREATOR));
        assertEquals(AnalyticsEvent.ProcessingStage.Download_3,
                roundTrip(AnalyticsEvent.ProcessingStage.Download_3, AnalyticsEvent.ProcessingStage.CREATOR));
    }

    /**
     * Writes, rewinds, reads through the creator and recycles the parcel in finally, so it goes
     * back even when an assertion fails.
     */
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            // Reading starts where writing stopped unless the position is reset to 0.
            parcel.setDataPosition(0);
            T read = creator.createFromParcel(parcel);
            assertNotNull(read);
            return read;
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Levels before the first 0 are ignored: 2 alone leaves -1, then 0, 3 and 1 raise the maximum
     * to 3 and keep it there.
     */
    @Test
    public void maxLevelCountsFromLevelZero() {
        AnalyticsEvent.updateMaxLevel(2);
        assertEquals(-1, AnalyticsEvent.maxLevel);
        AnalyticsEvent.updateMaxLevel(0);
        AnalyticsEvent.updateMaxLevel(3);
        AnalyticsEvent.updateMaxLevel(1);
        assertEquals(3, AnalyticsEvent.maxLevel);
    }
}
