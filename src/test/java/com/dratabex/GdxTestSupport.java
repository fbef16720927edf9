/*
 * before() creates the temporary folder and then calls start(). start() builds a headless App,
 * installs the GL double and replaces Gdx.files with a spy whose local() resolves against the
 * folder root. after() stops the App and deletes the folder even if stopping fails. restart()
 * swaps only the App, so local files written before it are still there afterwards. Tests run work
 * that touches GL objects through onGlThread(), which executes it on the App's loop thread.
 */
package com.dratabex;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;

import java.io.File;
import java.nio.IntBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.mockito.stubbing.Answer;

/**
 * Class rule for tests that need libGDX: starts a headless app with an empty listener, installs a
 * GL20 double as Gdx.gl/Gdx.gl20, and points Gdx.files.local at a temporary folder that is deleted
 * afterwards, so saved records never land in the project.
 * <pre>
 * &#64;ClassRule public static final GdxTestSupport gdx = new GdxTestSupport();
 * </pre>
 */
public final class GdxTestSupport extends ExternalResource {

    private final TemporaryFolder folder = new TemporaryFolder();
    private App app;

    @Override
    public void before() throws Throwable {
        folder.create();
        start();
    }

    @Override
    public void after() {
        try {
            stop();
        } finally {
            folder.delete();
        }
    }

    /** Ends the running app and starts a new one on the same local folder. */
    public void restart() {
        stop();
        start();
    }

    /** Deletes every local file, e.g. before each test. */
    public void clearLocalFiles() {
        // local("") resolves to the temporary root through the spy, so only that folder is
        // emptied.
        Gdx.files.local("").emptyDirectory();
    }

    /** Runs work on the app's loop thread, waits for it and returns its result or rethrows. */
    public <T> T onGlThread(final Callable<T> work) throws Exception {
        final CompletableFuture<T> result = new CompletableFuture<T>();
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    result.complete(work.call());
                } catch (Throwable t) {
                    result.completeExceptionally(t);
                }
            }
        });
        try {
            // A task the loop never runs fails here with a TimeoutException after 10 seconds.
            return result.get(10, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            // Exceptions come back as thrown; an Error such as a failed assertion arrives wrapped
            // in a RuntimeException.
            throw cause instanceof Exception ? (Exception) cause : new RuntimeException(cause);
        }
    }

    /**
     * A GL20 whose shader compile and link queries report success and whose object creators return
     * handle 1: enough for SpriteBatch, BitmapFont and Texture. Nothing is drawn.
     */
    public static GL20 mockGl() {
        GL20 gl = mock(GL20.class);
        Answer<Void> success = invocation -> {
            // Argument 2 is the result buffer of both queries, so every compile status, link
            // status and count reads as 1.
            invocation.getArgument(2, IntBuffer.class).put(0, 1);
            return null;
        };
        doAnswer(success).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
        doAnswer(success).when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        when(gl.glGenTexture()).thenReturn(1);
        when(gl.glGenBuffer()).thenReturn(1);
        when(gl.glGenFramebuffer()).thenReturn(1);
        when(gl.glGenRenderbuffer()).thenReturn(1);
        // the count queries above report one active uniform and attribute, which need a name
        when(gl.glGetActiveUniform(anyInt(), anyInt(), any(IntBuffer.class), any(IntBuffer.class))).thenReturn("u");
        when(gl.glGetActiveAttrib(anyInt(), anyInt(), any(IntBuffer.class), any(IntBuffer.class))).thenReturn("a");
        return gl;
    }

    private void start() {
        app = new App();
        Gdx.gl = Gdx.gl20 = mockGl();
        final File root = folder.getRoot();
        // The spy wraps the Files that the new App installed and forwards every call except
        // local().
        Files files = spy(Gdx.files);
        // For example, local("records/x") becomes a handle to records/x under the folder root.
        doAnswer(invocation -> new FileHandle(new File(root, invocation.getArgument(0, String.class))))
                .when(files).local(anyString());
        Gdx.files = files;
    }

    private void stop() {
        if (app != null) {
            // Waiting for the loop thread keeps the old App from running alongside the one
            // restart() starts next.
            app.exitAndWait();
            app = null;
        }
    }

    private static final class App extends HeadlessApplication {
        App() {
            // The empty listener leaves the loop doing nothing but run posted tasks.
            super(new ApplicationAdapter() { }, new HeadlessApplicationConfiguration());
        }

        void exitAndWait() {
            exit();
            try {
                mainLoopThread.join(10000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the App is dropped either way.
                Thread.currentThread().interrupt();
            }
        }
    }
}
