package com.kakao.channel.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowJsResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The device stand-in: runs the app under Robolectric the way Android does, with the stub server,
 * and carries out the steps of the start command (tools/device.sh, which the README describes),
 * given one a line in the system property device.steps. It plays the activity manager's part:
 * the intents the app starts are resolved through the manifest and kept on a back stack, screens
 * of other apps stand on it until a result or back answers them, and results of
 * startActivityForResult reach the caller when the started screen finishes. It is the web renderer
 * too (a WebView's page is fetched from the stub server and its clients hear what a WebView tells
 * them) and the notification shade. After each step it
 * prints the screen and the requests the stub server got, and saves a screenshot under
 * target/screens. It fails, with the stack, when the app throws.
 * <p>
 * Not a test: surefire's default includes leave it out; the start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Device {
    private static final File SCREENS = new File("target/screens");
    private static final long STEP_TIMEOUT = 60000;
    private static final long WAIT_TIME = 10000;
    private static final long ANIMATION_TIME = 800;
    private final PrintStream out = System.out;

    /**
     * A screen of the back stack: one of the app's activities, or another app's (no controller).
     */
    private static class Screen {
        final Intent intent;
        final ActivityController<? extends Activity> controller;
        final Screen caller;
        final int requestCode;
        final List<Object[]> results = new ArrayList<>();
        boolean resumed;
        boolean stopped;
        String page; // the browser's: the title of the web page it shows

        Screen(Intent intent, ActivityController<? extends Activity> controller, Screen caller, int requestCode) {
            this.intent = intent;
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller == null ? null : controller.get();
        }
    }

    /**
     * Android's finishAffinity finishes the screens below too; Robolectric's only the one. And
     * Robolectric's record of started activities doesn't say which activity started each; this
     * keeps that, so a result goes back to the one that asked for it (robolectric.properties names
     * this shadow, so every test has it).
     */
    @Implements(Activity.class)
    public static class AffinityShadow extends ShadowActivity {
        static final Set<Activity> affinityFinished = Collections.newSetFromMap(new IdentityHashMap<Activity, Boolean>());
        static final Map<Intent, Activity> starters = Collections.synchronizedMap(new IdentityHashMap<Intent, Activity>());
        @RealObject
        private Activity activity;

        @Implementation
        protected void startActivityForResult(Intent intent, int requestCode, Bundle options) {
            starters.put(intent, activity);
            reflector(DirectActivity.class, activity).startActivityForResult(intent, requestCode, options);
        }

        @Implementation
        @Override
        protected void finishAffinity() {
            super.finishAffinity();
            affinityFinished.add(activity);
        }
    }

    /**
     * Android's ViewAnimator (ViewFlipper) keeps its displayed child in range and shows it;
     * Robolectric's shadow neither wraps past the last child nor shows the first one added. This
     * leaves the platform's own code to run (robolectric.properties names this shadow: a test class
     * naming it alone gave the shared sandbox two shadows of ViewAnimator, and a later test's date
     * picker failed to cast one to the other).
     */
    @Implements(ViewAnimator.class)
    public static class ViewAnimatorShadow extends ShadowViewGroup {
    }

    /**
     * The soft keyboard answers a request to show it, as the phone's input method does: shown now,
     * or already showing (robolectric.properties names this shadow, so every test has it).
     */
    @Implements(InputMethodManager.class)
    public static class KeyboardShadow extends ShadowInputMethodManager {
        @Implementation
        @Override
        protected boolean showSoftInput(View view, int flags, ResultReceiver resultReceiver) {
            boolean shown = isSoftInputVisible();
            super.showSoftInput(view, flags, resultReceiver);
            if (resultReceiver != null) {
                resultReceiver.send(shown ? InputMethodManager.RESULT_UNCHANGED_SHOWN : InputMethodManager.RESULT_SHOWN, null);
            }
            return true;
        }
    }

    @ForType(value = Activity.class, direct = true)
    interface DirectActivity {
        void startActivityForResult(Intent intent, int requestCode, Bundle options);
    }

    /**
     * The WebView's loads, which the device renders in order (robolectric.properties names this
     * shadow, so every test has it).
     */
    @Implements(WebView.class)
    public static class PageShadow extends ShadowWebView {
        static final List<Object[]> loads = Collections.synchronizedList(new ArrayList<Object[]>());
        @RealObject
        private WebView view;
        private Page page;

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            super.loadUrl(url, headers);
            loads.add(new Object[]{view, url, headers});
        }

        @Implementation
        @Override
        protected void reload() {
            super.reload();
            loads.add(new Object[]{view, getUrl(), getLastAdditionalHttpHeaders()});
        }

        /**
         * The title of the page shown, as a WebView reports it once loaded.
         */
        @Implementation
        @Override
        protected String getTitle() {
            return page == null ? super.getTitle() : page.title;
        }

        /**
         * The page takes the room its parent gives, as a View does.
         */
        @Implementation
        protected void onMeasure(int widthSpec, int heightSpec) {
            reflector(DirectView.class, view).onMeasure(widthSpec, heightSpec);
        }

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            return reflector(DirectView.class, view).setFrame(left, top, right, bottom);
        }

        /**
         * The page as plain text: its title, paragraphs, form fields, then its links.
         */
        @Implementation
        protected void onDraw(Canvas canvas) {
            if (page == null) {
                return;
            }
            float density = view.getResources().getDisplayMetrics().density;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(20 * density);
            canvas.drawText(page.title, 16 * density, 40 * density, paint);
            paint.setTextSize(15 * density);
            List<String> lines = new ArrayList<>(page.paragraphs);
            for (Map.Entry<String, String> field : page.fields.entrySet()) {
                if (!page.hidden.contains(field.getKey())) {
                    lines.add(field.getKey() + ": " + field.getValue());
                }
            }
            for (int i = 0; i < lines.size() + page.links.size(); i++) {
                paint.setColor(i < lines.size() ? Color.BLACK : Color.BLUE);
                canvas.drawText(i < lines.size() ? lines.get(i) : page.links.get(i - lines.size())[1], 16 * density, (76 + 28 * i) * density, paint);
            }
        }
    }

    @ForType(value = View.class, direct = true)
    interface DirectView {
        void onMeasure(int widthSpec, int heightSpec);

        boolean setFrame(int left, int top, int right, int bottom);
    }

    /**
     * A page a WebView shows: its URL, title, paragraphs and links (each {url, text}; a form's submit
     * is {action, button text, "form"}), and its form's fields by name, as typed (hidden ones sent, not shown).
     */
    private static class Page {
        final String url;
        String title = "";
        final List<String> paragraphs = new ArrayList<>();
        final List<String[]> links = new ArrayList<>();
        final Map<String, String> fields = new LinkedHashMap<>();
        final List<String> hidden = new ArrayList<>(); // the fields a page doesn't show

        Page(String url) {
            this.url = url;
        }
    }

    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    private static final Pattern LINK = Pattern.compile("<a\\s[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    private static final Pattern PARAGRAPH = Pattern.compile("<p>(.*?)</p>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    private static final Pattern FORM = Pattern.compile("<form\\s[^>]*action=\"([^\"]*)\"[^>]*>(.*?)</form>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    private static final Pattern INPUT = Pattern.compile("<input\\s[^>]*?name=\"([^\"]*)\"(?:[^>]*?value=\"([^\"]*)\")?[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern BUTTON = Pattern.compile("<button[^>]*>(.*?)</button>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    private static final Pattern SCRIPT = Pattern.compile("javascript:(?:window\\.)?(alert|confirm|close)\\((?:'([^']*)')?\\);?");

    private static Device current;

    /**
     * The phone's media store (MediaStore's provider): the images and videos of the gallery in one
     * table, their files in the shared storage. The gallery step adds what the phone took earlier;
     * what the app inserts and writes lands here too, and the report lists it.
     */
    public static class MediaStoreProvider extends ContentProvider {
        private static final List<String> COLUMNS = Arrays.asList("_data", "_size", "_display_name", "title",
                "mime_type", "bucket_id", "bucket_display_name", "relative_path", "datetaken", "date_added",
                "date_modified", "orientation", "duration", "width", "height", "is_pending", "description");
        private SQLiteDatabase db;
        /** The rows the app inserted, not yet reported. */
        final List<Uri> stored = new ArrayList<>();

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_type TEXT, _data TEXT,"
                    + " _size INTEGER DEFAULT 0, _display_name TEXT, title TEXT, mime_type TEXT, bucket_id INTEGER,"
                    + " bucket_display_name TEXT, relative_path TEXT, datetaken INTEGER, date_added INTEGER,"
                    + " date_modified INTEGER, orientation INTEGER DEFAULT 0, duration INTEGER, width INTEGER,"
                    + " height INTEGER, is_pending INTEGER DEFAULT 0, description TEXT)");
            return true;
        }

        /** "images" or "video" for content://media/<volume>/<kind>/media[/<id>], else null. */
        private static String kind(Uri uri) {
            List<String> path = uri.getPathSegments();
            return path.size() >= 3 && path.get(2).equals("media") && (path.get(1).equals("images")
                    || path.get(1).equals("video")) ? path.get(1) : null;
        }

        private static boolean single(Uri uri) {
            return uri.getPathSegments().size() == 4;
        }

        private String where(Uri uri, String selection) {
            return "media_type = ?" + (single(uri) ? " AND _id = " + ContentUris.parseId(uri) : " AND is_pending = 0")
                    + (selection == null ? "" : " AND (" + selection + ")");
        }

        private static String[] args(Uri uri, String[] selectionArgs) {
            List<String> args = new ArrayList<>(Collections.singletonList(kind(uri)));
            args.addAll(Arrays.asList(selectionArgs == null ? new String[0] : selectionArgs));
            return args.toArray(new String[0]);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return kind(uri) == null ? null
                    : db.query("files", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
        }

        /**
         * The app's insert: a row whose file is named after the display name in the relative path
         * (DCIM or Movies by default), as the phone's storage does.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String kind = kind(uri);
            if (kind == null || single(uri)) {
                return null;
            }
            ContentValues row = known(values);
            if (row.getAsString("_data") == null) {
                String type = row.getAsString("mime_type");
                String name = row.getAsString("_display_name") == null ? "" + System.currentTimeMillis() : row.getAsString("_display_name");
                String extension = type == null ? "" : "." + type.substring(type.indexOf('/') + 1).replace("jpeg", "jpg");
                String folder = row.getAsString("relative_path") != null ? row.getAsString("relative_path")
                        : kind.equals("video") ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_DCIM;
                row.put("_data", new File(new File(Environment.getExternalStorageDirectory(), folder),
                        name.contains(".") ? name : name + extension).getPath());
            }
            Uri added = add(uri, row);
            stored.add(added);
            return added;
        }

        /** A row for the file at _data, in the bucket of its folder, added now unless said otherwise. */
        Uri add(Uri collection, ContentValues row) {
            File file = new File(row.getAsString("_data"));
            row.put("media_type", kind(collection));
            row.put("bucket_id", file.getParent().toLowerCase(Locale.ROOT).hashCode());
            row.put("bucket_display_name", file.getParentFile().getName());
            if (!row.containsKey("date_added")) {
                row.put("date_added", System.currentTimeMillis() / 1000);
            }
            row.put("_size", file.length());
            return ContentUris.withAppendedId(collection, db.insert("files", null, row));
        }

        private static ContentValues known(ContentValues values) {
            ContentValues row = new ContentValues();
            for (String key : values.keySet()) {
                if (COLUMNS.contains(key)) {
                    Object value = values.get(key);
                    row.put(key, value == null ? null : value.toString());
                }
            }
            return row;
        }

        /** Changes the row; the size and an image's dimensions are taken from its file again. */
        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            int count = kind(uri) == null ? 0 : db.update("files", known(values), where(uri, selection), args(uri, selectionArgs));
            if (count > 0 && single(uri)) {
                File file = new File(path(uri));
                ContentValues measured = new ContentValues();
                measured.put("_size", file.length());
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), bounds);
                if (bounds.outWidth > 0) {
                    measured.put("width", bounds.outWidth);
                    measured.put("height", bounds.outHeight);
                }
                db.update("files", measured, "_id = " + ContentUris.parseId(uri), null);
            }
            return count;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            if (kind(uri) != null && single(uri) && path(uri) != null) {
                new File(path(uri)).delete();
            }
            return kind(uri) == null ? 0 : db.delete("files", where(uri, selection), args(uri, selectionArgs));
        }

        @Override
        public String getType(Uri uri) {
            return kind(uri) != null && single(uri) ? column(uri, "mime_type") : null;
        }

        private String path(Uri uri) {
            return column(uri, "_data");
        }

        private String column(Uri uri, String column) {
            try (Cursor cursor = db.query("files", new String[]{column}, "_id = " + ContentUris.parseId(uri), null, null, null, null)) {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            }
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            String path = kind(uri) != null && single(uri) ? path(uri) : null;
            if (path == null) {
                throw new java.io.FileNotFoundException("no media " + uri);
            }
            new File(path).getParentFile().mkdirs();
            return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * The line the report gives a row: its uri, type, file (in the shared storage), size and
         * an image's dimensions.
         */
        String describe(Uri uri) {
            try (Cursor cursor = db.query("files", new String[]{"mime_type", "_data", "_size", "width", "height", "is_pending"},
                    "_id = " + ContentUris.parseId(uri), null, null, null, null)) {
                if (!cursor.moveToFirst()) {
                    return uri + "  (deleted)";
                }
                String path = cursor.getString(1).replace(Environment.getExternalStorageDirectory() + "/", "");
                return uri + "  " + cursor.getString(0) + "  " + path + "  " + cursor.getLong(2) + " bytes"
                        + (cursor.isNull(3) ? "" : "  " + cursor.getInt(3) + "x" + cursor.getInt(4))
                        + (cursor.getInt(5) != 0 ? "  (pending)" : "");
            }
        }
    }

    private final List<Screen> stack = new ArrayList<>();
    private final List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<Throwable>());
    private Application app;
    private int toasts;
    private int played;
    private boolean reporting;
    private int notifications;
    private final List<String> inbox = new ArrayList<>();
    private static final Pattern CODE = Pattern.compile("\\b\\d{4,8}\\b");
    private static final Pattern LINK_IN_TEXT = Pattern.compile("https?://\\S+");
    private MediaStoreProvider mediaStore;
    /**
     * Work the app enqueued for its job services, not yet handed out: job info and work item. One
     * for the JVM, as JobIntentService keeps the scheduler it first got.
     */
    private static final List<Object[]> work = Collections.synchronizedList(new ArrayList<Object[]>());
    private ServiceController<? extends Service> job;
    private volatile boolean jobDone;
    private Canvas frameBuffer;
    private JsResult script;
    private String scriptCall;
    private boolean scriptConfirmed;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void run() throws Throwable {
        SCREENS.mkdirs();
        for (File old : SCREENS.listFiles()) {
            old.delete();
        }
        List<String> steps = new ArrayList<>();
        for (String line : System.getProperty("device.steps", "").split("\n")) {
            if (!line.trim().isEmpty()) {
                steps.add(line.trim());
            }
        }
        reporting = true;
        play(steps.toArray(new String[0]));
    }

    /**
     * Carries out the steps as the start command does, without its report: for tests (their class
     * runs with this class's AffinityShadow and the StubServer). Without an open: step first, the
     * first call starts the launcher activity.
     */
    public void play(String... steps) throws Throwable {
        if (app == null) {
            if (current != null) { // the last test's phone is switched off: its screens are destroyed, so
                current.switchOff(); // what they registered (the app's event bus is one for the JVM) goes
            }
            current = this;
            app = RuntimeEnvironment.getApplication();
            mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
            work.clear();
            // one JVM, many phones: FileProvider keeps the storage paths of the phone it first served
            ((Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
            // and the sticker store's database stays open on the first phone's files
            ReflectionHelpers.setStaticField(com.kakao.digital_item.data.DigitalItemDatabase.class, "sInstance", null);
            com.bumptech.glide.Glide.tearDown(); // and Glide keeps the first phone's context and the images it loaded
            com.kakao.emoticon.EmoticonManager.INSTANCE.clearEmoticonConfig(); // and the emoticon library the config it fetched
            ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
            IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
            capture.addAction(MediaStore.ACTION_VIDEO_CAPTURE);
            capture.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
            shadowOf(app).setSystemService(Context.JOB_SCHEDULER_SERVICE, new android.app.JobSchedulerImpl(app, null) {
                @Override
                public int enqueue(JobInfo info, JobWorkItem item) {
                    work.add(new Object[]{info, item});
                    return RESULT_SUCCESS;
                }
            });
            PageShadow.loads.clear();
            // The phone's browser
            ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
            IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
            web.addCategory(Intent.CATEGORY_BROWSABLE);
            web.addCategory(Intent.CATEGORY_DEFAULT);
            web.addDataScheme("http");
            web.addDataScheme("https");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
            PhoneMedia.install();
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's shared storage
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable e) {
                    uncaught.add(e);
                    if (previous != null) {
                        previous.uncaughtException(thread, e);
                    }
                }
            });
            // a messaging app, which takes text that other apps share
            ComponentName messages = new ComponentName("com.android.messaging", "com.android.messaging.ShareActivity");
            IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain");
            send.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(messages);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(messages, send);
        }
        List<String> list = new ArrayList<>(Arrays.asList(steps));
        if (stack.isEmpty() && (list.isEmpty() || !list.get(0).startsWith("open:"))) {
            list.add(0, "start");
        }
        for (String step : list) {
            int n = played++;
            try {
                perform(step);
                settle(step.equals("wait"));
            } catch (Throwable t) {
                out.println("== " + n + ". " + step + ": failed");
                t.printStackTrace(out);
                throw t;
            }
            if (reporting) {
                report(n, step);
            }
        }
    }

    /**
     * The app's activity in front, or null when another app's screen or nothing is.
     */
    public Activity foreground() {
        return top() == null ? null : top().activity();
    }

    /**
     * The intent of another app's screen in front (settings, the market), or null when it is the app's.
     */
    public Intent otherApp() {
        return top() == null || top().controller != null ? null : top().intent;
    }

    private void perform(String step) throws Exception {
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = received(colon < 0 ? "" : step.substring(colon + 1));
        if (stack.isEmpty() && !Arrays.asList("start", "open", "push", "notification", "swipe", "server", "network", "wait").contains(verb)) {
            throw new IllegalStateException("no screen left for " + step);
        }
        switch (verb) {
            case "start":
                start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null, -1);
                break;
            case "open":
                Intent intent = Uri.parse(arg).getScheme() != null
                        ? new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).addCategory(Intent.CATEGORY_BROWSABLE)
                        : new Intent().setClassName(app.getPackageName(), arg);
                start(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null, -1);
                break;
            case "tap":
                if (arg.contains("=")) {
                    tapWords((TextView) find(arg.substring(0, arg.indexOf('='))), arg.substring(arg.indexOf('=') + 1));
                } else {
                    click(find(arg), false);
                }
                break;
            case "long":
                String position = arg.substring(arg.lastIndexOf(':') + 1);
                if (position.matches("\\d+")) {
                    row(find(arg.substring(0, arg.lastIndexOf(':'))), Integer.parseInt(position), true);
                } else {
                    click(find(arg), true);
                }
                break;
            case "type":
                Page form = pageWithField(arg.substring(0, arg.indexOf('=')));
                if (form != null) { // a field of a web page's form
                    form.fields.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                    break;
                }
                View typed = find(arg.substring(0, arg.indexOf('=')));
                if (typed instanceof DatePicker) { // a date picker takes yyyy-MM-dd, as a user turns its wheels
                    String[] date = arg.substring(arg.indexOf('=') + 1).split("-");
                    ((DatePicker) typed).updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
                    break;
                }
                TextView field = textField(typed);
                field.requestFocus();
                if (field instanceof EditText) { // typed over what it held, as a keyboard commits at the cursor
                    android.text.Editable held = ((EditText) field).getText();
                    ((EditText) field).setSelection(held.length());
                    held.replace(0, held.length(), arg.substring(arg.indexOf('=') + 1));
                    ((EditText) field).setSelection(field.length());
                } else {
                    field.setText(arg.substring(arg.indexOf('=') + 1));
                }
                break;
            case "menu":
                menu(arg);
                break;
            case "stroke": // a finger drawn along points in hundredths of the view's width and height
                String strokeId = arg.replaceAll("(:\\d+,\\d+)+$", "");
                stroke(find(strokeId), arg.substring(strokeId.length() + 1).split(":"));
                break;
            case "drag":
                String[] rows = arg.substring(arg.lastIndexOf(':', arg.lastIndexOf(':') - 1) + 1).split(":");
                drag(find(arg.substring(0, arg.length() - rows[0].length() - rows[1].length() - 2)),
                        Integer.parseInt(rows[0]), Integer.parseInt(rows[1]));
                break;
            case "row":
                row(find(arg.substring(0, arg.lastIndexOf(':'))), Integer.parseInt(arg.substring(arg.lastIndexOf(':') + 1)), false);
                break;
            case "scroll":
                if (arg.matches(".*:-?\\d+")) {
                    scroll(find(arg.substring(0, arg.lastIndexOf(':'))), Integer.parseInt(arg.substring(arg.lastIndexOf(':') + 1)));
                } else {
                    scroll(find(arg));
                }
                break;
            case "dialog":
                if (permissionRequest() != null) {
                    answerPermissions(arg);
                    break;
                }
                Dialog dialog = topDialog();
                View button = dialog == null ? null : findText(dialog.getWindow().getDecorView(), arg);
                if (button == null) {
                    throw new IllegalStateException("no dialog with a button \"" + arg + "\"");
                }
                if (!itemClick(button)) {
                    click(button, false);
                }
                break;
            case "back":
                back();
                break;
            case "recreate": // the system makes the screen in front again from the state it saved
                top().controller.recreate();
                break;
            case "result":
                Screen top = top();
                if (top.controller != null) {
                    throw new IllegalStateException("no other app's screen to answer: " + top.intent);
                }
                if (arg.equals("ok") && MediaStore.ACTION_IMAGE_CAPTURE.equals(top.intent.getAction())) {
                    photograph((Uri) top.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
                }
                finish(top, arg.equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, arg.equals("ok") ? new Intent() : null);
                break;
            case "gallery":
                gallery(arg);
                break;
            case "push":
                push(arg);
                break;
            case "notification":
                shade(arg, true);
                break;
            case "swipe":
                shade(arg, false);
                break;
            case "link":
                link(arg);
                break;
            case "server":
                StubServer.command(arg);
                break;
            case "pull":
                pull(find(arg));
                break;
            case "network": // the phone's network: off, no request of the app reaches a server
                StubServer.command(arg.equals("off") ? "offline" : "online");
                break;
            case "wait":
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /**
     * The phone's messages: {code} in a step is the code of the newest SMS or mail that holds one
     * (as the keyboard offers it), {link} the link of the newest that holds one.
     */
    private String received(String arg) throws Exception {
        inbox.addAll(StubServer.takeMessages());
        for (Pattern pattern : new Pattern[]{CODE, LINK_IN_TEXT}) {
            String placeholder = pattern == CODE ? "{code}" : "{link}";
            for (int i = inbox.size() - 1; i >= 0 && arg.contains(placeholder); i--) {
                Matcher found = pattern.matcher(inbox.get(i).substring(inbox.get(i).indexOf(' ') + 1));
                if (found.find()) {
                    arg = arg.replace(placeholder, found.group());
                }
            }
            if (arg.contains(placeholder)) {
                throw new IllegalStateException("no message received holds the " + placeholder + " this step asks for");
            }
        }
        return arg;
    }

    // The activity manager's part

    /**
     * The screen of an activity, or the top one when the activity isn't known (the application
     * context started it, or Robolectric copied the intent).
     */
    private Screen screenOf(Activity activity) {
        for (Screen screen : stack) {
            if (screen.controller != null && screen.activity() == activity) {
                return screen;
            }
        }
        return top();
    }

    private Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private void start(Intent intent, Screen caller, int requestCode) throws Exception {
        String pkg = app.getPackageName();
        ComponentName target = intent.getComponent();
        if (target == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent,
                    intent.hasCategory(Intent.CATEGORY_LAUNCHER) ? 0 : PackageManager.MATCH_DEFAULT_ONLY);
            if (info != null) {
                target = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        Screen top = top();
        if (target == null || !target.getPackageName().equals(pkg)) {
            background(top);
            stack.add(new Screen(intent, null, caller, requestCode));
            browse(top());
            if (permissionRequest() != null && granted(intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))) {
                answerPermissions("Allow"); // the system asks nothing when all are granted already
            }
            return;
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                remove(top());
            }
            top = null;
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && top != null && top.controller != null
                && top.activity().getClass().getName().equals(target.getClassName()))) {
            Screen existing = null;
            for (Screen screen : stack) {
                if (screen.controller != null && screen.activity().getClass().getName().equals(target.getClassName())) {
                    existing = screen;
                }
            }
            if (existing != null) {
                while (top() != existing) {
                    remove(top());
                }
                if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    toFront(existing, intent);
                    return;
                }
                remove(existing);
                top = top();
            }
        }
        Class<? extends Activity> activityClass = Class.forName(target.getClassName()).asSubclass(Activity.class);
        intent.setComponent(target);
        pause(top);
        Screen screen = new Screen(intent, Robolectric.buildActivity(activityClass, intent), caller, requestCode);
        stack.add(screen);
        screen.controller.setup();
        screen.resumed = true;
        background(top);
    }

    /**
     * The phone's browser, for a web link no app of the phone takes: it loads the page (a GET from
     * the stub server, whose host names are the only ones that resolve here) and shows its title.
     */
    private static void browse(Screen screen) {
        Uri uri = screen.intent.getData();
        if (!Intent.ACTION_VIEW.equals(screen.intent.getAction()) || uri == null
                || !("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
            return;
        }
        try {
            Matcher title = TITLE.matcher(fetch(uri.toString(), null));
            screen.page = title.find() ? text(title.group(1)) : "";
        } catch (IOException e) {
            screen.page = "(can't be reached: " + e + ")";
        }
    }

    private void pause(Screen screen) {
        if (screen != null && screen.resumed) {
            screen.controller.pause();
            screen.resumed = false;
        }
    }

    private void background(Screen screen) {
        pause(screen);
        if (screen != null && screen.controller != null && !screen.stopped) {
            screen.controller.stop();
            screen.stopped = true;
        }
    }

    private void switchOff() {
        List<Screen> screens = new ArrayList<>(stack);
        Collections.reverse(screens);
        for (Screen screen : screens) {
            try {
                if (screen.controller != null) {
                    remove(screen);
                }
            } catch (RuntimeException e) {
                e.printStackTrace(out);
            }
        }
        stack.clear();
    }

    private void remove(Screen screen) {
        background(screen);
        stack.remove(screen);
        if (screen.controller != null) {
            screen.controller.destroy();
        }
    }

    /**
     * Brings a screen of the stack to the front again: onRestart, onNewIntent, the results it
     * waits for, then onResume.
     */
    private void toFront(Screen screen, Intent newIntent) {
        pause(screen);
        if (screen.stopped) {
            screen.controller.restart();
            screen.stopped = false;
        }
        if (newIntent != null) {
            screen.controller.newIntent(newIntent);
        }
        for (Object[] result : screen.results) {
            if (result[1] instanceof String[]) { // the permission dialog's answer
                screen.activity().onRequestPermissionsResult((Integer) result[0], (String[]) result[1], (int[]) result[2]);
            } else {
                shadowOf(screen.activity()).internalCallDispatchActivityResult(null, (Integer) result[0], (Integer) result[1], (Intent) result[2]);
            }
        }
        screen.results.clear();
        screen.controller.resume();
        screen.resumed = true;
    }

    private void finish(Screen screen, int resultCode, Intent data) {
        boolean wasTop = screen == top();
        pause(screen);
        stack.remove(screen);
        if (screen.caller != null && screen.requestCode >= 0 && stack.contains(screen.caller)) {
            screen.caller.results.add(new Object[]{screen.requestCode, resultCode, data});
        }
        Screen next = top();
        if (next != null && next.controller != null && !next.activity().isFinishing() && (wasTop || !next.results.isEmpty())) {
            toFront(next, null);
        }
        if (screen.controller != null) {
            background(screen);
            screen.controller.destroy();
        }
    }

    /**
     * Starts what the app asked to start and closes what it finished, until neither is left.
     */
    private boolean manage() throws Exception {
        boolean changed = false;
        for (boolean again = true; again; ) {
            again = false;
            // Robolectric hands the started activities back last first; Android starts them in order.
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            for (ShadowActivity.IntentForResult next; (next = ReflectionHelpers.callInstanceMethod(
                    shadowOf(InstrumentationRegistry.getInstrumentation()), "getNextStartedActivityForResult")) != null; ) {
                started.add(0, next);
            }
            for (ShadowActivity.IntentForResult next : started) {
                start(next.intent, screenOf(AffinityShadow.starters.remove(next.intent)), next.requestCode);
                again = changed = true;
            }
            if (runJob()) {
                again = changed = true;
            }
            for (Screen screen : new ArrayList<>(stack)) {
                if (screen.controller != null && screen.activity().isFinishing()) {
                    if (AffinityShadow.affinityFinished.remove(screen.activity())) {
                        for (Screen below : stack.subList(0, stack.indexOf(screen))) {
                            if (below.controller != null) {
                                below.activity().finish();
                            }
                        }
                    }
                    ShadowActivity shadow = shadowOf(screen.activity());
                    finish(screen, shadow.getResultCode(), shadow.getResultIntent());
                    again = changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * The job scheduler's part for work the app enqueued: it binds the job's service and starts
     * the job, hands out the work items while the service asks for them, and unbinds the service
     * once none is left. Whether a job service was started or unbound.
     */
    private boolean runJob() throws Exception {
        if (job != null && jobDone) {
            job.destroy();
            job = null;
        }
        if (job != null || work.isEmpty()) {
            return false;
        }
        JobInfo info = (JobInfo) work.get(0)[0];
        jobDone = false;
        job = Robolectric.buildService(Class.forName(info.getService().getClassName()).asSubclass(Service.class)).create();
        final Binder callback = new Binder();
        callback.attachInterface((IJobCallback) Proxy.newProxyInstance(IJobCallback.class.getClassLoader(),
                new Class<?>[]{IJobCallback.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "dequeueWork":
                            synchronized (work) {
                                Object[] next = work.isEmpty() ? null : work.remove(0);
                                jobDone = next == null;
                                return next == null ? null : next[1];
                            }
                        case "completeWork":
                            return true;
                        case "asBinder":
                            return callback;
                        default:
                            return null;
                    }
                }), IJobCallback.class.getName());
        IJobService.Stub.asInterface(job.get().onBind(new Intent().setComponent(info.getService()))).startJob(new JobParameters(
                callback, null, info.getId(), info.getExtras(), info.getTransientExtras(), null, 0, false, false, false, null, null, null));
        return true;
    }

    /**
     * Runs the main looper, the app's background work and the network until nothing is left to do;
     * with letTimePass (the wait step) the clock also moves on, up to WAIT_TIME, for what the app
     * posted for later, and at least ANIMATION_TIME, drawing frames, for what animates.
     */
    private void settle(boolean letTimePass) throws Exception {
        long deadline = System.nanoTime() / 1000000 + STEP_TIMEOUT;
        long timeLeft = letTimePass ? WAIT_TIME : 0;
        long animationLeft = letTimePass ? ANIMATION_TIME : 0;
        int quiet = 0;
        boolean drawn = false;
        ShadowLooper looper = ShadowLooper.shadowMainLooper();
        while (System.nanoTime() / 1000000 < deadline) {
            looper.idle();
            boolean busy = manage() | render() | busy() | !looper.isIdle();
            if (!uncaught.isEmpty()) {
                throw new AssertionError("the app threw on a background thread", uncaught.get(0));
            }
            if (busy || ++quiet < 10) {
                quiet = busy ? 0 : quiet;
                Thread.sleep(10);
            } else if (timeLeft > 0 && (!looper.getNextScheduledTaskTime().isZero() || animationLeft > 0)) {
                // the clock moves on a while frame by frame, for animations, then a second a step
                long step = animationLeft > 0 || looper.getNextScheduledTaskTime().isZero() ? ANIMATION_TIME / 4 : Math.min(timeLeft, 1000);
                looper.idleFor(Duration.ofMillis(step));
                frame();
                timeLeft -= step;
                animationLeft -= step;
                quiet = 0;
            } else if (!drawn) { // the phone draws a frame of what changed, as it does before the next touch
                frame();
                drawn = true;
            } else {
                return;
            }
        }
        out.println("(still busy after " + STEP_TIMEOUT / 1000 + " s)");
    }

    /**
     * Draws the windows in front, as the phone does each frame: what moves on only as it is drawn
     * (a drawer sliding open, a scroller) moves on with the clock.
     */
    private void frame() {
        if (frameBuffer == null) {
            DisplayMetrics metrics = app.getResources().getDisplayMetrics();
            frameBuffer = new Canvas(Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888));
        }
        for (View window : windows()) {
            draw(window, frameBuffer);
        }
    }

    /**
     * Draws a window at the frame's time, which a view's animation reads (ViewRootImpl sets it as it
     * draws).
     */
    private static void draw(View window, Canvas canvas) {
        ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"), "mDrawingTime", android.os.SystemClock.uptimeMillis());
        window.draw(canvas);
    }

    /**
     * Whether a call is on the network (OkHttp names its thread after the URL while it runs) or a
     * pool, AsyncTask, Glide or looper thread of the app, or one of its thread factory's (name-n),
     * is at work. The video engine's play threads are left out: like a media player's, they run for
     * as long as a video plays or waits to.
     */
    private static boolean busy() {
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        while (group.getParent() != null) {
            group = group.getParent();
        }
        Thread[] threads = new Thread[group.activeCount() + 16];
        for (int i = group.enumerate(threads); i-- > 0; ) {
            String name = threads[i].getName();
            if (threads[i].getClass().getName().startsWith("com.kakao.story.video.")) {
                continue;
            }
            if (name.startsWith("OkHttp http") || ((name.startsWith("pool-") || name.startsWith("AsyncTask #")
                    || name.startsWith("glide-") || name.matches("\\w+-\\d+") || threads[i] instanceof android.os.HandlerThread)
                    && threads[i].getState() == Thread.State.RUNNABLE)) {
                return true;
            }
        }
        return false;
    }

    // Steps

    /**
     * The id of a name: the app's, else the platform's; "android:name" asks for the platform's.
     */
    private int id(String name) {
        int id = name.startsWith("android:") ? 0 : app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(name.replaceFirst("^android:", ""), "id", "android");
        }
        if (id == 0) {
            throw new IllegalArgumentException("no id named " + name);
        }
        return id;
    }

    /**
     * The windows in front, the top one first: the front activity's dialogs, then the activity.
     */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        for (Dialog dialog : dialogs()) {
            windows.add(0, dialog.getWindow().getDecorView());
        }
        Activity activity = top() == null ? null : top().activity();
        if (activity != null) {
            windows.add(activity.getWindow().getDecorView());
        }
        return windows;
    }

    private List<Dialog> dialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        Activity activity = top() == null ? null : top().activity();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && (context == activity || !(context instanceof Activity))) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    /**
     * The system's permission dialog: the screen Activity.requestPermissions starts, on top.
     */
    private Screen permissionRequest() {
        Screen top = top();
        return top != null && top.controller == null
                && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(top.intent.getAction()) ? top : null;
    }

    private boolean granted(String[] permissions) {
        for (String permission : permissions) {
            if (app.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void answerPermissions(String button) {
        Screen request = permissionRequest();
        boolean allow = button.equals("Allow");
        if (!allow && !button.equals("Deny")) {
            throw new IllegalStateException("the permission dialog has the buttons Allow and Deny");
        }
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        if (allow) {
            shadowOf(app).grantPermissions(names);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        stack.remove(request);
        Screen caller = request.caller;
        if (caller != null && caller.controller != null && stack.contains(caller)) {
            caller.results.add(new Object[]{request.requestCode, names, results});
            if (caller == top()) {
                toFront(caller, null);
            }
        }
    }

    private Dialog topDialog() {
        List<Dialog> dialogs = dialogs();
        return dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
    }

    /**
     * The visible view of that id name; name#n is the n-th one (from 0) of those the report lists.
     */
    private View find(String name) {
        int hash = name.lastIndexOf('#');
        int[] skip = {hash < 0 ? 0 : Integer.parseInt(name.substring(hash + 1))};
        int id = id(hash < 0 ? name : name.substring(0, hash));
        for (View window : windows()) {
            View view = find(window, id, skip);
            if (view != null) {
                return view;
            }
        }
        for (View window : windows()) { // below the fold of a scrolling screen: scrolled to, as a user would
            View view = window.isShown() && hash < 0 ? window.findViewById(id) : null;
            if (view != null && view.isShown() && view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true)) {
                ShadowLooper.idleMainLooper();
                return view;
            }
        }
        for (View window : hash < 0 ? windows() : new ArrayList<View>()) { // further down a list: scrolled through, as a user would
            for (RecyclerView list : lists(window, new ArrayList<RecyclerView>())) {
                list.scrollToPosition(0);
                ShadowLooper.idleMainLooper();
                View view = find(list, id);
                for (int offset = -1; view == null && offset != list.computeVerticalScrollOffset(); ) {
                    offset = list.computeVerticalScrollOffset();
                    list.scrollBy(0, list.getHeight() / 2);
                    ShadowLooper.idleMainLooper();
                    view = find(list, id);
                }
                if (view != null) {
                    return view;
                }
            }
        }
        throw new IllegalStateException("no view " + name + " shows");
    }

    private static List<RecyclerView> lists(View view, List<RecyclerView> found) {
        if (shows(view) && view instanceof RecyclerView) {
            found.add((RecyclerView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            lists(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    private static View find(View view, int id) {
        return find(view, id, new int[]{0});
    }

    private static View find(View view, int id, int[] skip) {
        if (!shows(view)) {
            return null;
        }
        if (view.getId() == id && skip[0]-- == 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, skip);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The field a tap on that view gives the focus to: the view, or the first text field in it (a
     * compound field, such as a box with a clear button).
     */
    private static TextView textField(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView field = textField(((ViewGroup) view).getChildAt(i));
            if (field instanceof EditText) {
                return field;
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (!shows(view)) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /**
     * A tap lands on the view, or on the nearest clickable view around it; a disabled one takes it
     * and does nothing, as on a phone.
     */
    private static void click(View view, boolean longPress) {
        View target = view;
        while (target != null && !(longPress ? target.isLongClickable() : target.isClickable())) {
            ViewParent parent = target.getParent();
            target = parent instanceof View ? (View) parent : null;
        }
        target = target == null ? view : target;
        if (!target.isEnabled()) {
            return;
        }
        if (longPress) {
            target.performLongClick();
        } else {
            target.performClick();
        }
    }

    /**
     * A tap on an item of a list (a dialog's menu): the list's item click, as a touch on the row gives.
     */
    private static boolean itemClick(View view) {
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                return list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        }
        return false;
    }

    /**
     * A finger on words of a text view: a touch down and up where they are drawn, which the view's
     * movement method (the spans of its links) takes.
     */
    private static void tapWords(TextView view, String words) {
        int start = view.getText().toString().indexOf(words);
        if (start < 0 || view.getLayout() == null) {
            throw new IllegalStateException("\"" + words + "\" doesn't show in " + view);
        }
        int offset = start + words.length() / 2;
        int line = view.getLayout().getLineForOffset(offset);
        int at = view.getLayout().getOffsetForHorizontal(line, view.getLayout().getPrimaryHorizontal(offset));
        android.text.style.ClickableSpan[] spans = view.getText() instanceof android.text.Spanned
                ? ((android.text.Spanned) view.getText()).getSpans(offset, offset, android.text.style.ClickableSpan.class) : null;
        if ((at < start || at >= start + words.length()) && spans != null && spans.length > 0) { // a layout that
            spans[0].onClick(view); // places no text (legacy graphics): the span under the words takes the tap
            return;
        }
        float x = view.getLayout().getPrimaryHorizontal(offset) + view.getTotalPaddingLeft() - view.getScrollX();
        float y = (view.getLayout().getLineTop(line) + view.getLayout().getLineBottom(line)) / 2f + view.getTotalPaddingTop() - view.getScrollY();
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * A finger pulling the view down from near its top, as to refresh a list: down, moves and up,
     * given to its window, which hands them on as the phone does. The animations they start run
     * as frames are drawn (wait), as the phone's do: Robolectric's own runner never tells the view
     * that its animation ended.
     */
    private static void pull(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + Math.min(20, view.getHeight() / 4f);
        long now = android.os.SystemClock.uptimeMillis();
        ShadowView.setUseRealViewAnimations(true); // the spinner's animation moves on as frames are drawn, and its end starts the refresh
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 11 ? android.view.MotionEvent.ACTION_UP
                    : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now + 16 * i, action, x,
                    y + Math.min(i, 10) * view.getHeight() / 20f, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        ShadowView.setUseRealViewAnimations(false);
    }

    private void menu(String name) {
        int id = id(name);
        Activity activity = top().activity();
        View up = id == android.R.id.home ? navigationButton(activity.getWindow().getDecorView()) : null;
        if (up != null) { // the up button is the toolbar's navigation button, with the listener the app gave it
            up.performClick();
            return;
        }
        Menu menu = toolbarMenu(activity.getWindow().getDecorView(), id);
        View button = menu == null ? null : menu.findItem(id).getActionView();
        if (button != null && shows(button)) { // an item drawn by its own view takes the tap there
            click(button, false);
        } else if (menu != null) {
            menu.performIdentifierAction(id, 0);
        } else {
            shadowOf(activity).clickMenuItem(id);
        }
    }

    private static View navigationButton(View view) {
        if (view instanceof androidx.appcompat.widget.Toolbar && shows(view)) {
            androidx.appcompat.widget.Toolbar toolbar = (androidx.appcompat.widget.Toolbar) view;
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View child = toolbar.getChildAt(i);
                if (child instanceof android.widget.ImageButton && toolbar.getNavigationIcon() != null
                        && ((android.widget.ImageButton) child).getDrawable() == toolbar.getNavigationIcon() && shows(child)) {
                    return child;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = navigationButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Menu toolbarMenu(View view, int id) {
        Menu menu = view instanceof androidx.appcompat.widget.Toolbar ? ((androidx.appcompat.widget.Toolbar) view).getMenu()
                : view instanceof android.widget.Toolbar ? ((android.widget.Toolbar) view).getMenu() : null;
        if (menu != null && menu.findItem(id) != null) {
            return menu;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Menu found = toolbarMenu(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void row(View list, int position, boolean longPress) {
        if (list instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) list;
            recycler.scrollToPosition(position);
            ShadowLooper.idleMainLooper();
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
            if (holder == null) {
                throw new IllegalStateException("no row " + position);
            }
            View inner = longPress || holder.itemView.isClickable() ? null // a row that takes no taps itself: a view under its middle does
                    : clickableAt(holder.itemView, holder.itemView.getWidth() / 2f, holder.itemView.getHeight() / 2f);
            click(inner != null ? inner : holder.itemView, longPress);
        } else if (list instanceof android.widget.AbsSpinner) {
            ((android.widget.AbsSpinner) list).setSelection(position); // the item chosen from its drop-down list
        } else if (list instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            adapterView.setSelection(position);
            ShadowLooper.idleMainLooper();
            View row = adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
            if (row == null) {
                throw new IllegalStateException("no row " + position);
            }
            View inner = adapterView.getOnItemClickListener() != null || adapterView instanceof android.widget.ExpandableListView
                    ? null : clickableAt(row, row.getWidth() / 2f, row.getHeight() / 2f);
            if (inner != null) { // a list that takes no taps itself: a view of the row under its middle does
                inner.performClick();
            } else {
                adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
            }
        } else if (list instanceof ViewGroup) { // a row of views, such as a tab strip: through its wrappers
            View items = list;
            while (items instanceof ViewGroup && ((ViewGroup) items).getChildCount() == 1) {
                items = ((ViewGroup) items).getChildAt(0);
            }
            if (!(items instanceof ViewGroup) || position >= ((ViewGroup) items).getChildCount()) {
                throw new IllegalStateException("no row " + position);
            }
            click(((ViewGroup) items).getChildAt(position), false);
        } else {
            throw new IllegalArgumentException("not a list: " + list);
        }
    }

    /**
     * A finger put down on the view of that id in the row at one position of its list (a list, a
     * recycler view, or a sideways strip of items, where it is held until the long press first),
     * moved in steps, a frame each, to the middle of the row at the other, and lifted; then the
     * clock moves on, so what animates the drop has ended.
     */
    private void drag(View view, int from, int to) {
        View list = view;
        while (!(list instanceof AdapterView) && !(list instanceof RecyclerView) && !(list.getParent() instanceof android.widget.HorizontalScrollView)) {
            list = (View) list.getParent();
        }
        boolean strip = list.getParent() instanceof android.widget.HorizontalScrollView;
        int first = list instanceof AdapterView ? ((AdapterView<?>) list).getFirstVisiblePosition()
                : list instanceof RecyclerView ? ((RecyclerView) list).getChildAdapterPosition(((RecyclerView) list).getChildAt(0)) : 0;
        View row = ((ViewGroup) list).getChildAt(from - first);
        View target = ((ViewGroup) list).getChildAt(to - first);
        if (row == null || target == null) {
            throw new IllegalStateException("no row " + (row == null ? from : to) + " shows");
        }
        View handle = row.findViewById(view.getId());
        int[] at = new int[2];
        handle.getLocationOnScreen(at);
        float x = at[0] + handle.getWidth() / 2f;
        float y = at[1] + handle.getHeight() / 2f;
        View window = list.getRootView();
        List<View> pictures = pictures(window, new ArrayList<>());
        long down = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        float endX = x;
        float endY;
        if (strip) { // held until the long press, then the picture it lifts (a layer over the screen) is aimed at the row
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 200));
            frame();
            List<View> now = pictures(window, new ArrayList<>());
            now.removeAll(pictures);
            View lifted = now.isEmpty() ? null : now.get(0);
            target.getLocationOnScreen(at); // where the row is now (the others may shrink as one is lifted)
            endX = at[0] + target.getWidth() * target.getScaleX() * (to > from ? 0.75f : 0.25f); // well onto the row, past its middle
            endY = at[1] + target.getHeight() * target.getScaleY() / 2f;
            if (lifted != null) {
                int[] picture = new int[2];
                lifted.getLocationOnScreen(picture);
                endX -= picture[0] + lifted.getWidth() * lifted.getScaleX() / 2f - x;
                endY -= picture[1] + lifted.getHeight() * lifted.getScaleY() / 2f - y;
            }
        } else {
            target.getLocationOnScreen(at);
            endY = at[1] + target.getHeight() / 2f;
        }
        for (int step = 1; step <= 10; step++) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(16));
            frame();
            window.dispatchTouchEvent(MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + (endX - x) * step / 10, y + (endY - y) * step / 10, 0));
        }
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(16));
        frame();
        window.dispatchTouchEvent(MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, endX, endY, 0));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    /**
     * The pictures (image views) a window shows.
     */
    private static List<View> pictures(View view, List<View> found) {
        if (view instanceof android.widget.ImageView && view.isShown()) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            pictures(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /**
     * A finger put down on a view at the first point ("x,y" in hundredths of its width and height),
     * moved through the others, a frame (16 ms) and a tenth of the way at a time, and lifted.
     */
    private void stroke(View view, String[] points) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float[] xy = new float[points.length * 2];
        for (int i = 0; i < xy.length; i++) {
            xy[i] = at[i % 2] + (i % 2 == 0 ? view.getWidth() : view.getHeight()) * Float.parseFloat(points[i / 2].split(",")[i % 2]) / 100f;
        }
        Activity activity = top().activity();
        long down = android.os.SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            for (int step = 1; step <= 10; step++) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(16));
                activity.dispatchTouchEvent(MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                        xy[i - 2] + (xy[i] - xy[i - 2]) * step / 10, xy[i - 1] + (xy[i + 1] - xy[i - 1]) * step / 10, 0));
            }
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    /**
     * A swipe up through a list to its end, a screen at a time, as a fling would go: the list's
     * scroll listeners hear each move.
     */
    private static void scroll(View list) {
        for (int i = 0; i < 100 && list.canScrollVertically(1); i++) {
            if (list instanceof AbsListView) {
                ((AbsListView) list).scrollListBy(list.getHeight());
            } else {
                list.scrollBy(0, list.getHeight());
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * A finger dragging a list dy pixels up (towards its end; down when negative), held still a moment
     * and lifted, given to its window: the list comes to rest there, and its scroll listeners hear the
     * drag and the rest, as on the phone.
     */
    private static void scroll(View list, int dy) {
        if (Math.abs(dy) > list.getHeight()) {
            throw new IllegalArgumentException("a finger drags " + list + " " + list.getHeight() + " pixels at most");
        }
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f;
        float y = at[1] + list.getHeight() / 2f + dy / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 26; i++) { // 10 moves, then still for longer than a fling's speed is measured over
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 26 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + 16 * i, action, x, y - Math.min(i, 10) * dy / 10f, 0);
            list.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * The innermost clickable view under a point (in the view's coordinates), or null.
     */
    private static View clickableAt(View view, float x, float y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight()
                        && y >= child.getTop() && y < child.getBottom()) {
                    View found = clickableAt(child, x - child.getLeft(), y - child.getTop());
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return view.isClickable() ? view : null;
    }

    private void back() {
        Dialog dialog = topDialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else if (top().controller == null) {
            finish(top(), Activity.RESULT_CANCELED, null);
        } else {
            top().activity().onBackPressed();
        }
    }

    /**
     * The gallery: the file goes into the phone's storage (DCIM/<bucket>, Camera unless given as
     * bucket=file) and its media store, as taken and added when the file was last changed, with
     * its size and an image's dimensions or a video's duration.
     */
    private void gallery(String arg) throws Exception {
        int equals = arg.indexOf('=');
        File source = new File(arg.substring(equals + 1));
        String type = URLConnection.guessContentTypeFromName(source.getName());
        if (!source.isFile() || type == null || !(type.startsWith("image/") || type.startsWith("video/"))) {
            throw new IllegalArgumentException("not an image or video file: " + source);
        }
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                (equals < 0 ? "Camera" : arg.substring(0, equals)) + "/" + source.getName());
        file.getParentFile().mkdirs();
        Files.copy(source.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("_display_name", file.getName());
        row.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
        row.put("mime_type", type);
        row.put("relative_path", Environment.DIRECTORY_DCIM + "/" + file.getParentFile().getName() + "/");
        row.put("datetaken", source.lastModified());
        row.put("date_added", source.lastModified() / 1000);
        row.put("date_modified", source.lastModified() / 1000);
        if (type.startsWith("image/")) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            row.put("width", bounds.outWidth);
            row.put("height", bounds.outHeight);
            mediaStore.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        } else {
            try (IsoFile video = new IsoFile(file.getPath())) {
                MovieHeaderBox header = video.getMovieBox().getMovieHeaderBox();
                row.put("duration", header.getDuration() * 1000 / header.getTimescale());
            }
            mediaStore.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        }
    }

    /**
     * What a camera app writes to the output it was given before it answers: a photo (sky over a
     * field, 640x480).
     */
    private void photograph(Uri output) throws Exception {
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(0xFF87CEEB);
        Paint ground = new Paint();
        ground.setColor(0xFF4CAF50);
        canvas.drawRect(0, 300, 640, 480, ground);
        try (OutputStream stream = app.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
    }

    /**
     * An FCM data message, handed to the service that takes the app's messaging events. A key that
     * names one of the app's key constants (msg, scheme, ...) stands for its value.
     */
    private void push(String arg) throws Exception {
        Map<String, String> keys = StubServer.keys();
        Map<String, String> data = new LinkedHashMap<>();
        for (String pair : arg.split(",")) {
            String key = pair.substring(0, pair.indexOf('='));
            data.put(keys.containsKey(key) ? keys.get(key) : key, pair.substring(pair.indexOf('=') + 1));
        }
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(event, 0);
        if (services.isEmpty()) {
            throw new IllegalStateException("no service takes " + event.getAction());
        }
        ServiceController<? extends Service> service = Robolectric.buildService(
                Class.forName(services.get(0).serviceInfo.name).asSubclass(Service.class)).create();
        ((FirebaseMessagingService) service.get()).onMessageReceived(
                new RemoteMessage.Builder(app.getPackageName() + "@fcm.googleapis.com").setData(data).build());
        service.destroy();
    }

    /**
     * The notification shade: a tap on the notification whose title or text holds the words sends
     * its content intent (and an auto-cancel one goes away); a swipe sends its delete intent and
     * removes it.
     */
    private void shade(String words, boolean tap) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Notification notification = posted.getNotification();
            if (String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)).contains(words)
                    || String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)).contains(words)) {
                PendingIntent intent = tap ? notification.contentIntent : notification.deleteIntent;
                if (intent != null) {
                    intent.send();
                }
                if (!tap || (notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    manager.cancel(posted.getTag(), posted.getId());
                }
                return;
            }
        }
        throw new IllegalStateException("no notification in the shade says \"" + words + "\"");
    }

    // The web renderer's part

    /**
     * Renders the pages the WebViews were asked to load: page started, the page fetched from the
     * stub server (its title and links kept), the title to the chrome client, page finished; a
     * load that fails gets onReceivedError instead of a page. Says whether there was any.
     */
    private boolean render() {
        boolean any = false;
        while (!PageShadow.loads.isEmpty()) {
            Object[] load = PageShadow.loads.remove(0);
            WebView view = (WebView) load[0];
            String url = (String) load[1];
            PageShadow shadow = page(view);
            if (shadow.wasDestroyCalled() || url == null) {
                continue;
            }
            any = true;
            WebViewClient client = shadow.getWebViewClient();
            WebChromeClient chrome = shadow.getWebChromeClient();
            if (client != null) {
                client.onPageStarted(view, url, null);
            }
            Page page = new Page(url);
            try {
                String html = fetch(url, (Map<String, String>) load[2]);
                Matcher title = TITLE.matcher(html);
                page.title = title.find() ? text(title.group(1)) : "";
                for (Matcher link = LINK.matcher(html); link.find(); ) {
                    String href = unescape(link.group(1));
                    page.links.add(new String[]{href.startsWith("javascript:") ? href : URI.create(url).resolve(href).toString(),
                            text(link.group(2))});
                }
                for (Matcher paragraph = PARAGRAPH.matcher(html); paragraph.find(); ) {
                    if (!text(paragraph.group(1)).isEmpty()) {
                        page.paragraphs.add(text(paragraph.group(1)));
                    }
                }
                Matcher form = FORM.matcher(html); // a GET form: its submit loads the action with the fields
                if (form.find()) {
                    for (Matcher input = INPUT.matcher(form.group(2)); input.find(); ) {
                        page.fields.put(unescape(input.group(1)), input.group(2) == null ? "" : unescape(input.group(2)));
                        if (input.group().contains("type=\"hidden\"")) {
                            page.hidden.add(unescape(input.group(1)));
                        }
                    }
                    Matcher button = BUTTON.matcher(form.group(2));
                    page.links.add(new String[]{URI.create(url).resolve(unescape(form.group(1))).toString(),
                            button.find() ? text(button.group(1)) : "Submit", "form"});
                }
                shadow.page = page;
                if (chrome != null) {
                    chrome.onReceivedTitle(view, page.title);
                    chrome.onProgressChanged(view, 100);
                }
            } catch (IOException | IllegalArgumentException e) {
                shadow.page = null;
                if (client != null) { // as WebViewClient's request form does for the main frame
                    client.onReceivedError(view, e instanceof java.net.UnknownHostException ? WebViewClient.ERROR_HOST_LOOKUP
                            : e instanceof IllegalArgumentException ? WebViewClient.ERROR_UNSUPPORTED_SCHEME
                            : WebViewClient.ERROR_CONNECT, String.valueOf(e.getMessage()), url);
                }
            }
            if (client != null) {
                client.onPageFinished(view, url);
            }
            view.setWillNotDraw(false); // as a WebView that shows a page
            view.invalidate();
        }
        return any;
    }

    private static PageShadow page(WebView view) {
        return (PageShadow) Shadow.extract(view);
    }

    /**
     * The WebViews that show a page in the windows in front, the top window's first.
     */
    private List<WebView> webViews() {
        List<WebView> views = new ArrayList<>();
        for (View window : windows()) {
            webViews(window, views);
        }
        return views;
    }

    private static void webViews(View view, List<WebView> views) {
        if (view instanceof WebView && shows(view) && page((WebView) view).page != null) {
            views.add((WebView) view);
        } else if (view instanceof ViewGroup && shows(view)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                webViews(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    private static String fetch(String url, Map<String, String> headers) throws IOException {
        if (url.equals("about:blank")) {
            return "";
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            throw new IllegalArgumentException("unsupported scheme: " + url);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    private static String text(String html) {
        return unescape(html.replaceAll("<[^>]*>", "")).trim();
    }

    /**
     * HTML's character references: numeric ones and the five of XML.
     */
    private static String unescape(String html) {
        Matcher reference = Pattern.compile("&(#x[0-9a-fA-F]+|#[0-9]+|lt|gt|quot|apos|amp);").matcher(html);
        StringBuffer out = new StringBuffer();
        while (reference.find()) {
            String name = reference.group(1);
            int c = name.startsWith("#x") ? Integer.parseInt(name.substring(2), 16) : name.startsWith("#") ? Integer.parseInt(name.substring(1))
                    : "<>\"'&".charAt(Arrays.asList("lt", "gt", "quot", "apos", "amp").indexOf(name));
            reference.appendReplacement(out, Matcher.quoteReplacement(new String(Character.toChars(c))));
        }
        return reference.appendTail(out).toString();
    }

    /**
     * Follows a link (its URL or text) of the page in front: the client may take it (shouldOverrideUrlLoading),
     * else the WebView loads it; a javascript: link runs the page's alert, confirm or
     * window.close through the chrome client.
     */
    private void link(String urlOrText) {
        for (WebView view : webViews()) {
            for (String[] link : page(view).page.links) {
                String url = link[0];
                if (url.equals(urlOrText) || link[1].equals(urlOrText)) {
                    if (link.length > 2) { // a form's submit: the fields as the query
                        StringBuilder query = new StringBuilder();
                        for (Map.Entry<String, String> field : page(view).page.fields.entrySet()) {
                            query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(field.getKey(), StandardCharsets.UTF_8))
                                    .append('=').append(URLEncoder.encode(field.getValue(), StandardCharsets.UTF_8));
                        }
                        url += query;
                    }
                    ShadowWebView shadow = page(view);
                    Matcher script = SCRIPT.matcher(url);
                    if (script.matches()) {
                        run(view, shadow.getWebChromeClient(), script.group(1), script.group(2));
                    } else if (shadow.getWebViewClient() == null || !shadow.getWebViewClient().shouldOverrideUrlLoading(view, url)) {
                        view.loadUrl(url);
                    }
                    return;
                }
            }
        }
        throw new IllegalStateException("no page in front has a link to " + urlOrText);
    }

    private void run(WebView view, WebChromeClient chrome, String function, String message) {
        if (chrome == null) {
            return;
        }
        if (function.equals("close")) {
            chrome.onCloseWindow(view);
            return;
        }
        scriptCall = function;
        scriptConfirmed = false;
        JsResult result = script = new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                scriptConfirmed = true; // Robolectric's JsResult calls back on confirm() only
            }
        });
        String url = page(view).page.url;
        if (function.equals("alert")) {
            chrome.onJsAlert(view, url, message, result);
        } else {
            chrome.onJsConfirm(view, url, message, result);
        }
    }

    private Page pageWithField(String name) {
        for (WebView view : webViews()) {
            if (page(view).page.fields.containsKey(name) && !page(view).page.hidden.contains(name)) {
                return page(view).page;
            }
        }
        return null;
    }

    /**
     * The URL each WebView in front shows (for tests).
     */
    public List<String> webPages() {
        List<String> urls = new ArrayList<>();
        for (WebView view : webViews()) {
            urls.add(page(view).page.url);
        }
        return urls;
    }

    // The report

    private void report(int n, String step) throws Exception {
        out.println("== " + n + ". " + step);
        Screen top = top();
        List<Dialog> dialogs = dialogs();
        if (top == null) {
            out.println("No screen: the app's task is empty");
        } else if (permissionRequest() != null) {
            out.println("Permission dialog: " + Arrays.toString(top.intent.getStringArrayExtra(
                    PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + " (answer with dialog:Allow or dialog:Deny)");
        } else if (top.controller == null) {
            out.println("Another app: " + top.intent + (top.page == null ? "" : "  page \"" + top.page + "\"")
                    + " (answer with result:ok, result:cancel or back)");
        } else {
            Activity activity = top.activity();
            CharSequence title = activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                    ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
            out.println("Activity: " + activity.getClass().getName() + "  \"" + title + "\"");
            views(activity.getWindow().getDecorView(), "  ");
        }
        for (Dialog dialog : dialogs) {
            out.println("Dialog: " + dialog.getClass().getName());
            views(dialog.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            View view = ShadowToast.getLatestToast().getView(); // the app's own view, or none
            out.println("Toast: \"" + (view == null ? ShadowToast.getTextOfLatestToast() : texts(view)) + "\"");
        }
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (Notification notification : posted.subList(Math.min(notifications, posted.size()), posted.size())) {
            out.println("Notification: \"" + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + "\"  \""
                    + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
        }
        notifications = posted.size();
        for (Uri uri : new ArrayList<>(mediaStore.stored)) {
            String row = mediaStore.describe(uri);
            if (!row.endsWith("(pending)")) {
                out.println("Media store: " + row);
                mediaStore.stored.remove(uri);
            }
        }
        if (script != null && (scriptConfirmed || ((ShadowJsResult) Shadow.extract(script)).wasCancelled())) {
            out.println("Page script: " + scriptCall + "() returned" + (scriptCall.equals("alert") ? "" : " " + scriptConfirmed));
            script = null;
        }
        for (String request : StubServer.takeRequests()) {
            out.println("Request: " + request);
        }
        List<String> messages = StubServer.takeMessages();
        inbox.addAll(messages);
        for (String message : messages) {
            out.println("Message to " + message.replaceFirst(" ", ": \"") + "\"");
        }
        File screenshot = new File(SCREENS, String.format("%02d-%s.png", n, step.replaceAll("[^A-Za-z0-9._=-]+", "_")));
        screenshot(top, dialogs, screenshot);
        out.println("Screenshot: " + screenshot);
    }

    /**
     * One line a visible view that has an id or a text: id name, class, text, indented by depth.
     */
    /** The texts of the visible text views in a view, in order. */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String more = texts(((ViewGroup) view).getChildAt(i));
            text = text.isEmpty() || more.isEmpty() ? text + more : text + " " + more;
        }
        return text;
    }

    private void views(View view, String indent) {
        if (!shows(view)) {
            return;
        }
        String name = null;
        if (view.getId() != View.NO_ID) {
            try {
                name = view.getResources().getResourceName(view.getId()).replaceFirst("^" + app.getPackageName() + ":id/", "");
            } catch (RuntimeException e) {
                name = "#" + Integer.toHexString(view.getId());
            }
        }
        String text = null;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            text = textView.getTransformationMethod() instanceof PasswordTransformationMethod
                    ? textView.getText().toString().replaceAll(".", "\u2022") : textView.getText().toString();
            if (text.isEmpty() && textView.getHint() != null) {
                text = "(hint) " + textView.getHint();
            }
        }
        boolean shown = name != null || (text != null && !text.isEmpty());
        if (shown) {
            out.println(indent + (name == null ? "-" : name) + "  " + view.getClass().getSimpleName()
                    + (text == null ? "" : "  \"" + text + "\"")
                    + (view instanceof Checkable ? (((Checkable) view).isChecked() ? "  [x]" : "  [ ]") : "")
                    + (view.isEnabled() ? "" : "  (disabled)"));
        }
        Page page = view instanceof WebView ? page((WebView) view).page : null;
        if (page != null) {
            out.println(indent + "  page: " + page.url + "  \"" + page.title + "\"");
            for (String paragraph : page.paragraphs) {
                out.println(indent + "    text: \"" + paragraph + "\"");
            }
            for (Map.Entry<String, String> field : page.fields.entrySet()) {
                out.println(indent + "    field: " + field.getKey() + "  \"" + field.getValue() + "\"" + (page.hidden.contains(field.getKey()) ? "  (hidden)" : ""));
            }
            for (String[] link : page.links) {
                out.println(indent + "    link: " + link[0] + "  \"" + link[1] + "\"");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), shown ? indent + "  " : indent);
            }
        }
    }

    private void screenshot(Screen top, List<Dialog> dialogs, File file) throws Exception {
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        if (top != null && top.controller != null) {
            draw(top.activity().getWindow().getDecorView(), canvas);
        } else {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(14 * app.getResources().getDisplayMetrics().density);
            canvas.drawText(top == null ? "(no screen)" : "Another app: " + top.intent.getAction(), 16, height / 2f, paint);
        }
        for (Dialog dialog : dialogs) {
            View decor = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((width - decor.getWidth()) / 2f, (height - decor.getHeight()) / 2f);
            draw(decor, canvas);
            canvas.restore();
        }
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
