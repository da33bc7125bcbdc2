package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talroto.sdk.video.view.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The app's start under Robolectric, its host here; not part of the test run (see README). Starts
 * the backend stand-in and SplashActivity, opens the activity it hands over to, then sends the
 * script events of the file named by -Devents, one JSON object a line.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Rule
    public Game game = new Game();

    @Test
    public void run() throws Exception {
        game.startBackend();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        game.controller = Robolectric.buildActivity(AppActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        Game.settle();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("events")))) {
            if (!line.trim().isEmpty()) {
                game.send(line);
            }
        }
    }
}
