/*
 * Drives the application lifecycle. create builds the world and UI cameras, the sprite batch and
 * the splash screen. Each render call then runs one step of a loading state machine while
 * animating the splash logo, and creates the gameplay object once loading reaches COMPLETE and the
 * splash reaches its LOAD stage. After that, render runs the game in fixed 1/60 s updates and
 * draws with a fraction of a step. The loaded atlases, body loaders, fonts and managers sit in
 * public fields, reached directly or by name. dispose drains the game's entity lists into their
 * pools, then clears the pools and frees assets.
 */
package com.dratabex.pipesstrikeback;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.dratabex.achievement.FontManager;
import com.dratabex.achievement.GameServices;
import com.dratabex.achievement.Palette;
import com.dratabex.achievement.ScoreBoard;
import com.dratabex.pipesstrikeback.entity.Bird;
import com.dratabex.pipesstrikeback.entity.Egg;
import com.dratabex.pipesstrikeback.entity.HeatBurst;
import com.dratabex.pipesstrikeback.entity.Seagull;
import com.dratabex.pipesstrikeback.entity.Splash;
import com.dratabex.pipesstrikeback.entity.StunBlast;
import com.physics.loader.BodyLoader;

public final class PipesGame2 implements ApplicationListener {

    /**
     * The current loading step. render moves it forward one value per frame until COMPLETE, and
     * resume reads it to decide whether music may be restarted.
     */
    GameState state = GameState.DATAMANAGER;

    /**
     * Nanosecond timestamp of the last simulated step, kept as a double. It is reset in create,
     * when gameplay is created and in resume, so time spent loading or paused never turns into
     * owed steps.
     */
    double lastTime = System.nanoTime();
    double startTime = System.nanoTime();
    int startSecond = (int) (lastTime / 1000000000.0);
    int frameCount = 0;
    /**
     * Timestamp taken at the start of the current game frame.
     */
    double frameNanos;
    /**
     * Nanoseconds since lastTime. After stepping, this holds the leftover under one step, or 0
     * after a clamped frame.
     */
    double elapsedNanos;
    /**
     * Wall-clock seconds since lastTime, taken before any steps are run for this frame.
     */
    public float elapsedSeconds;
    int stepCount;
    /**
     * Elapsed time counted in 1/60 s steps, including the fraction; stepCount is its whole part,
     * capped at 5.
     */
    float stepsOwed;

    SplashScreen logoSequence;
    PipesGame gameplay;
    public GameServices services;
    public AchievementList achievements;
    public StatsTracker stats;
    public PurchaseStore store;
    public Leaderboards leaderboards;

    /**
     * 0.5 when the screen is under 500 px tall, otherwise 1.0. RateItLayout also uses it to size
     * buttons and choose fonts.
     */
    public float uiScale;
    /**
     * Set by pause and cleared by resume.
     */
    public boolean paused;

    private SpriteBatch batch;
    public AssetManager assetManager;
    public TextureAtlas birdAtlas;
    public BodyLoader birdBodies;
    public FontManager fontManager;
    public TextureAtlas pipesAtlas;
    public BodyLoader pipesBodies;
    public TextureAtlas logoAtlas;
    public TextureAtlas splashAtlas;
    public TextureAtlas explosionAtlas;
    public TextureAtlas backgroundAtlas;
    public TextureAtlas fontsAtlas;
    public TextureAtlas badgesAtlas;

    public OrthographicCamera camera;
    public OrthographicCamera uiCamera;

    public int screenWidth;
    public int screenHeight;

    // Application start: cameras, sprite batch and the splash screen.
    @Override public void create() {
        // setToOrtho(false) gives a y-up camera whose viewport is the window size, centred on half
        // the width and height. Both cameras start identical.
        float innerWidth = Gdx.graphics.getWidth();
        float innerHeight = Gdx.graphics.getHeight();
        camera = new OrthographicCamera(innerWidth, innerHeight);
        camera.setToOrtho(false);
        camera.zoom = 1.0F;
        // Taken from the viewport after setToOrtho, so these are window pixels.
        screenWidth = (int) camera.viewportWidth;
        screenHeight = (int) camera.viewportHeight;
        uiCamera = new OrthographicCamera(innerWidth, innerHeight);
        uiCamera.setToOrtho(false);

        batch = new SpriteBatch();
        // For example, a 480 px tall window gives uiScale 0.5, and a 720 px one gives 1.0.
        if (screenHeight < 500)
            uiScale = 0.5f;
        else
            uiScale = 1.0f;
        // render drives this splash screen every frame until gameplay is created.
        logoSequence = new SplashScreen(this);
        lastTime = System.nanoTime();
    }

