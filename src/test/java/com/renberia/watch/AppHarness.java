package com.renberia.watch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.registry.RegistryManager;
import com.dravavio.tool.utils.ActivityUtils;
import com.renberia.stubserver.StoryServer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app as its manifest joins it (App, then the screens it starts) against the story service
 * stand-in on a free port, answering from stubs/data plus what a test adds.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppHarness {
    protected StoryServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // The Application is made lazily: what an earlier test left behind goes first, then App starts.
        resetProcessState();
        RuntimeApp.get();
        server = new StoryServer(0, Paths.get("stubs/data"));
        RegistryManager.getInstance().put(QiWuService.SERVER_HOST, server.baseUrl());
    }

    @After
    public void stopServer() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        // Robolectric drops what is still queued on the loopers after a test, which would leave a
        // player that a singleton keeps (ExoPlayer) waiting for acks of the stop just sent.
        runUntil(() -> false, 200);
        if (server != null) {
            server.stop();
        }
        resetProcessState();
    }

    /**
     * Robolectric keeps one class loader for all tests of a class, so static state would outlive the
     * Application of a test: the singletons that the app makes lazily are dropped, as a new process
     * would start without them.
     */
    public static void resetProcessState() {
        String[] singletons = {"com.dravavio.tool.utils.SPUtils",
                "com.dravavio.registry.RegistryManager", "com.dravavio.action.ActionManager",
                "com.dravavio.qiwusession.QiWuVoice", "com.dravavio.qiwusession.SessionManager",
                "com.dravavio.qiwusession.AudioProvider", "com.renberia.watch.SessionGlobal",
                "com.renberia.watch.db.DBDao", "com.renberia.watch.helper.ShareHelper",
                "com.renberia.watch.helper.StaminaHelper", "com.renberia.watch.helper.VipHelper",
                "com.renberia.watch.manager.DispatchManager", "com.renberia.watch.manager.AppServiceManager",
                "com.renberia.watch.manager.AudioFocusManager", "com.renberia.watch.manager.SystemManager",
                "com.renberia.watch.utils.log.LogManger", "com.tencent.mmkv.MMKV", "com.dravavio.tool.utils.Utils"};
        for (String name : singletons) {
            try {
                Class<?> c = Class.forName(name);
                for (java.lang.reflect.Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (!java.lang.reflect.Modifier.isStatic(mod)) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(null);
                    if (java.lang.reflect.Modifier.isFinal(mod) && c.getSimpleName().equals("Utils")) {
                        if (value instanceof java.util.Collection) {
                            ((java.util.Collection<?>) value).clear();
                        } else if (value instanceof java.util.Map) {
                            ((java.util.Map<?, ?>) value).clear();
                        }
                    } else if (java.lang.reflect.Modifier.isFinal(mod)) {
                        continue;
                    } else if (field.getType() == c) {
                        // made eagerly by these two, lazily (when null) by the rest
                        boolean eager = name.endsWith(".ActionManager") || name.endsWith(".AudioProvider");
                        field.set(null, eager ? freshInstance(c) : null);
                    } else if (field.getType() == android.app.Application.class) {
                        field.set(null, null);
                    } else if (field.getType() == int.class && c.getSimpleName().equals("Utils")) {
                        field.setInt(null, 0);
                    }
                }
            } catch (ReflectiveOperationException ignored) {
                // not part of this build
            }
        }
    }

    /** Creates, starts and resumes a screen, as Android does for an Intent. */
    protected <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T launch(Class<T> activityClass) {
        return launch(activityClass, new Intent(RuntimeApp.get(), activityClass));
    }

    /** The screen goes to the background and comes back, as when a screen over it closes. */
    protected void pauseAndResume(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                controller.pause().resume();
            }
        }
    }

    /**
     * The program's start as a returning user: LauncherActivity, the agreement accepted, the guest
     * token from the stand-in server, the guide already done, and the home screen it opens.
     */
    protected com.renberia.watch.activity.main.HomeActivity startToHome() {
        com.dravavio.tool.utils.SPUtils.getInstance().put("guideSteps", Integer.MAX_VALUE);
        Activity launcher = launch(com.renberia.watch.activity.LauncherActivity.class);
        runUntil(() -> launcher.getWindow().getDecorView().findViewById(R.id.vYes) != null);
        launcher.getWindow().getDecorView().findViewById(R.id.cbAgreement).performClick();
        launcher.getWindow().getDecorView().findViewById(R.id.vYes).performClick();
        Activity home = followNextStartedActivity();
        if (!(home instanceof com.renberia.watch.activity.main.HomeActivity)) {
            throw new AssertionError("the start opened " + home);
        }
        runUntil(() -> false, 1_000);
        return (com.renberia.watch.activity.main.HomeActivity) home;
    }

    /** Lets the main looper and the app's background work run until the condition holds (20 s of real time at most: a loaded machine is slow). */
    protected static boolean runUntil(BooleanSupplier condition) {
        return runUntil(condition, 20_000);
    }

    /** As runUntil, for at most the given milliseconds (of real time). */
    protected static boolean runUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** The next screen the app asked Android to start, launched for real; null if none within 10 s. */
    protected Activity followNextStartedActivity() {
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(RuntimeApp.get()).getNextStartedActivity()) != null);
        if (next[0] == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
            return launch(c, next[0]);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Every text that the view tree shows, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Draws the screen (with the popups over its decor view) to target/NAME.png, to look at; a screen
     * needs @GraphicsMode(NATIVE) on its test class for real drawing.
     */
    public static java.io.File picture(Activity activity, String name) throws java.io.IOException {
        View screen = activity.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        java.io.File file = new java.io.File("target/" + name + ".png");
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The first visible view with this text, searched from the decor view of the top screen. */
    protected static View findText(Activity activity, String text) {
        return findIn(activity.getWindow().getDecorView(), text);
    }

    /** The first visible text view under this view that shows the text, or null. */
    public static View findIn(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findIn(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A new instance where the class makes its singleton eagerly, else null (made again lazily). */
    private static Object freshInstance(Class<?> c) {
        try {
            java.lang.reflect.Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    static final class RuntimeApp {
        static android.app.Application get() {
            return org.robolectric.RuntimeEnvironment.getApplication();
        }
    }
}
