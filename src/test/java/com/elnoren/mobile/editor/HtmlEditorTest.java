package com.elnoren.mobile.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.elnoren.backend.BackendRule;
import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.fanya.aphone.AphoneSession;
import com.elnoren.mobile.editor.html.WebEditorBridge;
import com.elnoren.mobile.testing.AppDriver;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The course card editor that the course screens open through the app's navigator. */
@RunWith(RobolectricTestRunner.class)
public class HtmlEditorTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    /** A new card: the title typed, the editor page's attachments and content, saved to the server. */
    @Test
    public void newCourseCardIsSaved() {
        Activity editor = openEditor();
        driver.type(driver.id("ed_editor_title"), "Spring poems");
        driver.click(driver.id("btnSubmit"));
        WebView page = (WebView) find(editor.getWindow().getDecorView());
        answer(page, "[{\"name\":\"a.png\"}]");
        answer(page, "<p>Read them aloud</p>");
        Map<String, Object> card = backend.store().findAll("cards", null, null).get(0);
        assertEquals("Spring poems", card.get("title"));
        assertEquals("<p>Read them aloud</p>", card.get("content"));
        assertEquals("[{\"name\":\"a.png\"}]", card.get("attachments"));
        assertEquals("9001", card.get("knowledgeId"));
        assertTrue(editor.isFinishing() || driver.current() != editor);
    }

    /** A card with neither title nor content is refused: the editor stays open, its button usable again. */
    @Test
    public void emptyCardIsRefused() {
        Activity editor = openEditor();
        driver.click(driver.id("btnSubmit"));
        WebView page = (WebView) find(editor.getWindow().getDecorView());
        answer(page, "");
        answer(page, "");
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.store().findAll("cards", null, null).isEmpty());
        assertTrue(driver.view(driver.id("btnSubmit")).isClickable());
        assertEquals(editor, driver.current());
    }

    /** Back pressed while typing: asked to discard while the page has not said whether it holds edits; left at
     * once when it says in time that it holds none. */
    @Test
    public void backKeyAsksUntilThePageAnswers() {
        Activity editor = openEditor();
        driver.type(driver.id("ed_editor_title"), "Spring poems");
        WebView page = (WebView) find(editor.getWindow().getDecorView());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        driver.view(driver.id("ed_editor_title")).dispatchKeyEvent(back);
        driver.follow();
        assertFalse(editor.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        driver.clickText("取消");
        driver.view(driver.id("ed_editor_title")).dispatchKeyEvent(back);
        answer(page, "false");
        assertTrue(editor.isFinishing());
    }

    /** A photo taken from the editor's tools goes up to the server and into the card's page. */
    @Test
    public void photoIsUploadedIntoThePage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity editor = openEditor();
        driver.click(driver.id("iv_operation"));
        driver.clickText("拍照");
        Intent camera = driver.unresolvedIntents().get(driver.unresolvedIntents().size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera app writes the picture where it is asked to, and answers.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(output.getPath()).toPath(), "picture".getBytes("UTF-8"));
        shadowOf(editor).callOnActivityResult(0xf321, Activity.RESULT_OK, null);
        driver.follow();
        Map<String, Object> file = backend.store().findAll("files", null, null).get(0);
        assertEquals("picture", new String((byte[]) file.get("content"), "UTF-8"));
        String script = shadowOf((WebView) find(editor.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(script, script.contains("HH.insertImage") && script.contains("/files/" + file.get("id")));
    }

    /** The course screens open the editor through the navigator the Application hands them. */
    private Activity openEditor() {
        Activity start = driver.launch();
        AphoneSession.getInstance().openEditor(start, "http://editor.example/editor/editor-inner.html", "Poems", 7,
                "{\"courseid\":\"4001\",\"knowledgeid\":\"9001\",\"cardid\":\"0\"}");
        Activity editor = driver.follow();
        assertTrue(editor instanceof FragmentContainerActivity);
        return editor;
    }

    /** What the editor page does with a script the app sends: it answers the callback it names. */
    private void answer(WebView page, String result) {
        Matcher m = Pattern.compile("javaJs\\.onResult\\('([^']+)'").matcher(shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getLastLoadedUrl(), m.find());
        ((WebEditorBridge.JsResultInterface) shadowOf(page).getJavascriptInterface("javaJs")).onResult(m.group(1), result);
        driver.follow();
    }

    private static android.view.View find(android.view.View view) {
        if (view instanceof WebView) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