    //----------------------------------------------------------------------
    public TextureAtlas atlasByName(String name) {
        // Names match case-insensitively against eight atlas names. Any other name falls back to
        // birdAtlas. Before ATLAS_ASSIGNMENT has finished, every result is null.
        if (name.compareToIgnoreCase("bird") == 0)
            return birdAtlas;
        if (name.compareToIgnoreCase("pipes") == 0)
            return pipesAtlas;
        if (name.compareToIgnoreCase("logo") == 0)
            return logoAtlas;
        if (name.compareToIgnoreCase("splash") == 0)
            return splashAtlas;
        if (name.compareToIgnoreCase("explosion") == 0)
            return explosionAtlas;
        if (name.compareToIgnoreCase("background") == 0)
            return backgroundAtlas;
        if (name.compareToIgnoreCase("fonts") == 0)
            return fontsAtlas;
        if (name.compareToIgnoreCase("badges") == 0)
            return badgesAtlas;
        return birdAtlas;
    }

    //----------------------------------------------------------------------
    public String atlasName(TextureAtlas atlas) {
        // Reverse of atlasByName, matching by reference. While the atlases are still unloaded, a
        // null argument equals birdAtlas and gives "bird".
        if (atlas == birdAtlas)
            return "bird";
        if (atlas == pipesAtlas)
            return "pipes";
        if (atlas == logoAtlas)
            return "logo";
        if (atlas == splashAtlas)
            return "splash";
        if (atlas == explosionAtlas)
            return "explosion";
        if (atlas == backgroundAtlas)
            return "background";
        if (atlas == fontsAtlas)
            return "fonts";
        if (atlas == badgesAtlas)
            return "badges";
        return "unknown";
    }

    //----------------------------------------------------------------------
    public BodyLoader bodyLoaderByName(String name) {
        // "background" shares the pipes bodies. Any unlisted name falls back to the bird bodies.
        if (name.compareToIgnoreCase("bird") == 0)
            return birdBodies;
        if (name.compareToIgnoreCase("pipes") == 0)
            return pipesBodies;
        if (name.compareToIgnoreCase("background") == 0)
            return pipesBodies;
        return birdBodies;
    }

    //----------------------------------------------------------------------
    public static void setMusicPlaying(boolean playing) {
        // Static, so it can be called before any instance fields are loaded. Only MusicTrack.Main
        // is started or paused; other tracks are left alone.
        if (playing) {
            AudioSettings.MusicTrack.Main.play(0.25f);
        }
        else {
            AudioSettings.MusicTrack.Main.pause();
        }
    }

