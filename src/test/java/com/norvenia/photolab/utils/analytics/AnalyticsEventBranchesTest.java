/*
 * Checks the branches inside AnalyticsEvent's tracking calls: session counting, deep-link source
 * capture, failure routing, fallbacks for null or empty values, slot and pair caps, and value
 * chunking. Each test calls a static AnalyticsEvent method with the context from AnalyticsTestCase
 * and compares the recorded event, written as its name followed by its parameter map, with an
 * exact string. The expected strings fix both parameter names and their order. Several tests seed
 * preferences or the static AnalyticsWrapper config directly and assume each case starts without
 * them.
 */
package com.norvenia.photolab.utils.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.norvenia.analytics.vmanalytics.EventParams;
import com.norvenia.photo.opeapi.retrofit.ResultVariant;
import com.norvenia.photolab.adapters.TagChipAdapter;
import com.norvenia.photolab.client.CompositionAPI;
import com.norvenia.photolab.events.ProcessingResultEvent;
import com.norvenia.photolab.exceptions.HttpException;
import com.norvenia.photolab.models.AppShareItem;
import com.norvenia.photolab.models.CompositionAnalyticsInfo;
import com.norvenia.photolab.models.ConstructorModel;
import com.norvenia.photolab.models.ProcessingAnalyticsInfo;
import com.norvenia.photolab.models.TemplateModel;
import com.norvenia.photolab.models.config.Postprocessing;
import com.norvenia.photolab.models.config.ShowOnLaunchReason;
import com.norvenia.photolab.wastickers.WAImage;
import com.norvenia.stickers.models.Size;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The branches, defaults and error paths that the events rest on.
 */
public class AnalyticsEventBranchesTest extends AnalyticsTestCase {

    /**
     * A first activation is session 1 and posts no NewSessionEvent; returning after 29 minutes in
     * background stays under the gap that starts session 2 after 31 minutes, so the index holds at
     * 1.
     */
    @Test
    public void noNewSessionOnFirstLaunchOrWithinThirtyMinutes() {
        becomeActive();
        // Saves the screen class name that the next app_become_active reports, cut to MainActivity
        // after its last dot.
        AnalyticsEvent.trackAppEnterBackground(context, "a.b.MainActivity", "home", false);
        // 29 minutes here and 31 in the session test sit on either side of the thirty-minute mark.
        leftBackgroundAgo(29);
        becomeActive();
        // Neither activation posted a NewSessionEvent, so posted is still null.
        assertNull(posted);
        // The first session is counted as 1, not 0.
        assertEquals(1, AnalyticsEvent.getSessionIdx(context));
        assertEquals("app_become_active {session_idx=1, screenName=MainActivity, playServicesVer=0}", event());
    }

    /**
     * getOptionalSessionIdx gives the saved index only when AnalyticsWrapper.config exists and is
     * not disabled; with 3 saved, both a null config and a disabled one give null.
     */
    @Test
    public void optionalSessionIdxNeedsAnEnabledConfig() {
        // Seeds the stored index under the prefs_session_idx key without any activation.
        analyticsPrefs().edit().putInt("prefs_session_idx", 3).apply();
        assertNull(AnalyticsEvent.getOptionalSessionIdx(context));
        // config is a static field, so this setting is seen process-wide.
        AnalyticsWrapper.config = new AnalyticsWrapper.Config();
        AnalyticsWrapper.config.disabled = true;
        assertNull(AnalyticsEvent.getOptionalSessionIdx(context));
        AnalyticsWrapper.config.disabled = false;
        assertEquals(Integer.valueOf(3), AnalyticsEvent.getOptionalSessionIdx(context));
    }

