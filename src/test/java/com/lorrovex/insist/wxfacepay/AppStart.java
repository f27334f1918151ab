package com.lorrovex.insist.wxfacepay;

import com.lorrovex.insist.wxfacepay.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

/**
 * The app's start: the shop server stand-in on this machine, then the app in its host, Robolectric,
 * from the launcher activity. It writes a PNG of the first screen and prints the texts shown, then
 * runs the steps a user gives, one a line, from the file named by -Dstart.script or inline in
 * -Dstart.do (steps split by ';'):
 * type ID TEXT | click ID | tap TEXT | key KEYCODE | wait | shot FILE.png | texts
 * The app's stored settings are kept in target/start-data between starts, as a device keeps them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost(Integer.getInteger("start.port", 8089));
        File kept = new File("target/start-data/shared_prefs");
        File prefs = new File(host.app().getDataDir(), "shared_prefs");
        copy(kept, prefs);
        try {
            host.launch(LoginActivity.class);
            run(host, "shot target/start.png");
            run(host, "texts");
            String file = System.getProperty("start.script");
            List<String> steps = file != null ? Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)
                    : Arrays.asList(System.getProperty("start.do", "").split(";"));
            for (String step : steps) {
                if (!step.trim().isEmpty()) run(host, step.trim());
            }
        } finally {
            host.stop();
            copy(prefs, kept);
        }
    }

    private static void copy(File from, File to) throws Exception {
        File[] files = from.listFiles();
        if (files == null) return;
        to.mkdirs();
        for (File f : files) {
            Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void run(AppHost host, String step) throws Exception {
        String[] w = step.split(" ", 3);
        System.out.println("> " + step);
        switch (w[0]) {
            case "type": host.type(w[1], w.length > 2 ? w[2] : ""); break;
            case "click": host.click(w[1]); break;
            case "tap": host.clickText(step.substring(4)); break;
            case "key": host.key(Integer.parseInt(w[1])); break;
            case "wait": host.settle(); break;
            case "shot": host.shot(w[1]); System.out.println("PNG written: " + w[1]); break;
            case "texts":
                System.out.println("[" + host.current().getClass().getSimpleName() + "] " + host.texts()
                        + (host.toast() != null ? " toast: " + host.toast() : ""));
                break;
            default: throw new IllegalArgumentException("unknown step: " + step);
        }
    }
}
