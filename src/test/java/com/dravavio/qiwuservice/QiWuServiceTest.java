/*
 * Drives the QiWuService singleton and WatchAPI calls against a StoryServer, which serves files
 * from stubs/data plus any answers a test adds. Each test checks both what was sent and what
 * reached the callback. setUp resets process state and every setting of the singleton, so each
 * test starts with no token, no auto login and a known channel. Results arrive on worker threads
 * and are awaited through Result; the all and last helpers search the server's request log by
 * path.
 */
package com.dravavio.qiwuservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravavio.registry.RegistryManager;
import com.renberia.stubserver.StoryServer;
import com.renberia.watch.api.AgreementSettingEntity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.bean.DefaultBean;

import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The service client against the story service stand-in, run on a free port with stubs/data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QiWuServiceTest {
    private StoryServer server;
    private QiWuService service;

    @Before
    public void setUp() throws Exception {
        // singletons that an app test of this class loader left behind
        com.renberia.watch.AppHarness.resetProcessState();
        server = new StoryServer(0, Paths.get("stubs/data"));
        // The service is expected to take its host and channel from RegistryManager, so the
        // server's URL goes there before any request.
        RegistryManager.getInstance().put(QiWuService.SERVER_HOST, server.baseUrl());
        RegistryManager.getInstance().put(QiWuService.CONFIG_HOST, null);
        RegistryManager.getInstance().put(QiWuService.CHANNEL_ID, "channel-7");
        service = QiWuService.getInstance();
        // The singleton keeps these settings between tests. Clearing them here stops one test's
        // token, provider or customizer from reaching the next.
        service.setAutoLogin(false);
        service.setDeviceIdProvider(null);
        service.setCustomizeRequestArgument(null);
        service.putOfCurrentUser("TokenType", null);
        service.putOfCurrentUser("AccessToken", null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void requestsCarryTheStoredTokenOnlyWhenAskedAndAlwaysTheChannel() throws Exception {
        service.putOfCurrentUser("TokenType", "Bearer");
        service.putOfCurrentUser("AccessToken", "abc");
        server.answer("GET", "/api/v2/sdk/jiaoyou/user/status", "{\"retcode\":0,\"message\":\"ok\",\"data\":{\"state\":1}}");
        WatchAPI api = service.getRequestAPI(WatchAPI.class);

        Result<String> status = new Result<>();
        api.queryUserStatus(status);
        assertEquals("{\"state\":1}", status.await().value);
        StoryServer.Request sent = last("/api/v2/sdk/jiaoyou/user/status");
        // With TokenType Bearer and AccessToken abc stored, the expected header is the two joined
        // by a space: Bearer abc.
        assertEquals("Bearer abc", sent.header("Authorization"));
        assertEquals("channel-7", sent.header("ChannelId"));

        // The agreement setting is asked for without a token, its arguments as a JSON body.
        Result<Map<String, AgreementSettingEntity>> agreement = new Result<>();
        api.queryAgreementSetting(agreement);
        assertTrue(agreement.await().value.isEmpty());
        sent = last("/api/jiaoyou/v1/dispatch");
        assertNull(sent.header("Authorization"));
        assertEquals("channel-7", sent.header("ChannelId"));
        assertTrue(sent.header("Content-Type").startsWith("application/json"));
        assertTrue(sent.body, sent.body.contains("agreement"));
    }

    @Test
    public void failuresReachOnErrorWithTheirCodes() throws Exception {
        service.putOfCurrentUser("TokenType", "Bearer");
        service.putOfCurrentUser("AccessToken", "abc");
        WatchAPI api = service.getRequestAPI(WatchAPI.class);

        // An error envelope: its retcode is the source code that the QR login polling checks.
        server.answer("GET", "/api/sdk/token/web", "{\"retcode\":30052,\"message\":\"二维码未扫描\"}");
        Result<CommonResponse<?>> banding = new Result<>();
        // The ticket argument is expected to travel as the query ticket=t-1.
        api.queryTokenWebBanding("t-1", banding);
        ErrorInfo error = banding.await().error;
        assertEquals("30052", error.getSourceCode());
        // The server's retcode is kept as the source code, getCode gives the service's general
        // server-error code, and the envelope's message becomes the info.
        assertEquals(QiWuService.ERROR_CODE_SERVER, error.getCode());
        assertEquals("二维码未扫描", error.getInfo());
        assertEquals("ticket=t-1", last("/api/sdk/token/web").query);

        // No answer on the server: status 404.
        Result<String> missing = new Result<>();
        // Called directly with a full URL, outside WatchAPI, to reach a path the server has no
        // answer for.
        service.request("GET", server.baseUrl() + "/api/none", true, null, null, null, true, String.class, missing);
        error = missing.await().error;
        assertEquals(QiWuService.ERROR_CODE_HTTP, error.getCode());
        assertEquals("404", error.getSourceCode());

        // Nobody listening.
        int closedPort;
        // Binding to port 0 and closing at once leaves a port that was free a moment ago and now
        // has no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // api was built before this change. The expected network error therefore holds only if the
        // host is looked up again for each request.
        RegistryManager.getInstance().put(QiWuService.SERVER_HOST, "http://127.0.0.1:" + closedPort);
        Result<String> unreachable = new Result<>();
        api.queryUserStatus(unreachable);
        assertEquals(WatchAPI.ERROR_CODE_NETWORK, unreachable.await().error.getCode());
    }

    @Test
    public void aGuestTokenIsFetchedWhenThereIsNone() throws Exception {
        service.setDeviceIdProvider(() -> "device-1");
        // Lets the test show that an argument added here reaches the guest-token query string,
        // which is checked below.
        service.setCustomizeRequestArgument((method, url, args, headers, out) -> {
            if (url.endsWith("api/sdk/token/guest")) {
                args.put("nickname", true);
            }
        });
        List<UserInfo> changes = new ArrayList<>();
        QiWuService.OnUserInfoChangedListener listener = changes::add;
        // Registered before the login so the one change caused by the guest token is counted. It
        // is removed in finally because the singleton would otherwise keep it.
        service.registerOnUserInfoChangedListener(listener);
        try {
            service.setAutoLogin(true);
            Result<UserInfo> info = new Result<>();
            // No token is stored and auto login is on, so this call is expected to fetch a guest
            // token first and then ask for the user info with it.
            service.queryUserInfo(info);
            assertEquals("小读者", info.await().value.getNickName());
        } finally {
            service.unregisterOnUserInfoChangedListener(listener);
        }

        // This test adds no answers, so the token, nickname and id checked here come from what the
        // server serves out of stubs/data.
        List<StoryServer.Request> guests = all("/api/sdk/token/guest");
        assertEquals(1, guests.size());
        assertTrue(guests.get(0).query, guests.get(0).query.contains("deviceId=device-1"));
        assertTrue(guests.get(0).query, guests.get(0).query.contains("nickname=true"));
        assertNull(guests.get(0).header("Authorization"));
        assertEquals("Bearer guest-token-0001", last("/api/v2/sdk/user/info").header("Authorization"));
        assertEquals("Bearer", service.getTokenType());
        assertEquals("guest-token-0001", service.getAccessToken());
        assertEquals("10001", service.getUserInfo().getId());
        assertEquals(1, changes.size());
    }

    @Test
    public void watchApiTurnsServedJsonIntoItsBean() throws Exception {
        service.putOfCurrentUser("TokenType", "Bearer");
        service.putOfCurrentUser("AccessToken", "abc");
        Result<DefaultBean> version = new Result<>();
        service.getRequestAPI(WatchAPI.class).queryPrivacyVersion(version);
        // The served field must land in DefaultBean's privacy-policy version.
        assertEquals("1", version.await().value.getPrivacy_policy_version());
        assertNotNull(last("/res/config/api/xwstory_privacy_policy_version"));
    }

    private List<StoryServer.Request> all(String path) {
        List<StoryServer.Request> found = new ArrayList<>();
        for (StoryServer.Request request : server.requests()) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    private StoryServer.Request last(String path) {
        List<StoryServer.Request> found = all(path);
        // Fails with the full request log, so a wrong path shows what was actually sent.
        assertTrue("no request to " + path + " in " + server.requests(), !found.isEmpty());
        return found.get(found.size() - 1);
    }

    /** Waits for the callback, which the service calls on a worker thread. */
    private static final class Result<T> implements APICallback<T> {
        /**
         * Counted down once by whichever callback arrives. The latch also makes value and error,
         * written on the worker thread, visible to the test after await.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        T value;
        ErrorInfo error;

        @Override
        public void onSuccess(T result) {
            value = result;
            done.countDown();
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            error = errorInfo;
            done.countDown();
        }

        Result<T> await() throws InterruptedException {
            // Waits at most 10 seconds, then fails. It returns this so a field can be read in the
            // same expression.
            assertTrue("no answer in time", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }
}
