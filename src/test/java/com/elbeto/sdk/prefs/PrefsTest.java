package com.elbeto.sdk.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elbeto.sdk.app.core.SdkGlobals;
import com.elbeto.sdk.app.core.StoragePaths;
import com.elbeto.sdk.app.util.DiskCache;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    @Test
    public void settingsKeepPushIdsOnceAndFlagsAcrossInstances() {
        Context context = RuntimeEnvironment.getApplication();
        AppSettings settings = new AppSettings(context, "jz_setting");
        // -1 until a pay type is stored.
        assertEquals(-1, settings.getLastPayType());
        // Duplicate and empty ids are dropped; the rest keep their order and are joined by commas.
        settings.addPushMsgId("7");
        settings.addPushMsgId("7");
        settings.addPushMsgId("");
        settings.addPushMsgId("8");
        assertEquals("7,8", settings.getPushMsgIdList());
        assertTrue(settings.hasPushMsgId("8"));
        assertFalse(settings.hasPushMsgId("9"));

        settings.setAgreedProtocol(true);
        settings.setLastPayType(2);
        // A second instance on the same name sees the saved values, so they were persisted and not
        // only held in memory.
        AppSettings again = new AppSettings(context, "jz_setting");
        assertTrue(again.isAgreedProtocol());
        assertFalse(again.isRefusedPermissions());
        assertEquals(2, again.getLastPayType());
    }

    @Test
    public void fileCacheKeepsValuesOnDisk() throws Exception {
        SdkGlobals.setContext(RuntimeEnvironment.getApplication());
        FileCache cache = FileCache.getInstance();
        cache.put("notice_ids", "n1,n2");
        assertTrue(cache.contains("notice_ids"));
        assertEquals("n1,n2", cache.get("notice_ids"));
        // Reading the config directory through DiskCache shows the value reached disk.
        assertEquals("n1,n2", DiskCache.open(new File(StoragePaths.configDir)).get("notice_ids"));
        // A key that was never put gives null.
        assertNull(cache.get("missing"));
    }
}
