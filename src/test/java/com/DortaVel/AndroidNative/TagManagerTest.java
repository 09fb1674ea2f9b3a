/*
 * These Robolectric tests drive TagManagerController's static methods and NotificationUtils, then
 * check the getters, the DataLayer of the TagManager instance, the log and what reached Unity.
 * Each test first launches the manifest's launcher activity through GameSupport.launch, which also
 * drops older Unity messages, and keeps that activity's DataLayer. After a push, the tests read
 * the newest queued map and the model's keys. The Unity replies come from unity(), which runs the
 * main looper's pending work before collecting messages.
 */
package com.DortaVel.AndroidNative;

import static com.DortaVel.GameSupport.launch;
import static com.DortaVel.GameSupport.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TagManagerTest {

    /** An activity of an app that ships no raw resources, so no default container can be read. */
    public static class NoContainerActivity extends Activity {
        /**
         * Wraps the real resources in a new Resources object that shares their assets, metrics and
         * configuration but answers 0 to any lookup of type "raw". Android's getIdentifier gives 0
         * when nothing is found, so a container looked up by name appears to be missing.
         */
        @Override
        public Resources getResources() {
            Resources resources = super.getResources();
            return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                @Override
                public int getIdentifier(String name, String type, String packageName) {
                    return "raw".equals(type) ? 0 : super.getIdentifier(name, type, packageName);
                }
            };
        }
    }

    private Activity game;
    private DataLayer dataLayer;

    @Before
    public void startGame() throws Exception {
        game = launch(null);
        dataLayer = TagManager.getInstance(game).getDataLayer();
    }

    /**
     * Gives the newest entry of the queue; an empty queue makes get(-1) throw, so call it only
     * after a push.
     */
    private Map<String, Object> lastQueued() {
        List<Map<String, Object>> queue = dataLayer.getQueue();
        return queue.get(queue.size() - 1);
    }

    /**
     * The answers each getter must give when no container is loaded: false, 0, 0 and the empty
     * string. A delta of 0 requires exact equality.
     */
    private static void assertDefaults() {
        assertFalse(TagManagerController.getBool("config_loaded"));
        assertEquals(0, TagManagerController.getDouble("config_ratio"), 0);
        assertEquals(0, TagManagerController.getLong("config_version"));
        assertEquals("", TagManagerController.getString("config_name"));
    }

    @Test
    public void initLoadsTheDefaultContainer() {
        TagManagerController.Init(game, "TagManager", false);

        assertEquals(Collections.singletonList("TagManager.OnInitCompleted: success"), unity());
        assertTrue(TagManagerController.getBool("config_loaded"));
        assertEquals(1.0, TagManagerController.getDouble("config_ratio"), 0);
        assertEquals(1, TagManagerController.getLong("config_version"));
        assertEquals("default", TagManagerController.getString("config_name"));
    }

    @Test
    public void gettersAnswerDefaultsBeforeInitAndAfterAFailedLoad() {
        // initDone is static and survives between tests, so it is reset here to check the getters
        // in the uninitialised state.
        TagManagerController.initDone = false;
        assertDefaults();

        TagManagerController.Init(game, "TagManager", false);
        // The second Init uses an activity that can read no raw resource. Its reply is at index 1
        // because the first Init's reply is at index 0. The defaults that follow show that a
        // failed load also hides the container loaded by the first Init.
        TagManagerController.Init(Robolectric.buildActivity(NoContainerActivity.class).setup().get(), "TagManager", false);

        assertEquals("TagManager.OnInitCompleted: fail", unity().get(1));
        assertDefaults();
    }

    @Test
    public void refreshLoadsTheNewerVersionWithItsMacrosAndTag() {
        TagManagerController.Init(game, "TagManager", true);
        // Publishes a newer container under the app's CONTAINER_ID. The test expects "visits" to
        // rise by one on each read and "table" to give key1 mod key2, that is 17 mod 5 = 2, with
        // key2 given as a string.
        TagManager.getInstance(game).publishContainer(game.getString(R.string.CONTAINER_ID),
                "{\"config_name\":\"spring\",\"visits\":{\"macro\":\"increment\"},\"table\":{\"macro\":\"mod\",\"key1\":17,\"key2\":\"5\"}}");
        // Clears the log so that entry 0 at the end is the message logged when pushEvent fires
        // custom_tag.
        ShadowLog.clear();

        TagManagerController.RefreshContainer();
        TagManagerController.pushEvent("custom_tag", new String[0]);

        assertEquals("spring", TagManagerController.getString("config_name"));
        assertEquals(1, TagManagerController.getLong("visits"));
        assertEquals(2, TagManagerController.getLong("visits"));
        assertEquals(2, TagManagerController.getLong("table"));
        assertEquals("Custom function call tag :custom_tag is fired.", ShadowLog.getLogsForTag(TagManagerController.TAG).get(0).msg);
    }

    @Test
    public void pushEventQueuesTheEventThenClearsItsKeysAndDispatchSendsIt() {
        TagManagerController.Init(game, "TagManager", false);

        // The array holds name/value pairs in turn, so this push sets level to "3" and mode to
        // "solo".
        TagManagerController.pushEvent("level_up", new String[]{"level", "3", "mode", "solo"});

        Map<String, Object> event = lastQueued();
        assertEquals("level_up", event.get("event"));
        assertEquals("3", event.get("level"));
        assertEquals("solo", event.get("mode"));
        // Once queued, the pushed keys are gone from the model, so they cannot carry over into the
        // next event.
        assertFalse(dataLayer.getModel().containsKey("level"));
        assertFalse(dataLayer.getModel().containsKey("mode"));
        TagManagerController.Dispatch();
        assertTrue(dataLayer.getQueue().isEmpty());
    }

    @Test
    public void pushPurchaseQueuesATransactionOfOneProduct() {
        TagManagerController.Init(game, "TagManager", false);

        // The arguments are transaction id, product name, sku, currency, total, tax and shipping,
        // as the assertions below show. The amounts stay strings in the queued map.
        TagManagerController.pushPurchase("T-1", "Chips x100", "chips_100", "BRL", "4.99", "0.50", "0");

        Map<String, Object> transaction = lastQueued();
        assertEquals("transaction", transaction.get("event"));
        assertEquals("4.99", transaction.get("transactionTotal"));
        assertEquals("0.50", transaction.get("transactionTax"));
        assertEquals("0", transaction.get("transactionShipping"));
        assertEquals("BRL", transaction.get("transactionCurrency"));
        List<?> products = (List<?>) transaction.get("transactionProducts");
        assertEquals(1, products.size());
        Map<?, ?> product = (Map<?, ?>) products.get(0);
        assertEquals("1", product.get("quantity"));
        assertEquals("chips_100", product.get("sku"));
        // No key starting with "transaction" may remain in the model after the push.
        for (String key : dataLayer.getModel().keySet()) {
            assertFalse(key, key.startsWith("transaction"));
        }
    }

    @Test
    public void aShownNotificationIsPushedAsAnAnalyticsEvent() {
        // Here the alert text becomes eventLabel, and the boolean picks the action: true gives
        // "cloud_set", and false gives "set" at the second call. No Init is made first, and the
        // queue stays empty.
        NotificationUtils.showNotification(game, "{\"title\":\"Hi\",\"alert\":\"Cloud message\",\"link\":\"\",\"type\":\"0\"}", true, 1);
        assertEquals("ev_notifica", dataLayer.getModel().get("event"));
        assertEquals("cloud_set", dataLayer.getModel().get("eventAction"));
        assertEquals("Cloud message", dataLayer.getModel().get("eventLabel"));
        assertTrue(dataLayer.getQueue().isEmpty());

        NotificationUtils.showNotification(game, "{\"title\":\"Hi\",\"alert\":\"Local message\",\"link\":\"\",\"type\":\"0\"}", false, 2);
        assertEquals("set", dataLayer.getModel().get("eventAction"));
    }
}
