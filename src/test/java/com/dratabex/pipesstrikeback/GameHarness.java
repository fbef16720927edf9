/*
 * Test rule that starts PipesGame2 with no window and gives tests a small API to drive it: steps,
 * taps in UI or world units, drags, bird placement and reads of the on-screen messages. Every call
 * that touches the game goes through GdxTestSupport.onGlThread and waits for it, so the test
 * thread never reads or writes game state on its own. restart tears the app down and runs the same
 * startup again on the files left behind.
 */
package com.dratabex.pipesstrikeback;

import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.spy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.dratabex.GdxTestSupport;
import com.dratabex.pipesstrikeback.entity.Bird;
import com.dratabex.pipesstrikeback.entity.Entity;
import com.dratabex.pipesstrikeback.entity.TimedMessage;
import com.dratabex.pipesstrikeback.entity.Pipe;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;

/**
 * Runs the real game under the headless backend: the desktop start's service hooks, then
 * PipesGame2's create() and its loading sequence behind the splash, until the play screen exists.
 * Play advances through PipesGame.update at the fixed 60 Hz step PipesGame2 uses, and input goes
 * through the InputProcessor the game sets. Saved records go to a temporary folder.
 * <pre>
 * &#64;Rule public final GameHarness game = new GameHarness();
 * </pre>
 */
public final class GameHarness extends ExternalResource {

    /**
     * The screen size the spied Graphics reports; tap, touch and drag coordinates are in this
     * space.
     */
    public static final int WIDTH = 800;
    public static final int HEIGHT = 480;

    /**
     * This is not a rule of its own; its before and after are called by hand, so the backend is
     * ready before the game starts.
     */
    private final GdxTestSupport gdx = new GdxTestSupport();
    public PipesGame2 app;

    @Override
    protected void before() throws Throwable {
        gdx.before();
        start();
    }

    @Override
    protected void after() {
        // Only the backend is torn down here; the app itself is not disposed.
        gdx.after();
    }

    /** Ends the game as the platform would and starts a new one on the same saved records. */
    public void restart() throws Exception {
        run(() -> {
            // pause runs before dispose, the way the platform ends an app, so anything written on
            // pause is on disk for the next start.
            app.pause();
            app.dispose();
        });
        gdx.restart();
        start();
    }

    /** The play screen. */
    public PipesGame play() {
        return app.gameplay;
    }

    /** Advances the game by the given number of fixed steps, then draws a frame. */
    public void step(final int steps) throws Exception {
        run(() -> {
            for (int i = 0; i < steps; i++) {
                // 0.016666668F is 1/60 s as a float, the fixed step; update is called that many
                // times before one render.
                app.gameplay.update(0.016666668F);
            }
            app.lastTime = System.nanoTime();
            app.render();
        });
    }

    /** Presses and releases at a UI point (y up, as the game's buttons are placed). */
    public void tap(float x, float y) throws Exception {
        touch(x, y, true);
        touch(x, y, false);
        // A tap always ends with one step, so the input has taken effect before the caller asserts
        // anything.
        step(1);
    }

    /** Taps the middle of a button or other entity placed in UI units. */
    public void tap(Entity button) throws Exception {
        tap(button.x, button.y);
    }

    /** Taps the middle of an entity placed in world units: a pipe, a bird, an item or the pause button. */
    public void tapInWorld(Entity entity) throws Exception {
        OrthographicCamera camera = app.gameplay.camera;
        // World to UI: subtract the camera's left edge, which is the centre minus half the zoomed
        // viewport, then divide by zoom. With position.x 400, viewport 800 and zoom 2, the left
        // edge is -400, so world x 0 becomes UI x 200.
        tap((entity.x - (camera.position.x - camera.viewportWidth * camera.zoom / 2)) / camera.zoom,
                (entity.y - (camera.position.y - camera.viewportHeight * camera.zoom / 2)) / camera.zoom);
    }

    /**
     * Puts a flying bird just off a pipe's open end, upwind by the four steps it flies while a shot
     * the pipe fires now reaches it.
     */
    public Bird putBird(final Pipe pipe, final Color color) throws Exception {
        return get(() -> {
            PipesGame game = app.gameplay;
            // The bird starts 80 units past the pipe's mouth: below minY for an inverted pipe,
            // above maxY for an upright one.
            Bird bird = Bird.obtain(app, game, "bird", pipe.x, pipe.inverted ? pipe.minY - 80 : pipe.maxY + 80, 0.04F,
                    color);
            // velocity.x * 4 / 60 is the distance flown in four steps; at 30 units a second the
            // bird starts 2 units upwind.
            bird.setPosition(pipe.x - bird.velocity.x * 4 / 60, bird.y);
            game.addBird(bird);
            return bird;
        });
    }

    /** One touch-down or touch-up of pointer 0 at a UI point (y up). */
    public void touch(final float x, final float y, final boolean down) throws Exception {
        run(() -> {
            PipesGame game = app.gameplay;
            // Screen y grows downward from viewTop; with a viewTop of 480, UI y 100 becomes screen
            // y 380.
            int screenY = (int) (game.viewTop - y);
            if (down) {
                game.inputProcessor.touchDown((int) x, screenY, 0, 0);
            } else {
                game.inputProcessor.touchUp((int) x, screenY, 0, 0);
            }
        });
    }

    /** Moves pointer 0, held down, to a UI point (y up). */
    public void drag(final float x, final float y) throws Exception {
        run(() -> {
            PipesGame game = app.gameplay;
            game.inputProcessor.touchDragged((int) x, (int) (game.viewTop - y), 0);
        });
    }

    /** The texts of the messages on screen, oldest first. */
    public List<String> messages() throws Exception {
        // text is private in TimedMessage, so it is read by reflection; the field lookup is done
        // once, before the task runs on the game thread.
        final Field text = TimedMessage.class.getDeclaredField("text");
        text.setAccessible(true);
        return get(() -> {
            List<String> texts = new ArrayList<String>();
            for (int i = 0; i < app.gameplay.messageCount; i++) {
                texts.add((String) text.get(app.gameplay.messages.get(i)));
            }
            return texts;
        });
    }

    /** Runs work on the game's thread and waits for it. */
    public void run(final Runnable work) throws Exception {
        gdx.onGlThread(() -> {
            work.run();
            return null;
        });
    }

    /** Reads a value on the game's thread. */
    public <T> T get(Callable<T> read) throws Exception {
        return gdx.onGlThread(read);
    }

    private void start() throws Exception {
        // The spy keeps every other Graphics answer from the backend while fixing the width and
        // height at 800 by 480.
        Graphics graphics = spy(Gdx.graphics);
        doReturn(WIDTH).when(graphics).getWidth();
        doReturn(HEIGHT).when(graphics).getHeight();
        Gdx.graphics = graphics;
        // The services are installed before create, so the game finds the local hooks from its
        // first frame.
        LocalServices.install();
        app = new PipesGame2();
        run(app::create);
        // Thirty seconds of wall time; after that, startup fails with the loading state it got
        // stuck in.
        long end = System.currentTimeMillis() + 30000;
        while (app.gameplay == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the loading sequence did not finish, state " + app.state);
            }
            // The splash's stages wait on the clock; half a second passes per frame here.
            run(() -> {
                app.logoSequence.stageTime += 0.5f;
                app.render();
            });
        }
        // One step more draws the play screen's first frame before any test acts on it.
        step(1);
    }
}
