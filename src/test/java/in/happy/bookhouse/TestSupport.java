/*
 * Holds the helpers the Robolectric tests share. reset() uses reflection to drop or empty app
 * singletons and static collections, so the next test's application starts clean. useBookServer()
 * starts one local book server per JVM, writes a Remote Config file pointing at it, activates it,
 * and rebuilds SourceRegistry if that was keyed to an older domain. The book, serverBook and
 * openReader helpers build on one another to put books on the shelf and open screens. idle() and
 * idleUntil() drive the main looper while background threads run.
 */
package in.happy.bookhouse;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import app.book.source.web.BookApi;
import app.book.source.web.SiteSourceA;
import app.book.source.web.SourceRegistry;
import bookserver.BookServer;

/**
 * Shared test plumbing. App singletons outlive one test in Robolectric's sandbox, so {@link #reset()} drops the
 * ones that hold this test's Context or data (call it from @After, since the next test's application is created
 * before its @Before runs); {@link #useBookServer()} starts the local book server once
 * and points Remote Config's {@code domain} at it, as the Remote Config setting does for a run.
 */
public final class TestSupport {
    /**
     * Started lazily on the first useBookServer() call and kept for the rest of the JVM. Nothing
     * here stops it.
     */
    private static BookServer server;

    private TestSupport() {
    }

    /** Call from @After: forgets the singletons bound to this test's application and shelf. */
    public static void reset() {
        // Setting these fields to null means the next test cannot reuse an instance built with
        // this test's Context.
        nullStatic("app.data.repo.DatabaseManager", "instance");
        nullStatic("app.notification.NotificationHelper", "instance");
        nullStatic("app.notification.AlarmScheduler", "instance");
        nullStatic("app.common.model.ReaderSettings", "instance");
        // The collections are emptied in place, so the field still refers to the same object.
        clearStatic("app.shelf.BookShelf", "shelfUpdateListeners");
        clearStatic("app.shelf.BookShelf", "shelfCallbacks");
        clearStatic("app.shelf.BookShelf", "shelfBooks");
        try {
            // Home data cache and the connectivity listeners of earlier RootActivities.
            field("home.rank.YuepiaoManager", "instance").set(null, new home.rank.YuepiaoManager());
            ((Collection<?>) field("in.happy.bookhouse.base.data.network.NetStateChangeReceiver", "listeners")
                    .get(in.happy.bookhouse.base.data.network.NetStateChangeReceiver.InstanceHolder.getInstance())).clear();
            // ButterKnife's click guard: its re-enabling post dies with this test's main looper.
            field("butterknife.internal.DebouncingOnClickListener", "enabled").setBoolean(null, true);
        } catch (Exception e) {
            // Any reflective failure, such as a renamed class or field, fails the test instead of
            // leaving stale state behind.
            throw new RuntimeException(e);
        }
    }

