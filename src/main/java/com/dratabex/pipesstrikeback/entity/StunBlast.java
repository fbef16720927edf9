/*
 * Pooled animated splash at a random angle. obtain() either takes the last pooled instance, sets
 * its transform and calls reset(game) before setting the frame time, or builds a new one on the
 * "eb" frames. remove() drops the game reference through releaseGame() and pools the instance. The
 * static pool is shared by every game until clearPool().
 */
package com.dratabex.pipesstrikeback.entity;

import com.badlogic.gdx.utils.Array;
import com.dratabex.pipesstrikeback.PipesGame;
import com.dratabex.pipesstrikeback.PipesGame2;

/**
 * Pooled splash. remove() returns an instance to the pool and obtain() revives it with
 * reset(game).
 */
public final class StunBlast extends AnimatedSprite {
	
    static private Array<StunBlast> pool = new Array<StunBlast>();
    
    static private float DEFAULT_FRAME_TIME = 0.03f;
    
    static public StunBlast obtain(PipesGame2 assets, PipesGame game, float x, float y, float scale, float frameDelay)
    {
        StunBlast splash = null;
        // Each splash gets a random rotation in [0, 360).
        float angle = 360*(float)Math.random();
        if(pool != null && pool.size > 0)
        {
            splash = pool.removeIndex(pool.size - 1);
            splash.setTransform(x, y, angle, scale);
            splash.reset(game);
            // A reused splash always gets the default frame time.
            splash.frameDuration = DEFAULT_FRAME_TIME;
        }
        else
        {
            splash = new StunBlast(assets, game, x, y, angle, scale, DEFAULT_FRAME_TIME, 0);
        }
        
        return splash;
        
    }

    private StunBlast(PipesGame2 assets, PipesGame game, float x, float y, float angle, float scale, float frameDelay, int index) {
        super(assets, game, "splash", "eb", "eb0", x, y, angle, scale, frameDelay, 0);
        
    }
    
    @Override
    public final void releaseGame()
    {
        super.releaseGame();
        // Cleared so a pooled splash keeps no game alive.
        game = null;
    }
    
    /**
     * Reached once through markRemoved. A second call would pool the same instance twice.
     */
    @Override
    public final void remove() {
        this.releaseGame();
        pool.add(this);

    }

    public static void clearPool() {
        // Pooled instances become unreachable after this, and obtain() then builds new ones.
        pool.clear();     
    }

}