    //----------------------------------------------------------------------
    // Application shutdown: releases game objects, pools, atlases, fonts and audio.
    @Override public void dispose() {
        HeatBurst.clearPool();
        Bird.clearPool();
        // logoSequence is only null if create never ran.
        if (logoSequence != null)
            logoSequence.logoAtlas.dispose();
        if (gameplay != null) {
            // Local alias for the gameplay object whose lists and world are torn down below.
            PipesGame game = gameplay;
            // The rate prompt and the share screen each load their own logo atlas.
            if (game.rateIt != null)
                game.rateIt.atlas.dispose();
            if (game.shareScreen != null)
                game.shareScreen.logoAtlas.dispose();
            // Release everything still held by the game's object lists.
            if (game.effects != null) {
                // Drains from the end; markRemoved puts each entity back in its pool.
                while (game.effects.size > 0) {
                    game.effects.removeIndex(game.effects.size - 1).markRemoved();
                }
            }
            // Same drain-to-pool pattern as effects, repeated for the overlay queue, birds and
            // pipes.
            if (game.overlayQueue != null) {
                while (game.overlayQueue.size > 0) {
                    game.overlayQueue.removeIndex(game.overlayQueue.size - 1).markRemoved();
                }
            }
            if (game.birds != null) {
                while (game.birds.size > 0) {
                    game.birds.removeIndex(game.birds.size - 1).markRemoved();
                }
            }
            if (game.pipes != null) {
                while (game.pipes.size > 0) {
                    game.pipes.removeIndex(game.pipes.size - 1).markRemoved();
                }
            }
            // Cleared after every list is drained, so anything markRemoved pooled is dropped as
            // well.
            HeatBurst.clearPool();
            Bird.clearPool();
            Egg.clearPool();
            Seagull.clearPool();
            Splash.clearPool();
            StunBlast.clearPool();
            // Nulling the world lets this check skip it if dispose runs again.
            if (game.world != null) {
                game.world.dispose();
                game.world = null;
            }
        }
        // AssetManager.dispose frees every atlas queued in the ASSET_LOAD step. The atlases that
        // RateItLayout and the share screen load themselves are freed above.
        batch.dispose();
        assetManager.dispose();
        FontManager.dispose();
        // Mirrors the SOUNDS loading step: every effect is unloaded and every music track
        // disposed.
        for (AudioSettings.SoundEffect sound : AudioSettings.SoundEffect.values())
            sound.unload();
        for (AudioSettings.MusicTrack music : AudioSettings.MusicTrack.values())
            music.dispose();
    }

    //----------------------------------------------------------------------
    @Override public void resize(int width, int height) {}