    /**
     * A deep link's source is stored only while the app is in its first session, and only once;
     * later links still report their own source as deeplink_src, while src stays the stored one.
     */
    @Test
    public void deeplinkSourceIsSavedOnceAndOnlyInTheFirstSession() {
        // Index 2 means a later session, so the source late is not stored.
        analyticsPrefs().edit().putInt("prefs_session_idx", 2).apply();
        deeplink("https://h/p?src=late");
        assertNull(AnalyticsEvent.getPushSrc(context));

        // With no saved index the app counts as being in its first session again.
        analyticsPrefs().edit().remove("prefs_session_idx").apply();
        // There is no src parameter, so the utm value ads becomes the source.
        deeplink("https://h/p?utm=ads");
        assertEquals("ads", AnalyticsEvent.getPushSrc(context));
        // src takes precedence over utm for deeplink_src, giving mail, but the stored ads is not
        // replaced.
        deeplink("https://h/p?src=mail&utm=other");
        assertEquals("ads", AnalyticsEvent.getPushSrc(context));
        assertEquals("deeplink_received {src=ads, received=false, deeplink_src=mail, type=other}", event());
    }

    /**
     * Sends a non-received OTHER deep link with a null install time and query parameter, so those
     * two keys stay out of the event.
     */
    private void deeplink(String uri) {
        AnalyticsEvent.trackDeeplinkReceived(context, Uri.parse(uri), false, AnalyticsEvent.DeeplinkType.OTHER, null,
                null);
    }

    /**
     * A web link takes its path from the navigate query parameter and an app-scheme link from the
     * part after its navigate host; id goes into query_id only when it parses as a number, so id=5
     * adds query_id=5.
     */
    @Test
    public void deeplinkPathFromNavigateParameterAndBadIdKeepsPath() {
        deeplink("https://h/open?navigate=feed&id=5");
        assertEquals("deeplink_received {received=false, type=other, path=feed, query_id=5}", event());
        deeplink("emolfik://navigate/profile?id=me");
        // id=me is not a number, so query_id is left out while path=profile is kept.
        assertEquals("deeplink_received {received=false, type=other, path=profile}", event());
    }

    /**
     * A null token returns before any event is sent, so the count stays at zero.
     */
    @Test
    public void nullTokenSendsNothing() {
        AnalyticsEvent.trackTokenInfo(context, null, true, AnalyticsEvent.FcmTokenFrom.Sync);
        assertEquals(0, eventCount());
    }

    /**
     * A CompositionAnalyticsInfo goes to composition_process_failed with stepIndex 0; a
     * ProcessingAnalyticsInfo takes its event name and procType from processingType, and only
     * Template adds numPhotos.
     */
    @Test
    public void processingFailedRoutes() {
        CompositionAnalyticsInfo composition = new CompositionAnalyticsInfo();
        // The space comes back as an underscore, c_1.
        composition.compositionAnalyticsId = "c 1";
        AnalyticsEvent.trackProcessingFailed(context, composition, AnalyticsEvent.ProcessingStage.Upload_1, "500",
                "boom");
        // The stage constant Upload_1 is sent lowercased as upload_1, and the status code and
        // description keep their given values.
        assertEquals("composition_process_failed {compositionId=c_1, stepIndex=0, stage=upload_1, statusCode=500, "
                + "description=boom}", event());

        ProcessingAnalyticsInfo info = new ProcessingAnalyticsInfo();
        info.templateLegacyId = "t1";
        info.numberOfPhotos = 2;
        // The start time is now, so the duration is small; the pattern in assertFailure accepts
        // any digits.
        info.startTime = System.currentTimeMillis();
        info.processingType = AnalyticsEvent.ProcessingType.Constructor;
        // Constructor failures carry no numPhotos, hence the empty tail.
        assertFailure(info, "construct_process_failed", "construct", "");
        info.processingType = AnalyticsEvent.ProcessingType.PostprocessingNeuro;
        // PostprocessingNeuro reports procType neuro under its own event name.
        assertFailure(info, "postprocessing_filter_process_failed", "neuro", "");
        info.processingType = AnalyticsEvent.ProcessingType.Template;
        // Only Template appends numPhotos, here 2.
        assertFailure(info, "process_failed", "template", ", numPhotos=2");
    }