    /** Starts the book server (once per JVM) and activates {@code domain=<its address>} in Remote Config. */
    public static BookServer useBookServer() {
        if (server == null) {
            // Port 0 lets the operating system pick a free port. The actual address comes from
            // getBaseUrl().
            server = BookServer.start(0);
            try {
                File file = File.createTempFile("remote-config", ".properties");
                file.deleteOnExit();
                BookServer.writeRemoteConfig(file, server.getBaseUrl());
                // The config file is written only once, so every later call activates the same
                // domain.
                System.setProperty("remoteconfig.file", file.getAbsolutePath());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // Runs on every call, not just the first, so a test that changed active values still gets
        // the domain again. idle() then runs the completion work posted to the main looper.
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        idle();
        // SourceRegistry keys its one source by the domain active when the class loaded, which may be an
        // earlier test's (empty) domain in this JVM.
        if (SourceRegistry.getSource(BookApi.getBaseUrl()) == null) {
            // The lookup key and the name list both become the current base URL, leaving a single
            // SiteSourceA as the only source.
            SourceRegistry.sources.clear();
            SourceRegistry.sourceNames.clear();
            SourceRegistry.sourceNames.add(BookApi.getBaseUrl());
            SourceRegistry.sources.put(BookApi.getBaseUrl(), new SiteSourceA());
        }
        return server;
    }

    /**
     * Activates one "remote" Remote Config value beside the remote values already set, as a fetch that delivers it
     * does. Active values outlive the test: activate the old value again when done.
     */
    public static void activateRemoteValue(String key, String value) {
        // Kept so that the finally block can point the property back at it.
        String previous = System.getProperty("remoteconfig.file");
        try {
            File file = File.createTempFile("remote-value", ".properties");
            file.deleteOnExit();
            Properties properties = new Properties();
            // Loading the previous file first is what keeps the earlier values. For example, a
            // file with domain=X plus the key isGo and value true gives a new file holding both
            // entries.
            if (previous != null) {
                try (Reader reader = new FileReader(previous)) {
                    properties.load(reader);
                }
            }
            properties.setProperty(key, value);
            try (Writer writer = new FileWriter(file)) {
                properties.store(writer, null);
            }
            // The new file is visible only for this one fetchAndActivate(). The finally block
            // restores or clears the property, even when writing fails.
            System.setProperty("remoteconfig.file", file.getAbsolutePath());
            FirebaseRemoteConfig.getInstance().fetchAndActivate();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if (previous == null) {
                System.clearProperty("remoteconfig.file");
            } else {
                System.setProperty("remoteconfig.file", previous);
            }
        }
    }

    /**
     * Gives the installed package a signing certificate of its own, as every installed build has (the host
     * Robolectric installs it unsigned). It is not a release key, so the splash's signature check still fails.
     */
    public static void signInstalledPackage() {
        Context context = RuntimeEnvironment.getApplication();
        // Replaces the signatures array on the package info that Robolectric holds, using one
        // fixed certificate.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[]{new Signature("30820122300d06092a864886f70d01010105000382010f00")};
    }

    /** Lists the app's process as no longer in the foreground, as after the user leaves the app (Home). */
    public static void appInBackground() {
        Context context = RuntimeEnvironment.getApplication();
        android.app.ActivityManager.RunningAppProcessInfo info = new android.app.ActivityManager.RunningAppProcessInfo();
        info.processName = context.getPackageName();
        info.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // setProcesses replaces the whole process list, so afterwards this cached entry is the
        // only process reported.
        shadowOf((android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(info));
    }

    /** A book as the detail page hands it to the shelf: its info and {@code chapters} chapters, none saved yet. */
    public static in.happy.bookhouse.base.data.data.bean.BookShelfBean book(String name, int chapters) {
        // The chapter URL is "/book/<name>/", and chapter i gets that URL plus i. For "Read Book"
        // with 2 chapters, that gives /book/Read Book/0 and /book/Read Book/1. With 0 chapters the
        // list stays empty.
        in.happy.bookhouse.base.data.data.bean.BookInfoBean info = new in.happy.bookhouse.base.data.data.bean.BookInfoBean();
        info.setBookName(name);
        info.setChapterUrl("/book/" + name + "/");
        for (int i = 0; i < chapters; i++) {
            info.getChapterList().add(new in.happy.bookhouse.base.data.data.bean.ChapterListBean("1", "" + i,
                    info.getChapterUrl(), i, info.getChapterUrl() + i, "Chapter " + i, "", "", name, false, false));
        }
        in.happy.bookhouse.base.data.data.bean.BookShelfBean book = new in.happy.bookhouse.base.data.data.bean.BookShelfBean();
        book.setName(name);
        book.setBookInfoBean(info);
        return book;
    }

    /** A book of the book server as the app finds it (search), put on the shelf map with its chapter list loaded. */
    public static in.happy.bookhouse.base.data.data.bean.BookShelfBean serverBook(String name) {
        useBookServer();
        // Takes the first emission of the search for page 1, with no extra argument.
        app.shelf.BookShelf.putBook(app.book.source.web.SourceRegistry.getSource(app.book.source.web.BookApi.getBaseUrl())
                .searchBooks(name, null, 1).blockingFirst());
        in.happy.bookhouse.base.data.data.bean.BookShelfBean book = app.shelf.BookShelf.getBookShelfBean(name);
        // The bean is looked up by name after putBook, and the test waits until its search flag
        // clears, meaning the chapter list is there.
        idleUntil(() -> !book.isSearching(), 10000);
        return book;
    }

    /** Opens the reader at a chapter of a book-server book as the detail page does, and waits for the page. */
    public static org.robolectric.android.controller.ActivityController<in.happy.bookhouse.app.reader.ui.activity.ReadBookActivity>
            openReader(String name, int chapter) {
        serverBook(name);
        // A bare activity, only created, is enough to serve as the starting point for
        // openReaderAt.
        android.app.Activity host = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).create().get();
        app.shelf.BookShelf.openReaderAt(host, name, chapter);
        org.robolectric.android.controller.ActivityController<in.happy.bookhouse.app.reader.ui.activity.ReadBookActivity> reader =
                org.robolectric.Robolectric.buildActivity(in.happy.bookhouse.app.reader.ui.activity.ReadBookActivity.class,
                        shadowOf(host).getNextStartedActivity()).setup();
        android.widget.TextView page = reader.get().findViewById(in.happy.bookhouse.app.R.id.reader_content_page);
        // The reader is returned only once its page shows text, meaning the chapter content has
        // arrived.
        idleUntil(() -> page.getText().length() > 0, 10000);
        return reader;
    }

    /** Clicks a view of the popup shown last and lets the click's follow-up run. */
    public static void popupClick(int id) {
        // Throws if no popup has been shown or the id is not in it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        idle();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        // Runs only the tasks already due and does not move the looper's clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work such as HTTP calls runs meanwhile). */
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) {
        // The deadline uses wall-clock time. The condition is checked after every idle(), so a
        // condition already true returns without sleeping. It is also checked once more after the
        // deadline passes before the AssertionError is thrown. With 10000 ms and 20 ms sleeps,
        // that is roughly 500 rounds.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + timeoutMillis + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static Field field(String className, String name) throws Exception {
        Field f = Class.forName(className).getDeclaredField(name);
        // Needed because the fields reached here are private.
        f.setAccessible(true);
        return f;
    }

    private static void nullStatic(String className, String name) {
        try {
            // The target object is null because only static fields are set this way.
            field(className, name).set(null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void clearStatic(String className, String name) {
        try {
            // Values that are neither a Collection nor a Map, including null, are left unchanged.
            Object value = field(className, name).get(null);
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