    //----------------------------------------------------------------------
    // Per-frame: runs the loading sequence behind the splash screen, then the game loop.
    @Override public void render() {
        // gameplay stays null until the splash reaches LOAD with loading complete, so this branch
        // covers the whole startup.
        if (gameplay == null) {
            SplashScreen splash = logoSequence;
            // All loading results are written through splash.game, and the step is read from its
            // state field.
            final PipesGame2 game = splash.game;
            boolean loadComplete = false;
            // Exactly one step runs per frame, so the splash keeps animating between slow steps.
            // Later steps rely on earlier ones: fonts need fontsAtlas, and MANAGERS needs
            // services, stats, the fonts and the fonts and badges atlases.
            if (game.state == GameState.DATAMANAGER) {
                // The stats must be loaded before the mute flags are read from them, so that the
                // music started just after respects the saved setting.
                game.services = GameServices.getInstance();
                game.stats = new StatsTracker(game.services);
                game.stats.load();
                AudioSettings.setMusicMuted(game.stats.isMusicOff());
                AudioSettings.setSoundMuted(game.stats.isSoundOff());
                setMusicPlaying(true);
                game.state = GameState.MENU_LOAD;
            }
            else if (game.state == GameState.MENU_LOAD) {
                // The manager exists from here on; its load calls only come in ASSET_LOAD, two
                // frames later.
                game.assetManager = new AssetManager();
                game.state = GameState.MENU_WAIT;
            }
            else if (game.state == GameState.MENU_WAIT) {
                // Does no work of its own; it only spends one frame. LOGIN and CONNECT below do
                // the same.
                game.state = GameState.ASSET_LOAD;
            }
            else if (game.state == GameState.ASSET_LOAD) {
                // AssetManager.load only queues the files. The actual loading happens in the
                // update calls of the next state.
                game.assetManager.load("data/bird.pack", TextureAtlas.class);
                game.assetManager.load("data/pipes.pack", TextureAtlas.class);
                game.assetManager.load("data/logo.pack", TextureAtlas.class);
                game.assetManager.load("data/splash.pack", TextureAtlas.class);
                game.assetManager.load("data/explosion.pack", TextureAtlas.class);
                game.assetManager.load("data/background.pack", TextureAtlas.class);
                game.assetManager.load("data/fonts.pack", TextureAtlas.class);
                game.assetManager.load("data/badges.pack", TextureAtlas.class);
                game.state = GameState.ATLAS_ASSIGNMENT;
            }
            else if (game.state == GameState.ATLAS_ASSIGNMENT) {
                // update loads some of the queue and returns true only when every queued asset is
                // ready. The state therefore repeats over several frames until then, and only
                // afterwards may get be called.
                if (game.assetManager.update()) {
                    game.birdAtlas = game.assetManager.get("data/bird.pack", TextureAtlas.class);
                    game.pipesAtlas = game.assetManager.get("data/pipes.pack", TextureAtlas.class);
                    game.logoAtlas = game.assetManager.get("data/logo.pack", TextureAtlas.class);
                    game.splashAtlas = game.assetManager.get("data/splash.pack", TextureAtlas.class);
                    game.explosionAtlas = game.assetManager.get("data/explosion.pack", TextureAtlas.class);
                    game.backgroundAtlas = game.assetManager.get("data/background.pack", TextureAtlas.class);
                    game.fontsAtlas = game.assetManager.get("data/fonts.pack", TextureAtlas.class);
                    game.badgesAtlas = game.assetManager.get("data/badges.pack", TextureAtlas.class);
                    game.state = GameState.BODYLOADER_ASSIGNMENT;
                }
            }
            else if (game.state == GameState.BODYLOADER_ASSIGNMENT) {
                // Both .pbe files are read in full within this one frame.
                game.birdBodies = new BodyLoader(Gdx.files.internal("data/bird.pbe"));
                game.pipesBodies = new BodyLoader(Gdx.files.internal("data/pipes.pbe"));
                game.state = GameState.FONT_ASSIGNMENT;
            }
            else if (game.state == GameState.FONT_ASSIGNMENT) {
                game.fontManager = FontManager.getInstance();
                // Eight sizes of the "kf" font are cached. Each one pairs its .fnt file with the
                // matching region of fontsAtlas, which is why ATLAS_ASSIGNMENT must finish first.
                game.fontManager.cacheFont("kf", 12, "std", new BitmapFont(Gdx.files.internal("data/kf-12.fnt"), game.fontsAtlas.findRegion("kf-12"), false));
                game.fontManager.cacheFont("kf", 16, "std", new BitmapFont(Gdx.files.internal("data/kf-16.fnt"), game.fontsAtlas.findRegion("kf-16"), false));
                game.fontManager.cacheFont("kf", 20, "std", new BitmapFont(Gdx.files.internal("data/kf-20.fnt"), game.fontsAtlas.findRegion("kf-20"), false));
                game.fontManager.cacheFont("kf", 24, "std", new BitmapFont(Gdx.files.internal("data/kf-24.fnt"), game.fontsAtlas.findRegion("kf-24"), false));
                game.fontManager.cacheFont("kf", 28, "std", new BitmapFont(Gdx.files.internal("data/kf-28.fnt"), game.fontsAtlas.findRegion("kf-28"), false));
                game.fontManager.cacheFont("kf", 32, "std", new BitmapFont(Gdx.files.internal("data/kf-32.fnt"), game.fontsAtlas.findRegion("kf-32"), false));
                game.fontManager.cacheFont("kf", 40, "std", new BitmapFont(Gdx.files.internal("data/kf-40.fnt"), game.fontsAtlas.findRegion("kf-40"), false));
                game.fontManager.cacheFont("kf", 50, "std", new BitmapFont(Gdx.files.internal("data/kf-50.fnt"), game.fontsAtlas.findRegion("kf-50"), false));
                // There are three height tiers: under 400, 400 to 639, and 640 or more. For
                // example, a 480 px screen uses the middle tier: count 40, default 32, secondary
                // 40, tertiary 32, small 28, large 20, huge 16.
                if (game.screenHeight < 400) {
                    game.fontManager.setCountFont(game.fontManager.findCachedFont("kf", 40, "std"));
                    game.fontManager.setDefaultFont(game.fontManager.findCachedFont("kf", 20, "std"));
                    game.fontManager.setSecondaryFont(game.fontManager.findCachedFont("kf", 40, "std"));
                    game.fontManager.setTertiaryFont(game.fontManager.findCachedFont("kf", 32, "std"));
                    game.fontManager.setSmallFont(game.fontManager.findCachedFont("kf", 24, "std"));
                    game.fontManager.setLargeFont(game.fontManager.findCachedFont("kf", 16, "std"));
                    game.fontManager.setHugeFont(game.fontManager.findCachedFont("kf", 12, "std"));
                }
                else if (game.screenHeight < 640) {
                    game.fontManager.setCountFont(game.fontManager.findCachedFont("kf", 40, "std"));
                    game.fontManager.setDefaultFont(game.fontManager.findCachedFont("kf", 32, "std"));
                    game.fontManager.setSecondaryFont(game.fontManager.findCachedFont("kf", 40, "std"));
                    game.fontManager.setTertiaryFont(game.fontManager.findCachedFont("kf", 32, "std"));
                    game.fontManager.setSmallFont(game.fontManager.findCachedFont("kf", 28, "std"));
                    game.fontManager.setLargeFont(game.fontManager.findCachedFont("kf", 20, "std"));
                    game.fontManager.setHugeFont(game.fontManager.findCachedFont("kf", 16, "std"));
                }
                else {
                    game.fontManager.setCountFont(game.fontManager.findCachedFont("kf", 50, "std"));
                    game.fontManager.setDefaultFont(game.fontManager.findCachedFont("kf", 40, "std"));
                    game.fontManager.setSecondaryFont(game.fontManager.findCachedFont("kf", 50, "std"));
                    game.fontManager.setTertiaryFont(game.fontManager.findCachedFont("kf", 40, "std"));
                    game.fontManager.setSmallFont(game.fontManager.findCachedFont("kf", 32, "std"));
                    game.fontManager.setLargeFont(game.fontManager.findCachedFont("kf", 20, "std"));
                    game.fontManager.setHugeFont(game.fontManager.findCachedFont("kf", 16, "std"));
                }
                game.state = GameState.SOUNDS;
            }
            else if (game.state == GameState.SOUNDS) {
                // Every effect and track is loaded. dispose undoes these calls.
                for (AudioSettings.SoundEffect sound : AudioSettings.SoundEffect.values())
                    sound.load();
                for (AudioSettings.MusicTrack music : AudioSettings.MusicTrack.values())
                    music.load();
                game.state = GameState.MANAGERS;
            }
            else if (game.state == GameState.MANAGERS) {
                game.achievements = new AchievementList(game);
                game.achievements.load();
                game.store = new PurchaseStore(game.services);
                // Brings back the saved credits, stock and flags.
                game.store.loadFromStorage();
                Leaderboards leaderboards = new Leaderboards(game);
                // One cloud0 sprite, with its origin at the bottom-left corner, is shared by all
                // three boards. A change to it shows on every board.
                Sprite sprite = game.atlasByName("fonts").createSprite("cloud0");
                sprite.setOrigin(0.0F, 0.0F);
                ScoreBoard highScore = new ScoreBoard(Leaderboards.LeaderboardId.HIGHSCORE.boardId, Leaderboards.LeaderboardId.HIGHSCORE.leaderboardKey, leaderboards.fontManager, sprite, null, null,
                        Leaderboards.LeaderboardId.HIGHSCORE.title, null, null, 1.0F, Palette.lime, false, false, 0);
                leaderboards.boards.add(highScore);
                ScoreBoard mostBirds = new ScoreBoard(Leaderboards.LeaderboardId.MOSTBIRDS.boardId, Leaderboards.LeaderboardId.MOSTBIRDS.leaderboardKey, leaderboards.fontManager, sprite, null, null,
                        Leaderboards.LeaderboardId.MOSTBIRDS.title, null, null, 1.0F, Palette.lime, false, false, 0);
                leaderboards.boards.add(mostBirds);
                // Same arguments as the other two boards, apart from the id, key and title and the
                // second boolean, which is true only here.
                ScoreBoard totalBirds = new ScoreBoard(Leaderboards.LeaderboardId.TOTALBIRDS.boardId, Leaderboards.LeaderboardId.TOTALBIRDS.leaderboardKey, leaderboards.fontManager, sprite, null, null,
                        Leaderboards.LeaderboardId.TOTALBIRDS.title, null, null, 1.0F, Palette.lime, false, true, 0);
                leaderboards.boards.add(totalBirds);
                game.leaderboards = leaderboards;
                // Needs stats, from DATAMANAGER, and store, created above.
                game.achievements.attach(game.stats, game.store);
                game.state = GameState.LOGIN;
            }
            else if (game.state == GameState.LOGIN) {
                game.state = GameState.CONNECT;
            }
            else if (game.state == GameState.CONNECT) {
                game.state = GameState.COMPLETE;
            }
            else if (game.state == GameState.COMPLETE) {
                // COMPLETE does not advance. loadComplete is true on every frame from now on,
                // until the splash leaves its LOAD stage.
                loadComplete = true;
            }

            // The time since the previous frame is added to stageTime in seconds. For example,
            // 16,666,667 ns adds about 0.0167.
            double now = System.nanoTime();
            splash.stageTime = (float) (splash.stageTime + (now - splash.startTime) * 1E-9);
            splash.startTime = now;
            // stageTime is not reset when the stage changes. Each stage ends once the running
            // total passes that stage's own duration, and at most one stage changes per frame.
            if (splash.stageTime > splash.stage.duration) {
                // Sprites start with their origin at their centre, so x = camera.x - originX
                // centres them horizontally. The pipes are raised by half their own scaled height
                // plus half the strike's, which seats them directly on top of the centred strike.
                // The strike is created here but only placed in the next stage.
                if (splash.stage == SplashScreen.SplashStage.LOGO) {
                    splash.strikeSprite = splash.logoAtlas.createSprite("strike");
                    splash.pipesSprite = splash.logoAtlas.createSprite("pipes");
                    splash.pipesSprite.setScale(splash.scale);
                    splash.pipesSprite.setPosition((int) (splash.game.camera.position.x - splash.pipesSprite.getOriginX()),
                            (int) (splash.game.camera.position.y - splash.pipesSprite.getOriginY() + splash.pipesSprite.getHeight() * splash.scale * 0.5f + splash.strikeSprite.getHeight() * splash.scale * 0.5f));
                    splash.stage = SplashScreen.SplashStage.PIPES;
                    AudioSettings.SoundEffect.PIPES.play();
                }
                else if (splash.stage == SplashScreen.SplashStage.PIPES) {
                    // The cloud is drawn 1.5 times larger than the logo parts, centred on the
                    // camera, and the strike is centred over it.
                    splash.cloudSprite = splash.logoAtlas.createSprite("cloud0");
                    splash.cloudSprite.setScale(splash.scale * 1.5f);
                    splash.cloudSprite.setPosition((int) (splash.game.camera.position.x - splash.cloudSprite.getOriginX()), (int) (splash.game.camera.position.y - splash.cloudSprite.getOriginY()));
                    splash.strikeSprite.setScale(splash.scale);
                    splash.strikeSprite.setPosition((int) (splash.game.camera.position.x - splash.strikeSprite.getOriginX()), (int) (splash.game.camera.position.y - splash.strikeSprite.getOriginY()));
                    splash.stage = SplashScreen.SplashStage.STRIKES;
                    AudioSettings.SoundEffect.PIPES.play();
                }
                else if (splash.stage == SplashScreen.SplashStage.STRIKES) {
                    // The back sprite is lowered by the same two half-heights, so it sits directly
                    // under the strike.
                    splash.backSprite = splash.logoAtlas.createSprite("back");
                    splash.backSprite.setScale(splash.scale);
                    splash.backSprite.setPosition((int) (splash.game.camera.position.x - splash.backSprite.getOriginX()),
                            (int) (splash.game.camera.position.y - splash.backSprite.getOriginY() - splash.backSprite.getHeight() * splash.scale * 0.5f - splash.strikeSprite.getHeight() * splash.scale * 0.5f));
                    AudioSettings.SoundEffect.PIPES.play();
                    splash.stage = SplashScreen.SplashStage.BACK;
                }
                else if (splash.stage == SplashScreen.SplashStage.BACK) {
                    splash.stage = SplashScreen.SplashStage.LOAD;
                }
                else if (splash.stage == SplashScreen.SplashStage.LOAD && loadComplete) {
                    game.gameplay = new PipesGame(game);
                    game.lastTime = System.nanoTime();
                }
            }

            // Drawn back to front with the world camera. The logo appears only in LOGO. The cloud
            // and pipes appear once created. The strike appears from STRIKES onward, and the back
            // from BACK onward, including LOAD.
            batch.begin();
            GL20 gl = Gdx.gl;
            gl.glClearColor(0.627F, 0.949F, 1.0F, 0.0F);
            gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            batch.setProjectionMatrix(splash.game.camera.combined);
            if (splash.stage == SplashScreen.SplashStage.LOGO)
                splash.logoSprite.draw(batch);
            if (splash.cloudSprite != null)
                splash.cloudSprite.draw(batch);
            if (splash.pipesSprite != null)
                splash.pipesSprite.draw(batch);
            if (splash.stage != SplashScreen.SplashStage.LOGO && splash.stage != SplashScreen.SplashStage.PIPES) {
                if (splash.strikeSprite != null)
                    splash.strikeSprite.draw(batch);
                if (splash.stage != SplashScreen.SplashStage.STRIKES && splash.backSprite != null)
                    splash.backSprite.draw(batch);
            }
            batch.end();
        }
        else {
            // Fixed 60 Hz steps: 1.6666666666666666E07 ns per step, at most 5 per frame.
            frameNanos = System.nanoTime();
            // Example: 40,000,000 ns elapsed gives stepsOwed 2.4. Two updates run, lastTime moves
            // ahead by 33,333,334 ns, and about 6,666,666 ns are left over, so render gets a
            // fraction of 0.4.
            elapsedNanos = frameNanos - lastTime;
            elapsedSeconds = (float) (elapsedNanos * 1E-9);
            stepsOwed = (float) (elapsedNanos / 1.6666666666666666E07);
            if (stepsOwed >= 1.0f) {
                stepCount = (int) stepsOwed;
                // Example: a 200 ms stall gives 12 owed steps. Only 5 run, lastTime jumps to now,
                // and the rest of the time is dropped instead of being caught up; render then gets
                // 0.
                if (stepCount > 5) {
                    stepCount = 5;
                    lastTime = frameNanos;
                    for (int i = 0; i < stepCount; ++i) {
                        gameplay.update(0.016666668F);
                    }
                    elapsedNanos = 0;
                }
                else {
                    // Each step moves lastTime forward by exactly one step, not to now, so the
                    // leftover carries into the next frame.
                    for (int i = 0; i < stepCount; ++i) {
                        gameplay.update(0.016666668F);
                        elapsedNanos -= 1.6666666666666666E07;
                        lastTime += 1.6666666666666666E07;
                    }
                }
                batch.begin();
                gameplay.render(batch, (float) (elapsedNanos / 1.6666666666666666E07));
                batch.end();
            }
            else {
                // Under one step owed: no update runs, and render gets the fraction of a step
                // since lastTime, which is below 1.
                batch.begin();
                gameplay.render(batch, (float) (elapsedNanos / 1.6666666666666666E07));
                batch.end();
            }
        }
    }

