/*
 * Drives the app's activities and services under Robolectric as the device would, keeping its own
 * back stack of activity controllers. Tests call launch, then click, clickText, type, tap and the
 * like, and each of these ends in follow. follow alternates settle, which runs the main looper and
 * waits out the app's threads, with step, which starts the services and activities the app asked
 * for, closes finished screens and hands results back, until a round changes nothing. Every driver
 * registers itself in a static list, so that closeAll can tear down all screens and services after
 * a test. closeAll then puts the app's static fields back to their defaults, after finding them by
 * reading class bytecode with ASM.
 */
package com.elnoren.mobile.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays the part of the Android system for the app under Robolectric: starts the launcher
 * activity of the manifest, starts each activity the app asks for (explicit, or resolved from the
 * manifest's intent filters), hands results back to the activity that asked for one, runs the
 * manifest's services for the screens that bind or start them, and lets the main looper and the
 * app's background work run in between, as a user's device would.
 */
public class AppDriver {

    /**
     * One screen on the back stack: its controller, the entry that started it and the request code
     * it was started with (-1 when no result is wanted); stopped records that pause and stop have
     * run, so they are never run twice.
     */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Entry caller;
        final int requestCode;
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, Entry caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    /**
     * Oldest first; the last element is the current screen.
     */
    private final List<Entry> stack = new ArrayList<>();
    /**
     * Intents that open could not resolve to an activity of the manifest; they are kept for tests
     * to inspect rather than failing the test.
     */
    private final List<Intent> unresolved = new ArrayList<>();
    /**
     * Request codes of intents started for a result, keyed by identity; step looks them up with
     * the intents from the application's started-activity queue, so a code is found only when both
     * queues hold the same Intent object.
     */
    private final Map<Intent, Integer> requestCodes = new java.util.IdentityHashMap<>();
    /**
     * One controller per service class name, created once and reused for binding and for start
     * commands.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Every driver built since the last closeAll; static, so closeAll reaches them without a
     * reference from the test.
     */
    private static final List<AppDriver> drivers = new ArrayList<>();

    public AppDriver() {
        drivers.add(this);
    }

    /**
     * Ends what the drivers of a test started, as the system does when the app's process ends:
     * the activities left open (the top first) and the services are destroyed, so that what their
     * screens registered with the app's singletons does not outlive the test. BackendRule calls it
     * after each test; a failure on the way is printed.
     */
    public static void closeAll() {
        // For each driver: screens from the top down, as the stack unwinds, then its services; a
        // screen already stopped only needs destroy.
        for (AppDriver driver : drivers) {
            for (int i = driver.stack.size() - 1; i >= 0; i--) {
                Entry entry = driver.stack.get(i);
                ActivityController<? extends Activity> controller = entry.controller;
                try {
                    if (!entry.stopped) {
                        controller.pause().stop();
                    }
                    controller.destroy();
                } catch (RuntimeException e) {
                    System.err.println("AppDriver: closing " + controller.get().getClass().getName() + " failed");
                    e.printStackTrace();
                }
            }
            driver.stack.clear();
            for (ServiceController<? extends Service> service : driver.services.values()) {
                try {
                    service.destroy();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            driver.services.clear();
        }
        drivers.clear();
        // Run after the destroys, so static fields that onDestroy code sets are put back too.
        resetStaticState();
    }

    /** Packages of the app and of the libraries that keep its state (stand-ins, event bus). */
    private static final String[] APP_PACKAGES = {"com.elnoren.", "com.fanzhou.", "com.easemob.",
            "com.android.common.", "org.greenrobot.eventbus."};
    /** Per loaded class, the static fields its code sets as it runs, and those its initializer sets. */
    private static final Map<String, Set<String>> setByRun = new HashMap<>();
    /**
     * Both maps are keyed by class name and kept across tests, so each class is scanned only once.
     * setByRun holds owner#field entries for every static its code assigns outside its own
     * initializer, including other classes' fields; setByInit holds the class's own fields that
     * its static initializer sets to a value other than a default, which a new process would
     * compute again, so those are left alone.
     */
    private static final Map<String, Set<String>> setByInit = new HashMap<>();

    /**
     * Puts back the static fields that the app's code set while it ran (singletons with their
     * context and listeners, caches, flags: fields that no static initializer sets) to what a
     * new process of the app has, so that one test's app does not live on in the next test:
     * Robolectric keeps the classes loaded from test to test and gives each a new Application.
     */
    private static void resetStaticState() {
        // The loader that loaded this class, which also loads the app's classes.
        ClassLoader loader = AppDriver.class.getClassLoader();
        List<String> loaded = new ArrayList<>();
        try {
            // isClassLoaded is found by reflection on the loader's own class; without it the
            // lookup throws, which is turned into an AssertionError. Only classes already loaded
            // are considered, so the reset never loads or initializes a class.
            java.lang.reflect.Method isLoaded = loader.getClass().getMethod("isClassLoaded", String.class);
            for (String name : appClasses(loader)) {
                if ((Boolean) isLoaded.invoke(loader, name)) {
                    loaded.add(name);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Map<String, Set<String>> reset = new HashMap<>();
        for (String name : loaded) {
            // Each loaded app class is scanned once.
            if (isApp(name) && !setByRun.containsKey(name)) {
                scan(loader, name);
            }
        }
        // A field is reset when code of a loaded class sets it, its owner is an app class, and the
        // owner's initializer does not set it. Example: code sets a.B#instance and B's initializer
        // never assigns instance a non-default value, so instance goes back to null. An owner that
        // was never scanned has no init set and is reset too.
        for (String name : loaded) {
            Set<String> fields = setByRun.get(name);
            if (fields == null) {
                continue;
            }
            for (String owned : fields) {
                // Splits "a.b.C#field" at the first '#': owner a.b.C, field name after it.
                String owner = owned.substring(0, owned.indexOf('#'));
                Set<String> init = setByInit.get(owner);
                String field = owned.substring(owner.length() + 1);
                if (isApp(owner) && (init == null || !init.contains(field))) {
                    reset.computeIfAbsent(owner, k -> new HashSet<>()).add(field);
                }
            }
        }
        for (Map.Entry<String, Set<String>> entry : reset.entrySet()) {
            for (String name : entry.getValue()) {
                try {
                    Field field = Class.forName(entry.getKey(), false, loader).getDeclaredField(name);
                    // Static finals are skipped, as reflection cannot write them; instance fields
                    // of the same name are left alone.
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                        field.setAccessible(true);
                        // The type's default, boxed to match the field's exact type.
                        field.set(null, initialValue(field.getType()));
                    }
                } catch (ReflectiveOperationException | LinkageError e) {
                    // a field of a class that is not there: nothing to put back
                }
            }
        }
    }

    /**
     * Built once per JVM and cached.
     */
    private static List<String> appClasses;

    /** The names of the app's classes (those of its class folder, and the event bus). */
    private static List<String> appClasses(ClassLoader loader) {
        // The class folder is found from where ElnoRenApplication.class is and by cutting its
        // relative path off the end; e.g. /x/classes/com/elnoren/mobile/ElnoRenApplication.class
        // gives /x/classes/. The event bus class is added by name, since it is not in that folder.
        if (appClasses == null) {
            appClasses = new ArrayList<>();
            appClasses.add("org.greenrobot.eventbus.EventBus");
            String app = loader.getResource("com/elnoren/mobile/ElnoRenApplication.class").getPath();
            File root = new File(app.substring(0, app.length() - "com/elnoren/mobile/ElnoRenApplication.class".length()));
            collectClasses(root, "", appClasses);
        }
        return appClasses;
    }

    /**
     * Recursive walk that builds dotted names from folder names, e.g. com/elnoren/mobile/A.class
     * becomes com.elnoren.mobile.A. The isApp test sees the name still ending in .class, which is
     * harmless since it only checks prefixes. listFiles gives null for a path that cannot be
     * listed, which ends that branch.
     */
    private static void collectClasses(File dir, String prefix, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectClasses(file, prefix + file.getName() + ".", names);
            } else if (file.getName().endsWith(".class") && isApp(prefix + file.getName())) {
                names.add(prefix + file.getName().substring(0, file.getName().length() - ".class".length()));
            }
        }
    }

    private static boolean isApp(String name) {
        // The test support packages are excluded first, since they also start with com.elnoren.
        if (name.startsWith("com.elnoren.backend.") || name.startsWith("com.elnoren.mobile.testing.")) {
            return false;
        }
        for (String prefix : APP_PACKAGES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** Notes which static fields (owner#name) a class's code sets, and which its initializer sets. */
    private static void scan(ClassLoader loader, String name) {
        // The sets are stored before reading, so a class whose bytes cannot be found still counts
        // as scanned, with nothing noted.
        final Set<String> byRun = new HashSet<>();
        final Set<String> byInit = new HashSet<>();
        setByRun.put(name, byRun);
        setByInit.put(name, byInit);
        final String self = name.replace('.', '/');
        try (InputStream in = loader.getResourceAsStream(self + ".class")) {
            if (in == null) {
                return;
            }
            // Every method is visited. In <clinit>, stores into the class's own statics go to
            // byInit unless the stored value is a default. Every other PUTSTATIC goes to byRun as
            // owner#field, whichever class owns the field.
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public MethodVisitor visitMethod(int access, String method, String desc, String signature,
                        String[] exceptions) {
                    final boolean init = method.equals("<clinit>");
                    return new MethodVisitor(Opcodes.ASM9) {
                        /** Whether the last instruction pushed a field's default (null, 0, false). */
                        private boolean defaultPushed;

                        @Override
                        public void visitInsn(int opcode) {
                            // Remembers whether the instruction just before a store pushed a zero
                            // or null, e.g. ACONST_NULL then PUTSTATIC instance.
                            defaultPushed = opcode == Opcodes.ACONST_NULL || opcode == Opcodes.ICONST_0
                                    || opcode == Opcodes.LCONST_0 || opcode == Opcodes.FCONST_0
                                    || opcode == Opcodes.DCONST_0;
                        }

                        @Override
                        public void visitFieldInsn(int opcode, String owner, String field, String type) {
                            // Read and cleared on every field instruction, so a GETSTATIC or
                            // GETFIELD between the push and the store also means the value is not
                            // known to be a default.
                            boolean toDefault = defaultPushed;
                            defaultPushed = false;
                            if (opcode != Opcodes.PUTSTATIC) {
                                return;
                            }
                            // "static T instance = null;" leaves the field as a new process has it
                            if (init && owner.equals(self)) {
                                // A default store in the class's own initializer is noted in
                                // neither set, so if other code also sets that field it is reset.
                                if (!toDefault) {
                                    byInit.add(field);
                                }
                            } else {
                                byRun.add(owner.replace('/', '.') + "#" + field);
                            }
                        }

                        @Override
                        public void visitMethodInsn(int opcode, String owner, String name, String desc, boolean itf) {
                            // This and the overrides below clear the flag: a call, a local, a
                            // constant or a type instruction between the push and a store means
                            // the stored value may not be that default.
                            defaultPushed = false;
                        }

                        @Override
                        public void visitVarInsn(int opcode, int var) {
                            defaultPushed = false;
                        }

                        @Override
                        public void visitLdcInsn(Object value) {
                            defaultPushed = false;
                        }

                        @Override
                        public void visitIntInsn(int opcode, int operand) {
                            defaultPushed = false;
                        }

                        @Override
                        public void visitTypeInsn(int opcode, String type) {
                            defaultPushed = false;
                        }
                    };
                }
            }, ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Field.set needs a box of the field's exact primitive type, because it widens but never
     * narrows; an Integer 0 into a byte field would be rejected. References get null, and int
     * falls through to the last return.
     */
    private static Object initialValue(Class<?> type) {
        if (!type.isPrimitive()) {
            return null;
        } else if (type == boolean.class) {
            return false;
        } else if (type == char.class) {
            return '\0';
        } else if (type == long.class) {
            return 0L;
        } else if (type == float.class) {
            return 0f;
        } else if (type == double.class) {
            return 0d;
        } else if (type == byte.class) {
            return (byte) 0;
        } else if (type == short.class) {
            return (short) 0;
        }
        return 0;
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity and follows what it starts. */
    public Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return launch(intent);
    }

    /** Starts an activity from outside the app (a link, a notification) and follows it. */
    public Activity launch(Intent intent) {
        // Services are created and their binders registered before the first screen, so a screen
        // that binds in onCreate gets its binder.
        prepareServices();
        // Request code -1: started from outside the app, so no result goes back.
        open(intent, null, -1);
        return follow();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T current(Class<T> type) {
        Activity activity = current();
        // Fails with the name of the screen actually shown rather than a ClassCastException.
        if (!type.isInstance(activity)) {
            throw new AssertionError("expected " + type.getName() + " but the screen is "
                    + (activity == null ? "none" : activity.getClass().getName()));
        }
        return (T) activity;
    }

    /** Intents that no activity of the manifest answers (a browser, a share sheet...). */
    public List<Intent> unresolvedIntents() {
        // The live list, so the test also sees intents added later.
        return unresolved;
    }

    /**
     * Lets the app run until it is quiet: main-looper messages (the clock moves on, so delayed
     * posts fire), background tasks and network calls; then starts what it asked for and hands
     * back results, until nothing changes.
     */
    public Activity follow() {
        // At most 100 rounds, so an app that keeps starting screens or services cannot loop
        // forever; each round settles first, so that what the app posted has run before step reads
        // the queues.
        for (int round = 0; round < 100; round++) {
            settle();
            if (!step()) {
                break;
            }
        }
        return current();
    }

    /**
     * Creates each service of the manifest and hands its binder to the screens that bind it by
     * its class, as the system does when a service is bound.
     */
    private void prepareServices() {
        // Every service of the manifest is created up front, used or not, and onBind is called
        // once with an explicit intent; a null binder registers nothing.
        PackageInfo info;
        try {
            info = app().getPackageManager().getPackageInfo(app().getPackageName(),
                    PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        if (info.services == null) {
            return;
        }
        for (ServiceInfo service : info.services) {
            // The intent names the service class, the form in which a screen binds it.
            Intent intent = new Intent().setClassName(app(), service.name);
            IBinder binder = service(service.name, intent).get().onBind(intent);
            if (binder != null) {
                shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
                        intent.getComponent(), binder);
            }
        }
    }

    private ServiceController<? extends Service> service(String className, Intent intent) {
        // Created on first need and cached by class name, so a later start command reaches the
        // same instance that was bound.
        ServiceController<? extends Service> controller = services.get(className);
        if (controller == null) {
            try {
                controller = Robolectric.buildService(Class.forName(className).asSubclass(Service.class), intent);
            } catch (ClassNotFoundException e) {
                throw new AssertionError("no service class " + className, e);
            }
            controller.create();
            services.put(className, controller);
        }
        return controller;
    }

    /**
     * Makes one kind of change per call and reports whether it made any: first one started
     * service, else every started activity, else one finished screen. Because follow settles
     * between calls, a service a screen starts runs before the screens opened after it.
     */
    private boolean step() {
        Intent startedService = shadowOf(app()).getNextStartedService();
        if (startedService != null) {
            ComponentName component = startedService.getComponent();
            if (component != null) {
                // Every start command uses flags 0 and start id 1.
                service(component.getClassName(), startedService).withIntent(startedService).startCommand(0, 1);
            }
            // A started service without a component is dropped from the queue, yet still counts as
            // a change.
            return true;
        }
        // Every activity started since the last step, in the order started (Robolectric hands
        // the newest first), so that of several started at once the last ends on top; the top
        // screen started them, and gets the results of those started for one.
        Activity top = current();
        if (top != null) {
            for (ShadowActivity.IntentForResult next; (next = shadowOf(top).getNextStartedActivityForResult()) != null; ) {
                requestCodes.put(next.intent, next.requestCode);
            }
        }
        List<Intent> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
            // Each intent is put in front, so a queue of B then A (A started first) gives A, B,
            // and B is opened last, on top.
            started.add(0, next);
        }
        if (!started.isEmpty()) {
            // The caller is fixed before the batch opens, so every screen of the batch is credited
            // to the screen that was on top, not to one opened earlier in the batch.
            Entry caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            for (Intent intent : started) {
                // Removed, so each request code is used once; an intent not found here was started
                // without a result.
                Integer requestCode = requestCodes.remove(intent);
                open(intent, caller, requestCode == null ? -1 : requestCode);
            }
            return true;
        }
        // Top down, one finished screen per call; closing may resume the screen below, so the
        // others wait for the next round.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (entry.controller.get().isFinishing()) {
                close(entry);
                return true;
            }
        }
        return false;
    }

    private void open(Intent intent, Entry caller, int requestCode) {
        ComponentName component = intent.getComponent();
        String className = component != null ? component.getClassName() : null;
        // An implicit intent is resolved against the manifest and then handed on as a copy with an
        // explicit class, leaving the caller's intent unchanged.
        if (className == null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null) {
                unresolved.add(intent);
                return;
            }
            className = info.activityInfo.name;
            intent = new Intent(intent).setClassName(app(), className);
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(className).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no activity class " + className, e);
        }
        Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // The screen below is paused and stopped before the new one is created, as a device does.
        if (top != null && !top.stopped) {
            top.controller.pause().stop();
            top.stopped = true;
        }
        // Built with a parcelled copy of the intent; setup runs the new screen through create,
        // start, resume and visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, marshalled(intent));
        stack.add(new Entry(controller, caller, requestCode));
        controller.setup();
    }

    /**
     * The intent as the system hands it to a new screen: written to a parcel and read back, so
     * that its extras are copies, not the caller's own objects.
     */
    private Intent marshalled(Intent intent) {
        // An intent that cannot be written to a parcel is handed on as it is.
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            // Bundles read their values only when first asked for; the app's loader lets its own
            // Parcelable classes be found then.
            copy.setExtrasClassLoader(app().getClassLoader());
            return copy;
        } catch (RuntimeException e) {
            return intent;
        } finally {
            parcel.recycle();
        }
    }

    private void close(Entry entry) {
        stack.remove(entry);
        Activity finished = entry.controller.get();
        ShadowActivity shadow = shadowOf(finished);
        // The system takes the result when the screen finishes, before it is destroyed.
        Intent result = shadow.getResultIntent() == null ? null : marshalled(shadow.getResultIntent());
        if (!entry.stopped) {
            entry.controller.pause().stop();
        }
        entry.controller.destroy();
        Entry caller = entry.caller;
        // A result goes back only when the caller is still on the stack, is not finishing, and
        // asked with a request code of 0 or more; with no result intent it receives null data.
        if (caller != null && stack.contains(caller) && !caller.controller.get().isFinishing()
                && entry.requestCode >= 0) {
            shadowOf(caller.controller.get()).callOnActivityResult(entry.requestCode,
                    shadow.getResultCode(), result);
        }
        Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // Only the new top is restarted, and only when it is stopped and not itself finishing; a
        // finishing top stays stopped until a later step closes it.
        if (top != null && top.stopped && !top.controller.get().isFinishing()) {
            top.controller.restart().resume();
            top.stopped = false;
        }
    }

    /**
     * Runs the main looper and waits for background work until nothing has happened for a while.
     * The clock stands still while the app's threads work (a request under way), so that a slow
     * machine does not fire the app's timeouts first.
     */
    public void settle() {
        // Ends after 8 quiet passes in a row or after 20 s. A pass is quiet when the looper had
        // nothing queued and no other thread was in app code. While busy, only due messages run;
        // otherwise the looper clock moves 200 ms, so timers fire.
        long deadline = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 8 && System.currentTimeMillis() < deadline) {
            boolean busy = backgroundBusy();
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle() && !busy;
            if (busy) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            }
            // Any busy pass resets the count, so 8 quiet passes mean at least 200 ms of wall time
            // (8 x 25 ms) and 1.6 s of looper time (8 x 200 ms) with nothing happening.
            quiet = idle ? quiet + 1 : 0;
            try {
                // The real sleep gives background threads time to move on.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Lets the app run until the condition holds (a sync, an upload, a mail arriving), for at most
     * 15 s; whether it came.
     */
    public boolean await(java.util.function.BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        // The condition is checked before each follow, so one that already holds returns at once
        // without running the app.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            follow();
        }
        return true;
    }

    /** Whether a thread other than this one runs (or waits for a lock in) the app's code. */
    private static boolean backgroundBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = entry.getKey().getState();
            // Only running or blocked threads count; this thread and waiting ones are skipped.
            if (entry.getKey() == Thread.currentThread()
                    || (state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED)) {
                continue;
            }
            // Frames are read from the innermost call out; a thread whose first recognised frame
            // is in com.elnoren.backend is not counted, even when app code called into it further
            // out.
            for (StackTraceElement frame : entry.getValue()) {
                String name = frame.getClassName();
                if (name.startsWith("com.elnoren.backend.")) {
                    break;
                }
                if (name.startsWith("com.elnoren.") || name.startsWith("com.fanzhou.")
                        || name.startsWith("com.android.common.") || name.startsWith("com.easemob.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Signs in as a user would from the start screen: its login button opens the login screen,
     * where the account and password are typed and sent; returns the screen that follows.
     */
    public Activity signIn(String account, String password) {
        // Each step acts on whatever screen is current at that moment, so the login screen must be
        // on top after the first click.
        click(id("rlBtnLogin"));
        type(id("etAccount"), account);
        type(id("etPassword"), password);
        return click(id("btnLogin"));
    }

    /** Answers the scanner screen with the code its camera would read (the stand-in asks for it). */
    public Activity scan(String code) {
        // The code goes into the first shown EditText of the capture screen, then the button with
        // the given text is pressed.
        find(current(com.google.zxing.client.android.CaptureActivity2.class).getWindow().getDecorView(), EditText.class).setText(code);
        return clickText("确定");
    }

    /** The id of a view of the app's layouts, by its name. */
    public int id(String name) {
        // Gives 0 when no id of that name exists in the app's package.
        return app().getResources().getIdentifier(name, "id", app().getPackageName());
    }

    /** Presses the system back key on the current screen. */
    public Activity back() {
        // Calls the screen's handler directly; follow then closes it if it finished.
        current().onBackPressed();
        return follow();
    }

    /**
     * Taps a view as a finger does: touch down and up on it, so that its touch listeners see the
     * tap before it clicks; follows what it starts.
     */
    public Activity tap(View view) {
        // Taps the centre of the view, in its own coordinates.
        return tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** Taps a text as a finger does on its character at offset, such as the start of a name span. */
    public Activity tap(TextView text, int offset) {
        android.text.Layout layout = text.getLayout();
        // x is where the character starts; y is one pixel above its line's baseline, inside the
        // glyphs of that line. The padding is added because layout coordinates start inside it.
        return tap(text, text.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset),
                text.getTotalPaddingTop() + layout.getLineBaseline(layout.getLineForOffset(offset)) - 1);
    }

    private Activity tap(View view, float x, float y) {
        // Both events share one down time; the up comes 50 ms later, well short of a long press.
        long time = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        // The events are recycled only after both dispatches have returned.
        down.recycle();
        up.recycle();
        return follow();
    }

    public View view(int id) {
        // Fails with the id's resource name and the screen's class when the view is not on the
        // current screen.
        View view = current().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + app().getResources().getResourceName(id) + " on "
                    + current().getClass().getName());
        }
        return view;
    }

    /** Taps a view of the current screen and follows what it starts. */
    public Activity click(int id) {
        return click(view(id));
    }

    public Activity click(View view) {
        // performClick reports whether a click listener ran; a view with none fails the test
        // rather than passing silently.
        if (!view.performClick()) {
            throw new AssertionError("nothing answers a tap on " + view);
        }
        return follow();
    }

    /**
     * Taps what shows this text: in the popup or dialog last shown while it is open, else on the
     * current screen: the view itself or its nearest parent that answers taps, or else the row of a
     * list that holds it, as the list's item.
     */
    public Activity clickText(String text) {
        View found = null;
        // Search order: the open popup, then the open dialog, then the current screen; the first
        // match wins.
        android.widget.PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (popup != null && popup.isShowing()) {
            found = find(popup.getContentView(), text);
        }
        if (found == null && dialog != null && dialog.isShowing()) {
            found = find(dialog.getWindow().getDecorView(), text);
        }
        if (found == null) {
            found = find(current().getWindow().getDecorView(), text);
        }
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" shown; texts: " + visibleTexts());
        }
        // Walks up from the match, stopping below the root. The first ancestor with a click
        // listener is clicked; a row directly inside an AdapterView gets performItemClick with its
        // position and id, since row taps go through the list's item listener.
        for (View v = found; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.hasOnClickListeners()) {
                return click(v);
            }
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return follow();
            }
        }
        // Nothing above answered, so the view itself is clicked, failing if it has no listener
        // either.
        return click(found);
    }

    /** Whether a view is shown with a size and lies whole inside its window, where a user sees and taps it. */
    public boolean onScreen(String id) {
        return onScreen(view(id(id)));
    }

    public static boolean onScreen(View view) {
        // at is the top-left corner in window coordinates; e.g. a 100x40 view at y 780 fits an
        // 800-high window, but at y 790 its bottom edge, 830, does not.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight();
    }

    /** The first shown view under view whose text is text, or null. */
    public static View find(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree; the search is depth-first in child
        // order, and texts are compared after trimming.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown view under view of that type, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        // Same walk as the text search, matching by type; a hidden parent hides the children.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Picks a tab of the current screen's tab host (android:id/tabhost), as a tap on its
     * indicator does.
     */
    public Activity tab(int index) {
        ((android.widget.TabHost) view(android.R.id.tabhost)).setCurrentTab(index);
        return follow();
    }

    /** Types text into an edit field of the current screen. */
    public void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** Types a keyword into the current screen's search field and presses the keyboard's search key. */
    public Activity search(String keyword) {
        // The keyword is typed first; the editor action then runs the field's action handler as
        // the keyboard's search key would.
        type(id("edit_keyword"), keyword);
        ((EditText) view(id("edit_keyword"))).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        return follow();
    }

    /** The texts a user sees on the current screen, in layout order. */
    public List<String> visibleTexts() {
        // Reads the current screen only, not an open popup or dialog.
        List<String> texts = new ArrayList<>();
        collect(current().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Same visibility rule as find; empty or blank texts are skipped and the rest are trimmed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * A page as the web viewer's browser loads it (Robolectric's WebView loads none): through the
     * proxy setting, with the app's cookies; posted when postData is given.
     */
    public static String webPage(String url, String postData) throws IOException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        // The cookies of the WebView cookie manager for this URL, so a session the app set is sent
        // along.
        String cookies = android.webkit.CookieManager.getInstance().getCookie(url);
        if (cookies != null) {
            connection.setRequestProperty("Cookie", cookies);
        }
        if (postData != null) {
            // Enabling output makes HttpURLConnection send a POST with the UTF-8 body.
            connection.setDoOutput(true);
            connection.getOutputStream().write(postData.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        // Reading the response sends the request; a status of 400 or above makes getInputStream
        // throw an IOException.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Draws the current screen into a PNG (blank unless the graphics mode is native). */
    public void screenshot(File file) throws IOException {
        View root = current().getWindow().getDecorView().getRootView();
        // At least 1x1, since createBitmap rejects a zero size.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        // Measured and laid out at exactly that size before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
