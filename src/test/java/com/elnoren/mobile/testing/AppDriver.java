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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Entry caller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Entry caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private final List<Intent> unresolved = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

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
        prepareServices();
        open(intent, null, -1);
        return follow();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T current(Class<T> type) {
        Activity activity = current();
        if (!type.isInstance(activity)) {
            throw new AssertionError("expected " + type.getName() + " but the screen is "
                    + (activity == null ? "none" : activity.getClass().getName()));
        }
        return (T) activity;
    }

    /** Intents that no activity of the manifest answers (a browser, a share sheet...). */
    public List<Intent> unresolvedIntents() {
        return unresolved;
    }

    /**
     * Lets the app run until it is quiet: main-looper messages (the clock moves on, so delayed
     * posts fire), background tasks and network calls; then starts what it asked for and hands
     * back results, until nothing changes.
     */
    public Activity follow() {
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
            Intent intent = new Intent().setClassName(app(), service.name);
            IBinder binder = service(service.name, intent).get().onBind(intent);
            if (binder != null) {
                shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
                        intent.getComponent(), binder);
            }
        }
    }

    private ServiceController<? extends Service> service(String className, Intent intent) {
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

    private boolean step() {
        Intent startedService = shadowOf(app()).getNextStartedService();
        if (startedService != null) {
            ComponentName component = startedService.getComponent();
            if (component != null) {
                service(component.getClassName(), startedService).withIntent(startedService).startCommand(0, 1);
            }
            return true;
        }
        Activity top = current();
        if (top == null) {
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next == null) {
                return false;
            }
            open(next, null, -1);
            return true;
        }
        ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
        if (started != null) {
            Entry caller = stack.get(stack.size() - 1);
            open(started.intent, caller, started.requestCode);
            return true;
        }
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
        if (caller != null) {
            caller.controller.pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(new Entry(controller, caller, requestCode));
        controller.setup();
    }

    private void close(Entry entry) {
        stack.remove(entry);
        Activity finished = entry.controller.get();
        ShadowActivity shadow = shadowOf(finished);
        entry.controller.pause().stop().destroy();
        Entry caller = entry.caller;
        if (caller != null && stack.contains(caller) && !caller.controller.get().isFinishing()) {
            if (entry.requestCode >= 0) {
                shadowOf(caller.controller.get()).callOnActivityResult(entry.requestCode,
                        shadow.getResultCode(), shadow.getResultIntent());
            }
            if (current() == caller.controller.get()) {
                caller.controller.restart().resume();
            }
        }
    }

    /** Runs the main looper and waits for background work until nothing has happened for a while. */
    public void settle() {
        long deadline = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 8 && System.currentTimeMillis() < deadline) {
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            quiet = idle ? quiet + 1 : 0;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Signs in as a user would from the start screen: its login button opens the login screen,
     * where the account and password are typed and sent; returns the screen that follows.
     */
    public Activity signIn(String account, String password) {
        click(id("rlBtnLogin"));
        type(id("etAccount"), account);
        type(id("etPassword"), password);
        return click(id("btnLogin"));
    }

    /** The id of a view of the app's layouts, by its name. */
    public int id(String name) {
        return app().getResources().getIdentifier(name, "id", app().getPackageName());
    }

    /** Presses the system back key on the current screen. */
    public Activity back() {
        current().onBackPressed();
        return follow();
    }

    public View view(int id) {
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
        return click(found);
    }

    private static View find(View view, String text) {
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

    /**
     * Picks a tab of the current screen's tab host (android:id/tabhost), as a tap on its
     * indicator does (Robolectric's TabHost keeps the indicators out of the TabWidget).
     */
    public Activity tab(int index) {
        ((android.widget.TabHost) view(android.R.id.tabhost)).setCurrentTab(index);
        return follow();
    }

    /** Types text into an edit field of the current screen. */
    public void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** The texts a user sees on the current screen, in layout order. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        collect(current().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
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

    /** Draws the current screen into a PNG (blank unless the graphics mode is native). */
    public void screenshot(File file) throws IOException {
        View root = current().getWindow().getDecorView().getRootView();
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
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