    /**
     * Sends a Check-stage 404 failure and matches the line against a pattern, since duration
     * depends on the clock; tail is inserted just before the closing brace.
     */
    private void assertFailure(ProcessingAnalyticsInfo info, String eventName, String procType, String tail) {
        AnalyticsEvent.trackProcessingFailed(context, info, AnalyticsEvent.ProcessingStage.Check, "404", "gone");
        String line = event();
        assertTrue(line, line.matches(eventName + " \\{templateLegacyId=t1, stage=check, statusCode=404, desc=gone, "
                + "procType=" + procType + ", duration=\\d+" + tail + "\\}"));
    }

    /**
     * A plain TemplateModel maps to PostprocessingNeuro and a ConstructorModel to Constructor;
     * setting only the id to 90000004 makes getProcessingType pick KbdEmotion.
     */
    @Test
    public void processingTypesOfModels() {
        TemplateModel model = new TemplateModel();
        assertEquals(AnalyticsEvent.ProcessingType.PostprocessingNeuro,
                AnalyticsEvent.ProcessingType.getPostprocessingType(model));
        assertEquals(AnalyticsEvent.ProcessingType.Constructor,
                AnalyticsEvent.ProcessingType.getPostprocessingType(new ConstructorModel()));
        model.id = 90000004L;
        assertEquals(AnalyticsEvent.ProcessingType.KbdEmotion,
                AnalyticsEvent.ProcessingType.getProcessingType(context, model));
    }

    /**
     * Sizes print as widthxheight, while a 0x0 or null size and a null server time print -1; URLs
     * are cut to their last path segment, and photo_uploaded also drops the final extension.
     */
    @Test
    public void imageSizesAndUploadedFileName() {
        TemplateModel model = new TemplateModel();
        model.legacyId = "t";
        Size original = new Size();
        original.width = 1080;
        original.height = 1920;
        // Here the uploaded size is 0x0, the result size and server time are null, and the
        // uploaded URI becomes abc.jpg.
        AnalyticsEvent.trackImageProcessingParams(context, model, original, new Size(), null, "crop", null,
                Uri.parse("https://h/u/abc.jpg"));
        assertEquals("image_processing_params {legacyId=t, originalImageSize=1080x1920, uploadedImageSize=-1, "
                + "resultImageSize=-1, cropOrType=crop, serverProcessingTime=-1, uploadedUrl=abc.jpg}", event());

        // Only the final extension is removed: photo.v2.jpg becomes photo.v2.
        AnalyticsEvent.trackPhotoUploaded(context, 200, "https://h/dir/photo.v2.jpg", "l1");
        assertEquals("photo_uploaded {httpStatusCode=200, url=photo.v2, localIdentifier=l1}", event());
        // There is no dot after the last slash, so the whole URL is sent and the dot in the host
        // does not count; the null local identifier is left out.
        AnalyticsEvent.trackPhotoUploaded(context, 200, "https://h.com/dir/photo", null);
        assertEquals("photo_uploaded {httpStatusCode=200, url=https://h.com/dir/photo}", event());
    }

    /**
     * Constructor kinds send construct_tab_selected with just the tab id and position; the
     * template id, kind and source type are dropped, and tab 1 keeps its space where the effects
     * event turns it into tab_1.
     */
    @Test
    public void constructorTabKindsTakeTheConstructEvent() {
        AnalyticsEvent.trackPostprocessingTabSelected(context, "t 1", "tab 1", 0,
                Postprocessing.Kind.CONSTRUCTOR_EFFECTS, AnalyticsEvent.PostprocessingSourceType.FX);
        assertEquals("construct_tab_selected {tabLegacyId=tab 1, tabPosition=0}", event());
    }

