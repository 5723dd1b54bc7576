package com.norvenia.photolab.utils.analytics;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvenia.photolab.events.NewSessionEvent;
import com.norvenia.photolab.models.CompositionStep;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs each test on a fresh process state and reads back what the analytics stand-in logged.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AnalyticsTestCase {

    protected Context context;

    /**
     * The last NewSessionEvent that becomeActive saw posted on EventBus.
     */
    protected NewSessionEvent posted;

    @Subscribe
    public void onNewSession(NewSessionEvent event) {
        posted = event;
    }

    /**
     * trackAppBecomeActive for MainActivity, watching EventBus meanwhile.
     */
    protected void becomeActive() {
        EventBus.getDefault().register(this);
        try {
            AnalyticsEvent.trackAppBecomeActive(context, "a.b.MainActivity");
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Before
    public void resetProcessState() {
        context = RuntimeEnvironment.getApplication();
        AnalyticsWrapper.getManager(context).commonParams.params.map.clear();
        AnalyticsWrapper.getScreenNames(context).current = null;
        AnalyticsWrapper.config = null;
        AnalyticsEvent.maxLevel = -1;
    }

    /**
     * The last event line, or null when none was sent.
     */
    protected static String event() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("VMAnalytics");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    protected static int eventCount() {
        return ShadowLog.getLogsForTag("VMAnalytics").size();
    }

    /**
     * Moves the background time that trackAppEnterBackground saved back by that many minutes.
     */
    protected void leftBackgroundAgo(int minutes) {
        long saved = analyticsPrefs().getLong("prefs_session_time", -1L);
        assertTrue(saved > 0L);
        analyticsPrefs().edit().putLong("prefs_session_time", saved - minutes * 60000L).apply();
    }

    /**
     * Composition steps with these legacy ids, in order.
     */
    protected static ArrayList<CompositionStep> steps(String... legacyIds) {
        ArrayList<CompositionStep> steps = new ArrayList<>();
        for (String legacyId : legacyIds) {
            CompositionStep step = new CompositionStep();
            step.legacyId = legacyId;
            steps.add(step);
        }
        return steps;
    }

    protected SharedPreferences analyticsPrefs() {
        return context.getSharedPreferences("VMNorveniaAnalyticProv", Context.MODE_PRIVATE);
    }
}
