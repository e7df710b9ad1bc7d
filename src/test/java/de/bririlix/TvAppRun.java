/*
 * Runs the app inside a JUnit test, so Robolectric can host it; main starts the test through
 * JUnitCore. run starts the backend, opens the splash, then reads commands from HostDriver until
 * input ends or no activity is left. The activities list is the back stack: start pushes onto it,
 * and followActivities pops finished activities and pushes those the app asked for through the
 * application shadow. After each command, settle advances the main looper until the printed screen
 * stops changing, and screen describes every window that windows reports. tap, pick and type
 * search those windows from the top down, and toastsPrinted keeps printToasts from repeating a
 * toast.
 */
package de.bririlix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.DrawerLayout;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import de.bririlix.activities.SplashActivity;

import host.HostDriver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import tvbackend.TvBackendServer;

/**
 * Runs the TV guide under Robolectric against the TV backend stand-in, from SplashActivity to the home screen, and
 * lets a user drive it with typed lines (see README); after each line it prints what the screen then shows. A
 * tablet-sized screen, or a phone-sized one with the argument (or setting tvapp.screen) "phone".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = DeviceSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvAppRun {
    /**
     * Applied at run time in place of the class's tablet qualifiers when tvapp.screen is "phone".
     */
    private static final String PHONE = "w411dp-h891dp-port";
    /**
     * The activities this run created, lowest first; top() is the last one. An empty list means
     * the app has closed, which ends the command loop.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /** How many of the app's toasts have been printed. */
    private int toastsPrinted;

    public static void main(String[] args) {
        // Set before JUnitCore runs the class, so it is in place when the Robolectric runner
        // starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (args.length > 0) {
            // The screen choice travels as a system property because the test method takes no
            // arguments; run reads it back.
            System.setProperty("tvapp.screen", args[0]);
        }
        Result result = JUnitCore.runClasses(TvAppRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric leaves threads running that would keep exec:java waiting.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Only the exact lowercase "phone" switches; any other value keeps the tablet qualifiers.
        // It is applied before any activity is built, so every activity uses it.
        if ("phone".equals(System.getProperty("tvapp.screen"))) {
            RuntimeEnvironment.setQualifiers(PHONE);
        }
        TvBackendServer server = TvAppTestSupport.startBackend();
        try {
            System.out.println("Backend " + server.getBaseUrl());
            // Goes through start, so the splash becomes the first entry of the activity stack.
            start(new Intent(App.getInstance(), SplashActivity.class));
            // This first settle follows the splash's startActivity call to the home screen before
            // anything is printed.
            settle();
            System.out.print(screen());
            printToasts();
            System.out.println("Screenshot: " + shot("tvapp-home"));
            System.out.println("Type lines: tap TEXT | pick SPINNER-TEXT | type FIELD VALUE | back | link URI | shot NAME");
            BlockingQueue<String> lines = HostDriver.readLines();
            // Ends at HostDriver.END, compared by identity, or once the last activity has closed;
            // that second check is made only after nextLine has returned a line.
            for (String line; (line = HostDriver.nextLine(lines)) != HostDriver.END && !activities.isEmpty(); ) {
                // Splits at the first whitespace run only: "type Last name Smith" gives the
                // command "type" and the argument "Last name Smith". A blank line gives an empty
                // command word.
                String[] words = line.trim().split("\\s+", 2);
                String argument = words.length > 1 ? words[1] : "";
                System.out.println("> " + line.trim());
                try {
                    if (words[0].equals("tap") && !argument.isEmpty()) {
                        tap(argument);
                    } else if (words[0].equals("pick") && !argument.isEmpty()) {
                        pick(argument);
                    } else if (words[0].equals("back")) {
                        back();
                    } else if (words[0].equals("type") && argument.contains(" ")) {
                        type(argument);
                    } else if (words[0].equals("link") && !argument.isEmpty()) {
                        link(argument);
                    } else if (words[0].equals("shot") && !argument.isEmpty()) {
                        System.out.println("Screenshot: " + shot(argument));
                        // A screenshot changes nothing, so settling and reprinting are skipped.
                        continue;
                    } else {
                        // A blank line is ignored silently; an unknown or incomplete command
                        // prints the usage.
                        if (!words[0].isEmpty()) {
                            System.out.println("? tap TEXT | pick SPINNER-TEXT | type FIELD VALUE | back | link URI | shot NAME");
                        }
                        continue;
                    }
                } catch (RuntimeException e) {
                    System.out.println("failed: " + e);
                }
                settle();
                // The command may have closed the last activity, and screen needs a top activity.
                if (!activities.isEmpty()) {
                    System.out.print(screen());
                }
                printToasts();
            }
            if (activities.isEmpty()) {
                System.out.println("The app has closed.");
            }
        } finally {
            server.stop();
        }
    }

    /** Starts the activity the intent names, or the one whose intent filter takes it, over the current one. */
    private void start(Intent intent) {
        // An explicit component wins; otherwise the package manager resolves the intent against
        // the manifest's intent filters.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = App.getInstance().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("No activity of the app takes " + intent);
                return;
            }
            name = info.activityInfo.name;
        }
        Class<? extends Activity> type;
        try {
            // A class that is not an Activity makes asSubclass throw ClassCastException, which is
            // not caught here.
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("No activity " + name);
            return;
        }
        if (!activities.isEmpty()) {
            // The current top is paused and stopped but not destroyed, so followActivities can
            // restart it when the new one finishes.
            activities.get(activities.size() - 1).pause().stop();
        }
        // setup creates, starts and resumes the activity; visible attaches its window, so it
        // appears in WindowManagerGlobal and thus in windows().
        activities.add(Robolectric.buildActivity(type, intent).setup().visible());
    }

    /** The text of each toast that the app showed since the last call, a line each. */
    private void printToasts() {
        // The shadow's list holds every toast since the start, and toastsPrinted is the index of
        // the first one not yet printed: with 3 toasts and toastsPrinted at 1, toasts 1 and 2 are
        // printed and the counter ends at 3.
        List<Toast> toasts = shadowOf(App.getInstance()).getShownToasts();
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            // The text is read from the shadow's field "text" by reflection.
            System.out.println("Toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsPrinted)), "text"));
        }
    }

    /** Runs the main looper until the screen stays the same for half a second (tasks load on their threads). */
    private void settle() throws InterruptedException {
        // last starts as null, so the first round never counts as unchanged.
        String last = null;
        int same = 0;
        // Each round idles the looper for 100 ms and sleeps 100 ms of real time, so background
        // threads can post their results. Screens A, A, A, A, A, A give same values 0, 1, 2, 3, 4,
        // 5, so the loop stops after six rounds; the 15-second limit by uptimeMillis ends it
        // anyway.
        for (long end = SystemClock.uptimeMillis() + 15000; same < 5 && SystemClock.uptimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            // A change of activity resets the count and skips the comparison, since the old and
            // new screens cannot be compared.
            if (followActivities()) {
                same = 0;
                continue;
            }
            // With no activity left the screen counts as the empty string, so settle can still end
            // early.
            String now = activities.isEmpty() ? "" : screen();
            same = now.equals(last) ? same + 1 : 0;
            last = now;
        }
    }

    /** Starts the activities the app asked for and closes those that finished; true when one changed. */
    private boolean followActivities() {
        boolean changed = false;
        // Loops because the activity exposed below may have finished too; the one below is brought
        // back through restart, start and resume, as after a stop.
        while (!activities.isEmpty() && top().isFinishing()) {
            activities.remove(activities.size() - 1).pause().stop().destroy();
            if (!activities.isEmpty()) {
                activities.get(activities.size() - 1).restart().start().resume();
            }
            changed = true;
        }
        // Drains every intent the app has started since the last call, in order, and each one
        // stacks on the one before.
        for (Intent next; (next = shadowOf(App.getInstance()).getNextStartedActivity()) != null; ) {
            start(next);
            changed = true;
        }
        return changed;
    }

    private Activity top() {
        return activities.get(activities.size() - 1).get();
    }

    /** The windows the user sees, lowest first: the top activity and the dialogs and popups over it. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        // The window views include those of activities lower in the stack; these are dropped by
        // matching their decor views.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            boolean lowerActivity = false;
            for (ActivityController<? extends Activity> controller : activities) {
                // peekDecorView does not create a decor, so an activity without one matches no
                // root.
                lowerActivity |= controller.get() != top() && controller.get().getWindow().peekDecorView() == root;
            }
            if (!lowerActivity && root.isShown()) {
                windows.add(root);
            }
        }
        return windows;
    }

    private void tap(String text) {
        List<View> windows = windows();
        // Pass 0 searches what is on screen and pass 1 only the entries of closed drawers, so a
        // visible match always wins; within a pass the topmost window is searched first.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = windows.size() - 1; i >= 0; i--) {
                View view = find(windows.get(i), text, pass == 1);
                if (view != null) {
                    click(view);
                    return;
                }
            }
        }
        System.out.println("Nothing on the screen shows \"" + text + "\"");
    }

    /** The topmost view that shows the text or has it as content description; closed drawers' entries only when asked. */
    private static View find(View view, String text, boolean inClosedDrawers) {
        // An invisible or gone view also hides all of its children from the search.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched from last to first because later children are drawn over
            // earlier ones, so the first match is the topmost.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                View found = null;
                // A closed drawer's children are off screen, so they are searched only in pass 1,
                // and only through the adapters of its lists.
                if (group instanceof DrawerLayout && isDrawer(child) && !((DrawerLayout) group).isDrawerOpen(child)) {
                    for (int list = 0; inClosedDrawers && found == null && list < lists(child).size(); list++) {
                        found = entry(lists(child).get(list), text);
                    }
                } else {
                    found = find(child, text, inClosedDrawers);
                }
                if (found != null) {
                    return found;
                }
            }
        }
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : null;
        boolean matches = matches(shown, text) || matches(view.getContentDescription(), text);
        // In pass 1 only drawer entries may match, never a view itself; in pass 0 the view must
        // have some area visible on screen.
        return matches && !inClosedDrawers && view.getGlobalVisibleRect(new Rect()) ? view : null;
    }

    /** The entry of a list in a closed drawer that shows the text, laid out in the list so that a click reaches it. */
    private static View entry(AdapterView<?> list, String text) {
        for (int position = 0; position < list.getCount(); position++) {
            // getView without a convertView builds a fresh entry just to read its texts, so an
            // entry with several texts matches only the joined "a | b" string.
            if (matches(texts(list.getAdapter().getView(position, null, list)), text)) {
                // setSelection moves the entry into the list's window, and the forced measure and
                // layout create its child view at once. For position 7 with first visible position
                // 5, getChildAt(2) returns it.
                list.setSelection(position);
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                return list.getChildAt(position - list.getFirstVisiblePosition());
            }
        }
        return null;
    }

    private static List<AdapterView<?>> lists(View view) {
        List<AdapterView<?>> lists = new ArrayList<>();
        // Spinners are adapter views too, but their entries are handled by pick, not by tap.
        if (view instanceof AdapterView && !(view instanceof Spinner)) {
            lists.add((AdapterView<?>) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists.addAll(lists(((ViewGroup) view).getChildAt(i)));
            }
        }
        return lists;
    }

    private static boolean matches(CharSequence shown, String text) {
        // Case and surrounding whitespace are ignored, so " Login " matches "login".
        return shown != null && shown.toString().trim().equalsIgnoreCase(text.trim());
    }

    private static boolean isDrawer(View child) {
        // A drawer is a child whose DrawerLayout params carry a gravity; the content view has
        // none.
        return child.getLayoutParams() instanceof DrawerLayout.LayoutParams
                && ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity != Gravity.NO_GRAVITY;
    }

    /** A click on the view, or on the list entry or clickable view it is part of. */
    private static void click(View view) {
        // Walks up from the matched view, for example a TextView inside a list row: the first
        // ancestor that is clickable gets performClick, and the first one that is a row of a list
        // gets an item click.
        for (View child = view; child != null; child = child.getParent() instanceof View ? (View) child.getParent() : null) {
            if (child.isClickable() || child.hasOnClickListeners()) {
                child.performClick();
                return;
            }
            // List rows are often not clickable themselves, so performItemClick passes the row,
            // its position and its id to the list's item click listener.
            if (child.getParent() instanceof AdapterView && !(child.getParent() instanceof Spinner)) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // Reached only when neither the view nor any ancestor is clickable or a list row.
        view.performClick();
    }

    private void pick(String text) {
        List<View> windows = windows();
        // Windows are searched from the top down and spinners in tree order; the first spinner
        // offering the text is set.
        for (int i = windows.size() - 1; i >= 0; i--) {
            for (Spinner spinner : spinners(windows.get(i), new ArrayList<>())) {
                for (int position = 0; position < spinner.getCount(); position++) {
                    if (matches(texts(spinner.getAdapter().getView(position, null, spinner)), text)) {
                        spinner.setSelection(position);
                        return;
                    }
                }
            }
        }
        System.out.println("No spinner offers \"" + text + "\"");
    }

    /** Types VALUE into the text field whose hint or text is FIELD (the shortest such start of the line), then presses the keyboard's action key. */
    private void type(String argument) {
        List<View> windows = windows();
        // Tries each space as the split, shortest field name first. For "Last name Smith" it looks
        // for a field "Last" with the value "name Smith", and if none exists, for "Last name" with
        // "Smith"; for each split the topmost window is tried first.
        for (int space = argument.indexOf(' '); space > 0; space = argument.indexOf(' ', space + 1)) {
            for (int i = windows.size() - 1; i >= 0; i--) {
                EditText field = field(windows.get(i), argument.substring(0, space));
                if (field != null) {
                    field.requestFocus();
                    field.setText(argument.substring(space + 1));
                    // Puts the cursor at the end, where typing would leave it.
                    field.setSelection(field.length());
                    // The mask keeps only the action part of the field's IME options, so the
                    // field's own action, such as next or done, reaches its editor action
                    // listener; a field without an action sends 0, which is
                    // IME_ACTION_UNSPECIFIED.
                    field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
                    return;
                }
            }
        }
        System.out.println("No text field shows \"" + argument + "\"");
    }

    private static EditText field(View view, String text) {
        // A field matches by its hint, or by its current text once it is filled; hidden fields
        // never match.
        if (view instanceof EditText && view.isShown() && (matches(hint(view), text) || matches(((EditText) view).getText(), text))) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A field's hint, its own or that of the TextInputLayout around it. */
    private static CharSequence hint(View view) {
        // The nearest TextInputLayout ancestor's hint wins over the field's own.
        for (View parent = view; parent != null; parent = parent.getParent() instanceof View ? (View) parent.getParent() : null) {
            if (parent instanceof TextInputLayout) {
                return ((TextInputLayout) parent).getHint();
            }
        }
        // Callers pass EditTexts only; any other view makes the cast throw.
        return ((EditText) view).getHint();
    }

    private static List<Spinner> spinners(View view, List<Spinner> found) {
        // A shown spinner is collected without looking inside it; found collects the spinners in
        // tree order across the recursion.
        if (view instanceof Spinner && view.isShown()) {
            found.add((Spinner) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                spinners(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** The back key, to the topmost window: a popup or dialog closes, the activity goes back. */
    private void back() {
        List<View> windows = windows();
        // The last window is the topmost. With no window at all, get(-1) throws, and the command
        // loop prints that as failed.
        View window = windows.get(windows.size() - 1);
        long now = SystemClock.uptimeMillis();
        // Activities and dialogs act on back when an up follows a tracked down, so both events are
        // sent.
        window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    /** A deep link, as the system hands it to the activity whose intent filter takes it. */
    private void link(String uri) {
        // No component is set, so start resolves the intent by intent filter; the BROWSABLE
        // category picks filters that accept links opened from a browser.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE));
    }

    /** Saves the screen (the top activity with its dialogs and popups) as target/NAME.png. */
    private String shot(String name) throws IOException {
        // The bitmap takes the size of the top activity's decor view. Every window is drawn onto
        // it at its screen position, lowest first, so dialogs land over the activity.
        View screen = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows()) {
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        // The path is relative to the working directory, and FileOutputStream throws if target
        // does not exist.
        File file = new File("target", name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")";
    }

    /** What the screen shows: the action bar, the drawer's entries, then each window's texts, a line a list entry or clickable group. */
    private String screen() {
        StringBuilder out = new StringBuilder("== " + top().getClass().getSimpleName() + " ==\n");
        for (View window : windows()) {
            // Every window other than the top activity's own decor is marked as lying over it.
            if (window != top().getWindow().peekDecorView()) {
                out.append("-- over it --\n");
            }
            describe(window, out, "");
        }
        return out.toString();
    }

    private static void describe(View view, StringBuilder out, String indent) {
        // isShown is false if this view or any ancestor is not visible, which prunes whole hidden
        // subtrees.
        if (!view.isShown()) {
            return;
        }
        String type = view.getClass().getSimpleName();
        // Matched by simple class name, so Toolbar classes from different packages all qualify.
        if (type.equals("ActionBarContainer") || type.equals("Toolbar")) {
            out.append(indent).append("Action bar: ").append(texts(view)).append('\n');
        } else if (view instanceof Spinner) {
            View selected = ((Spinner) view).getSelectedView();
            out.append(indent).append("[").append(selected == null ? "" : texts(selected)).append(" v]\n");
        } else if (view instanceof WebView) {
            out.append(indent).append("Page: ").append(page((WebView) view)).append('\n');
        } else if (view instanceof AdapterView || isRecyclerView(view)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View entry = ((ViewGroup) view).getChildAt(i);
                String texts = texts(entry);
                if (hasClickableGroup(entry)) {
                    describe(entry, out, indent);
                } else if (!texts.isEmpty() && entry.getGlobalVisibleRect(new Rect())) {
                    out.append(indent).append("- ").append(texts).append('\n');
                }
            }
        } else if (view instanceof ViewGroup && view.hasOnClickListeners()) {
            if (view.getGlobalVisibleRect(new Rect())) {
                out.append(indent).append("- ").append(texts(view)).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // Drawers list every adapter entry, not just laid-out rows, whether they are open
                // or closed.
                if (group instanceof DrawerLayout && isDrawer(child)) {
                    List<String> entries = new ArrayList<>();
                    for (AdapterView<?> list : lists(child)) {
                        for (int position = 0; position < list.getCount(); position++) {
                            entries.add(texts(list.getAdapter().getView(position, null, list)));
                        }
                    }
                    boolean open = ((DrawerLayout) group).isDrawerOpen(child);
                    out.append(indent).append(open ? "Drawer (open): " : "Drawer: ").append(String.join(", ", entries)).append('\n');
                } else {
                    describe(child, out, indent);
                }
            }
        } else if (view.getGlobalVisibleRect(new Rect())) {
            String text = text(view);
            if (!text.isEmpty()) {
                out.append(indent).append(text).append('\n');
            }
        }
    }

    /** The text of the page a web view shows (its HTML without tags), or the address it loads. */
    private static String page(WebView view) {
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(view).getLastLoadDataWithBaseURL();
        if (data == null) {
            // When the view has no recorded loadDataWithBaseURL call, its URL is shown instead,
            // printed as "null" if there is none.
            return String.valueOf(view.getUrl());
        }
        // Style blocks go with their content ((?s) lets the dot span lines), tags become spaces
        // and whitespace runs collapse to one; text longer than 400 characters is cut to 400 with
        // an ellipsis.
        String text = data.data.replaceAll("(?s)<style.*?</style>", "").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
        return text.length() > 400 ? text.substring(0, 400) + " …" : text;
    }

    /** An entry made of several clickable groups (e.g. a grid of teasers), which are shown a line each. */
    private static boolean hasClickableGroup(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            // && binds tighter than ||: a child counts when it is a clickable group itself, or
            // when any group below it is.
            if (child instanceof ViewGroup && child.hasOnClickListeners() || hasClickableGroup(child)) {
                return true;
            }
        }
        return false;
    }

    /** A RecyclerView of either support library generation. */
    private static boolean isRecyclerView(View view) {
        // Walks the class chain comparing simple names, so subclasses and RecyclerViews from any
        // package match without a compile-time reference.
        for (Class<?> type = view.getClass(); type != null; type = type.getSuperclass()) {
            if (type.getSimpleName().equals("RecyclerView")) {
                return true;
            }
        }
        return false;
    }

    /** The texts a view and its children show, in order, "|" between them; [x] marks a selected one. */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Spinners are ViewGroups but show only the selected entry, so they are given as "[text
        // v]" instead of their children's texts.
        if (view instanceof ViewGroup && !(view instanceof Spinner)) {
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    texts.add(text);
                }
            }
            // A row with the TextViews "Title" and "Subtitle" gives "Title | Subtitle"; empty
            // children add nothing.
            return String.join(" | ", texts);
        }
        if (view instanceof Spinner) {
            View selected = ((Spinner) view).getSelectedView();
            return "[" + (selected == null ? "" : texts(selected)) + " v]";
        }
        return text(view);
    }

    private static String text(View view) {
        String text = "";
        if (view instanceof TextView) {
            // Newlines are flattened so that each entry stays on one printed line.
            text = ((TextView) view).getText().toString().trim().replace('\n', ' ');
            if (((TextView) view).getTransformationMethod() instanceof PasswordTransformationMethod) {
                // Each character becomes an asterisk, so the length of a password is visible but
                // not its content.
                text = text.replaceAll(".", "*");
            }
            // An empty field shows its hint in parentheses, for example "(Password)", so fields
            // can still be told apart.
            if (text.isEmpty() && view instanceof EditText && hint(view) != null) {
                text = "(" + hint(view).toString().trim() + ")";
            }
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            text = "[" + view.getContentDescription() + "]";
        }
        // A checkbox or switch without a label is shown only by its state.
        if (text.isEmpty() && view instanceof Checkable && view instanceof TextView) {
            return ((Checkable) view).isChecked() ? "[x]" : "[ ]";
        }
        // Text of a selected, activated or checked view gets " [x]" appended, which marks the
        // current drawer entry or tab in the printout.
        boolean marked = view.isSelected() || view.isActivated() || view instanceof Checkable && ((Checkable) view).isChecked();
        return text.isEmpty() || !marked ? text : text + " [x]";
    }
}