    /**
     * trackingInfo is added only when the result Uri is non-null; while result is null the string
     * is set but still left out.
     */
    @Test
    public void constructTrackingInfoOnlyWithAResult() {
        ProcessingResultEvent result = new ProcessingResultEvent();
        result.trackingInfo = "ti";
        AnalyticsEvent.trackConstructBeforeApply(context, "p", 1, "tab", 3, result, null);
        assertEquals("construct_before_apply {postprocessingTemplateLegacyId=p, stepIndex=1, tabLegacyId=tab, "
                + "maxStepsIndex=3}", event());
        // A result Uri now exists, so trackingInfo=ti follows maxStepsIndex.
        result.result = Uri.parse("file:///r.jpg");
        AnalyticsEvent.trackConstructBeforeApply(context, "p", 1, "tab", 3, result, null);
        assertEquals("construct_before_apply {postprocessingTemplateLegacyId=p, stepIndex=1, tabLegacyId=tab, "
                + "maxStepsIndex=3, trackingInfo=ti}", event());
    }

    /**
     * The last argument, when non-null, replaces the selected-before count with recent, and the
     * argument before it replaces the PhotoSelectedFor name; a null local id or tag is omitted.
     */
    @Test
    public void photoSelectedFallbackAndRecent() {
        AnalyticsEvent.trackPhotoSelected(context, "l 1", "gallery", "id1", AnalyticsEvent.PhotoSelectedFor.Composition,
                4, 1, null, null, "yes");
        // yes turns selectedBeforeOrRecent into recent; with no override, isCompositionModelOrIws
        // is the lowercased Composition.
        assertEquals("photo_selected {legacyId=l_1, from=gallery, localId=id1, isCompositionModelOrIws=composition, "
                + "selectedBeforeOrRecent=recent, imageNum=1}", event());
        AnalyticsEvent.trackPhotoSelected(context, "l", "camera", null, AnalyticsEvent.PhotoSelectedFor.Composition,
                4, 2, "cats", "iws", null);
        // Without the last argument the count 4 is sent, and iws takes the place of composition.
        assertEquals("photo_selected {legacyId=l, from=camera, isCompositionModelOrIws=iws, selectedBeforeOrRecent=4, "
                + "imageNum=2, tag=cats}", event());
    }

    /**
     * With a null aspect, rectangle and rotation, crop falls back to the full frame and rotation
     * to 000; the flip int prints as two bits, high bit first, so 1 gives 0_1 just as 3 gives 1_1.
     */
    @Test
    public void missingCropAndRotationDefaults() {
        AnalyticsEvent.trackPhotoCrop(context, 0, null, null, null, 1, null, null);
        assertEquals("photo_crop {position=0, crop=[0.0;0.0;1.0;1.0], rotationAndFlip=000_0_1}", event());
    }

    /**
     * A non-empty provider on the item wins even over a known package; an empty provider falls
     * back to the package name, which is sent unchanged when the package is not a known one.
     */
    @Test
    public void shareProviderFromItemElsePackageName() {
        AppShareItem item = new AppShareItem();
        item.provider = "mail";
        item.packageName = "com.whatsapp";
        AnalyticsEvent.trackShareItemSaveAndShare(context, item);
        assertEquals("save_and_share {provider=mail}", event());
        item.provider = "";
        item.packageName = "org.example.share";
        AnalyticsEvent.trackShareItemSaveAndShare(context, item);
        assertEquals("save_and_share {provider=org.example.share}", event());
    }

    /**
     * The four legacyId slots are filled from the steps in order, so s5 is dropped; an empty list
     * puts the -text&text- filler in every slot, and a plain TemplateModel adds no fifth slot.
     */
    @Test
    public void legacyIdSlotsAreCappedAtFour() {
        // Passing 2 here does not stop all four slots being taken from the steps.
        AnalyticsEvent.trackCompositionCreate(context, new TemplateModel(), "c",
                steps("s1", "s2", "s3", "s4", "s5"), 2, 0);
        assertEquals("composition_create {compositionId=c, legacyId1=s1, legacyId2=s2, legacyId3=s3, legacyId4=s4, "
                + "descriptionLength=0}", event());
        AnalyticsEvent.trackCompositionCreate(context, new TemplateModel(), "c", new ArrayList<>(), 6, 0);
        assertEquals("composition_create {compositionId=c, legacyId1=-text&text-, legacyId2=-text&text-, "
                + "legacyId3=-text&text-, legacyId4=-text&text-, descriptionLength=0}", event());
    }

