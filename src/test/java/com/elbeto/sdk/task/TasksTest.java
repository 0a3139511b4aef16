package com.elbeto.sdk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elbeto.sdk.GameHarness;
import com.elbeto.sdk.app.core.ApiUrls;
import com.elbeto.sdk.stubserver.StubServer;

import java.util.Hashtable;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    /**
     * Update fields shared by both update messages; msgid, downloadurl and isforce are added per
     * message.
     */
    private static final String UPDATE = "\"time\":1,\"showtype\":2,\"title\":\"更新\",\"content\":\"新版本\",\"filesize\":1,"
            + "\"filehash\":\"h\",\"versioncode\":\"2\",\"versionname\":\"2.0\",\"packagename\":\"com.game\",\"icon\":\"i\",\"acttype\":1";

    @Test
    public void noticesComeBackParsedByType() throws Exception {
        // One message of each msgtype 1, 2 and 3, each expected in its own response field.
        StubServer server = new StubServer(0, new JSONArray("[{\"msgtype\":\"1\",\"msgid\":\"n1\",\"time\":1,\"showtype\":1,"
                + "\"title\":\"公告\",\"content\":\"停服维护\"},"
                + "{\"msgtype\":\"2\",\"msgid\":\"u2\",\"name\":\"game\",\"downloadurl\":\"http://d/2.apk\"," + UPDATE + "},"
                + "{\"msgtype\":\"3\",\"msgid\":\"u3\",\"isforce\":1,\"downloadurl\":\"http://d/3.apk\"," + UPDATE + "}]"), null);
        ApiUrls.apiBaseUrl = server.baseUrl() + "/api";
        NoticeTask.NoticeResponse response = new NoticeTask().fetchNotices();

        assertTrue(response.isSuccess());
        assertEquals("停服维护", response.noticeInfo.content);
        assertEquals("http://d/2.apk", response.updateInfo.downloadUrl);
        // u2 has no isforce, so it defaults to 0; u3 sets it to 1.
        assertEquals(0, response.updateInfo.isForce);
        assertEquals("http://d/3.apk", response.forceUpdateInfo.downloadUrl);
        assertEquals(1, response.forceUpdateInfo.isForce);
    }

    @Test
    public void noticesRefusedOrUnreachable() throws Exception {
        // The shared server has no notices and refuses with its own message.
        ApiUrls.apiBaseUrl = GameHarness.server().baseUrl() + "/api";
        NoticeTask.NoticeResponse response = new NoticeTask().fetchNotices();
        assertFalse(response.isSuccess());
        assertEquals("暂无公告", response.getMsg());

        // Nothing is expected to listen on port 1, so fetch gives null rather than a failed
        // response.
        ApiUrls.apiBaseUrl = "http://127.0.0.1:1/api";
        assertNull(new NoticeTask().fetchNotices());
    }

    @Test
    public void commonRequestGivesTheServersJson() throws Exception {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("cmd", 1101);
        params.put("token", "");
        ApiUrls.apiBaseUrl = "http://127.0.0.1:1/api";
        // request(params) uses ApiUrls.apiBaseUrl, while request(url, params) uses the url given.
        assertNull(new CommonTask().request(params));

        String url = GameHarness.server().baseUrl() + "/api";
        // The server's JSON comes back verbatim.
        assertEquals("[{\"cmd\":1101,\"code\":0,\"message\":\"token无效\"}]", new CommonTask().request(url, params).getResultJson());
        ApiUrls.apiBaseUrl = url;
        assertEquals("[{\"cmd\":1101,\"code\":0,\"message\":\"token无效\"}]", new CommonTask().request(params).getResultJson());
    }
}