    //----------------------------------------------------------------------
    // Application paused: pauses an active game and the music.
    @Override public void pause() {
        // Only an ACTIVE game is switched to PAUSED; other screens are left as they are. Music is
        // paused in every case.
        paused = true;
        if (gameplay != null) {
            if (gameplay.screen == PipesGame.Screen.ACTIVE)
                gameplay.screen = PipesGame.Screen.PAUSED;
        }
        setMusicPlaying(false);
    }

    //----------------------------------------------------------------------
    // Application resumed: restarts the music once loading is done.
    @Override public void resume() {
        paused = false;
        // Music is restarted once the DATAMANAGER step has started it; before that, that step
        // starts it.
        if (state != GameState.DATAMANAGER)
            setMusicPlaying(true);
        // Without this reset, the time spent paused would count as owed steps and the first frame
        // would be clamped to 5 updates.
        lastTime = System.nanoTime();
    }

    //----------------------------------------------------------------------
    enum GameState {
        DATAMANAGER,
        MENU_LOAD,
        MENU_WAIT,
        ASSET_LOAD,
        ATLAS_ASSIGNMENT,
        BODYLOADER_ASSIGNMENT,
        FONT_ASSIGNMENT,
        SOUNDS,
        DIALOGS,
        MANAGERS,
        LOGIN,
        CONNECT,
        COMPLETE
    }

}