    /**
     * An HttpException adds its code and description; a null exception still sends the event, with
     * no parameters.
     */
    @Test
    public void compositionCreateFailedWithAndWithoutException() {
        AnalyticsEvent.trackCompositionCreateFailed(context, new HttpException(409, "duplicate"));
        assertEquals("composition_create_failed {exceptionCode=409, exceptionDescription=duplicate}", event());
        AnalyticsEvent.trackCompositionCreateFailed(context, null);
        assertEquals("composition_create_failed {}", event());
    }

    /**
     * The boolean picks from combo or from list; from combo the given composition id is sent, null
     * included, with no position, while from list compositionId is feed and the position is added.
     */
    @Test
    public void tagTappedMoreChipAndNullTag() {
        // MORE_TAG has a null term, yet it is reported as more.
        AnalyticsEvent.trackTagTapped(context, TagChipAdapter.MORE_TAG, true, null, 0);
        assertEquals("tag_tapped {tag=more, from=combo, compositionId=null}", event());
        CompositionAPI.Tag tag = new CompositionAPI.Tag();
        tag.term = "cats";
        // From a list, the id c1 is replaced by feed.
        AnalyticsEvent.trackTagTapped(context, tag, false, "c1", 3);
        assertEquals("tag_tapped {tag=cats, from=list, compositionId=feed, position=3}", event());
        // A null tag leaves the tag key out.
        AnalyticsEvent.trackTagTapped(context, null, false, null, 1);
        assertEquals("tag_tapped {from=list, compositionId=feed, position=1}", event());
    }

    /**
     * With user 5 saved, ids 5 and 5 give Description when the flag is set and CommentAuthor when
     * it is not, and only the second id matching gives ComboAuthor; a null context gives User.
     */
    @Test
    public void commentOwnerAndProfileFollowTheSignedInUser() {
        // No user is saved, so getUserId gives -1, yet the -1 ids do not count as a match.
        assertEquals(AnalyticsEvent.CommentOwner.User, AnalyticsEvent.CommentOwner.get(context, -1, -1, false));
        context.getSharedPreferences("profile", Context.MODE_PRIVATE).edit().putInt("user_id", 5).apply();
        assertEquals(AnalyticsEvent.CommentOwner.Description, AnalyticsEvent.CommentOwner.get(context, 5, 5, true));
        assertEquals(AnalyticsEvent.CommentOwner.CommentAuthor, AnalyticsEvent.CommentOwner.get(context, 5, 5, false));
        assertEquals(AnalyticsEvent.CommentOwner.ComboAuthor, AnalyticsEvent.CommentOwner.get(context, 1, 5, false));
        assertEquals(AnalyticsEvent.CommentOwner.User, AnalyticsEvent.CommentOwner.get(null, 5, 5, false));

        // Id 5 is the saved user, so owner is my; no token is saved, so hasToken is 0, and the
        // null composition id is omitted.
        AnalyticsEvent.trackOpenProfile(context, false, 5, "feed", null);
        assertEquals("open_profile {owner=my, hasToken=0, from=feed}", event());
        context.getSharedPreferences("user_token", Context.MODE_PRIVATE).edit().putString("token", "t").apply();
        // Another user's id is sent as is, the saved token turns hasToken to 1, and c 2 becomes
        // c_2.
        AnalyticsEvent.trackOpenProfile(context, false, 7, "feed", "c 2");
        assertEquals("open_profile {owner=7, hasToken=1, from=feed, compositionId=c_2}", event());
    }

