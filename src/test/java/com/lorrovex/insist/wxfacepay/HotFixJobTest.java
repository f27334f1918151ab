/*
 * Checks the hot-fix flow in Robolectric. A class-wide setup writes a one-line patch note to a
 * temporary file and points the wxfacepay.patch system property at it, so launching the sign-in
 * screen shows a dialog with those notes. Confirming leads to a restart question. Choosing restart
 * is judged by two effects: an alarm is scheduled, and the Sophix manager's kill-process count
 * rises by exactly one. The property is cleared after the class, so later classes launch with no
 * patch offered.
 */
package com.lorrovex.insist.wxfacepay;

import android.app.AlarmManager;
import android.content.Context;

import com.lorrovex.insist.wxfacepay.ui.LoginActivity;
import com.taobao.sophix.SophixManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A hot-fix patch that this run provides, offered when the app starts and applied on a restart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HotFixJobTest {

    @BeforeClass
    public static void providePatch() throws Exception {
        File patch = File.createTempFile("patch", ".txt");
        // Written as UTF-8 so the note compares equal with the same literal the test later looks
        // for among the shown texts.
        Files.write(patch.toPath(), "1.修复小票打印乱码".getBytes(StandardCharsets.UTF_8));
        System.setProperty("wxfacepay.patch", patch.getPath());
    }

    @AfterClass
    public static void withdrawPatch() {
        // Runs once after every test of the class, so only the property is withdrawn and other
        // classes' launches see no patch.
        System.clearProperty("wxfacepay.patch");
    }

    /** The texts shown, the dialog's last, each followed by "|". */
    private static String shown(AppHost host) {
        // Texts ["A", "B"] give "A|B|"; the trailing bar lets a contains check also anchor the end
        // of the last text.
        return String.join("|", host.texts()) + "|";
    }

    @Test
    public void patchNotesThenRestartQuestion() throws Exception {
        AppHost host = new AppHost(18620);
        try {
            host.launch(LoginActivity.class);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // The heading and the note must be adjacent texts, which the bar-joined string proves;
            // the string is also the failure message.
            assertTrue(shown(host), shown(host).contains("更新内容|1.修复小票打印乱码|"));
            host.shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "target/hotfix-notes.png");

            host.clickText("确定");
            assertTrue(shown(host), shown(host).contains("补丁加载成功，需要重启生效|"));
            // Read just before the restart click, so the check below counts only the kill that
            // click causes.
            int kills = SophixManager.getInstance().getKillProcessCount();
            host.clickText("重启");
            AlarmManager am = (AlarmManager) host.app().getSystemService(Context.ALARM_SERVICE);
            assertNotNull(shadowOf(am).getNextScheduledAlarm());
            assertEquals(kills + 1, SophixManager.getInstance().getKillProcessCount());
        } finally {
            host.stop();
        }
    }
}
