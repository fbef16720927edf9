package com.dratabex.pipesstrikeback;

import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.spy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.dratabex.GdxTestSupport;
import com.dratabex.pipesstrikeback.entity.Entity;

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

    public static final int WIDTH = 800;
    public static final int HEIGHT = 480;

    private final GdxTestSupport gdx = new GdxTestSupport();
    public PipesGame2 app;

    @Override
    protected void before() throws Throwable {
        gdx.before();
        start();
    }

    @Override
    protected void after() {
        gdx.after();
    }

    /** Ends the game as the platform would and starts a new one on the same saved records. */
    public void restart() throws Exception {
        run(() -> {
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
        step(1);
    }

    /** Taps the middle of a button or other entity placed in UI units. */
    public void tap(Entity button) throws Exception {
        tap(button.x, button.y);
    }

    /** One touch-down or touch-up of pointer 0 at a UI point (y up). */
    public void touch(final float x, final float y, final boolean down) throws Exception {
        run(() -> {
            PipesGame game = app.gameplay;
            int screenY = (int) (game.viewTop - y);
            if (down) {
                game.inputProcessor.touchDown((int) x, screenY, 0, 0);
            } else {
                game.inputProcessor.touchUp((int) x, screenY, 0, 0);
            }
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
        Graphics graphics = spy(Gdx.graphics);
        doReturn(WIDTH).when(graphics).getWidth();
        doReturn(HEIGHT).when(graphics).getHeight();
        Gdx.graphics = graphics;
        LocalServices.install();
        app = new PipesGame2();
        run(app::create);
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
        step(1);
    }
}