    /**
     * Eleven images give count=11 but only five pairs, so image 11 is not sent; ids are paired in
     * the order of their map values, 1 to 10 here.
     */
    @Test
    public void stickerPairsStopAfterFivePairs() {
        HashMap<WAImage, Integer> chosen = new HashMap<>();
        for (int i = 1; i <= 11; i++) {
            WAImage image = new WAImage();
            image.id = i;
            chosen.put(image, i);
        }
        AnalyticsEvent.trackStickersTabExported(context, false, chosen);
        assertEquals("stickers_tab_exported {success=0, count=11, pair1=1,2, pair2=3,4, pair3=5,6, pair4=7,8, "
                + "pair5=9,10}", event());
        // An empty map gives count 0 and no pairs, and true is sent as 1.
        AnalyticsEvent.trackStickersTabExported(context, true, new HashMap<>());
        assertEquals("stickers_tab_exported {success=1, count=0}", event());
    }

    /**
     * An empty banner id is sent as -1, a body under 40 characters goes out unchanged, and the
     * launch reason's string becomes onlaunch_reason.
     */
    @Test
    public void bannerIdAndLaunchReason() {
        AnalyticsEvent.trackWvBannerReceived(context, 200, "body", "GET", "start", "");
        assertEquals("wv_banner_received {httpStatusCode=200, body40characters=body, requestMethod=GET, bannerId=-1, "
                + "placement=start}", event());
        ShowOnLaunchReason reason = new ShowOnLaunchReason();
        reason.reason = "first_launch";
        AnalyticsEvent.trackWvBannerShown(context, "b1", "start", null, reason);
        assertEquals("wv_banner_shown {bannerId=b1, placement=start, onlaunch_reason=first_launch}", event());
    }

    /**
     * putChunkedParams splits a value into 40-character pieces named n1, n2 and so on, stopping at
     * the count or at the end of the value; null puts nothing.
     */
    @Test
    public void chunksStopAtTheValueOrTheCount() {
        EventParams.Builder builder = AnalyticsEvent.putChunkedParams(EventParams.builder(), "n", 2, "x".repeat(100));
        // 100 characters with a count of 2 send 80, and the last 20 are lost.
        assertEquals("{n1=" + "x".repeat(40) + ", n2=" + "x".repeat(40) + "}", builder.params.map.toString());
        assertTrue(AnalyticsEvent.putChunkedParams(EventParams.builder(), "n", 2, null).params.map.isEmpty());

        ArrayList<ResultVariant> variants = new ArrayList<>();
        for (String name : new String[]{"cartoon", "retro"}) {
            ResultVariant variant = new ResultVariant();
            variant.templateName = name;
            variants.add(variant);
        }
        AnalyticsEvent.trackSmartEffectsChooserShown(context, variants);
        // The two names join with a comma into 13 characters, which fit in one chunk.
        assertEquals("smart_effects_chooser_shown {template_name1=cartoon,retro}", event());

        // A null URL adds no url_part keys, and the 45-character description is cut to 40.
        AnalyticsEvent.trackImageDownloadError(context, null, "x".repeat(45));
        assertEquals("image_download_error {errorDescription=" + "x".repeat(40) + "}", event());
    }

    /**
     * sanitizeParam trims before replacing spaces, so " a b " gives a_b, but tabs stay; a value
     * made only of the _result.jpeg suffix is kept whole.
     */
    @Test
    public void freeFormValues() {
        assertEquals("a_b", AnalyticsEvent.sanitizeParam(" a b "));
        assertEquals("a\tb", AnalyticsEvent.sanitizeParam("a\tb"));
        assertNull(AnalyticsEvent.truncateParam(null));
        assertEquals("_result.jpeg", AnalyticsEvent.stripResultSuffix("_result.jpeg"));
        // Promo Click becomes web_event_promo_click, e goes out as e_value, and the null arguments
        // add nothing.
        AnalyticsEvent.trackWebEvent(context, "Promo Click", "e", null, null, null, null, null, null);
        assertEquals("web_event_promo_click {e_value=e}", event());
    }
}
