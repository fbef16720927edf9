/*
 * Keeps a sprite-drawn game object and an optional Box2D body in step. The entity stores x and y
 * in units ten times the body's, because the body position is x*0.1 plus an offset, and it stores
 * angles in degrees. pushToBody and syncFromBody convert between the two in each direction. On
 * each frame, update(dt, frame) saves the previous transform, applies any pending impulse and
 * calls the update(dt) hook. postUpdate then runs stepPhysics. Afterwards draw blends the previous
 * and current transforms by an alpha and skips entities outside the game's visible bounds. Bodies
 * come either from a BodyLoader shape chosen by atlas name or from a circle, and all entities
 * share one BodyDef and one FixtureDef.
 */
package com.dratabex.pipesstrikeback.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.Shape.Type;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dratabex.pipesstrikeback.PipesGame;
import com.dratabex.pipesstrikeback.PipesGame2;
import com.physics.loader.BodyLoader;

/**
 * Subclasses change behaviour by overriding defaultType, getBodyType, getDensity, getFriction,
 * getRestitution, update(dt) and releaseGame. The base versions give an untyped entity with a
 * static body type and an update hook that does nothing.
 */
public class Entity {

	/**
	 * Shared by every Entity and reused on each body creation, so each creator must set every
	 * field it relies on.
	 */
	static BodyDef bodyDefCache;
	static FixtureDef fixtureDefCache;
	protected boolean massCached;
	public boolean useDamping;
	/**
	 * In entity units per second. The body's linear velocity is this value times 0.1.
	 */
	public Vector2 velocity;
	public Vector2 position;
	public Vector2 impulse;
	/**
	 * When useDamping is set, createBody applies this value as both the linear and the angular
	 * damping.
	 */
	public float linearDamping = .05f;
    /**
     * In degrees per second. The body stores the same rate in radians.
     */
    public float angularVelocity;
	public int id;
	
	/**
	 * The next id loadSprite hands out. It is raised past any explicit id so that later automatic
	 * ids do not repeat it.
	 */
	public static int nextId = 1;
	/**
	 * Reused by pushToBody to hold the body-space position without allocating a new vector.
	 */
	public Vector2 targetPosition;
	public Vector2 startPoint;
	public Vector2 endPoint;
	protected Vector2 tmpVector;
	protected Vector2 farthestPoint;
	
	
	public EntityType type;
	public boolean useBody;
	public boolean removed;
	public boolean removeRequested;
	public Color color;
	public boolean flipX;
	public boolean flipY;
	/**
	 * Frame stamps that keep update(dt, frame), postUpdate and draw to one run per frame id.
	 */
	public long lastMoveFrame;
	public long lastCollideFrame;
	public long contactFrame;
	public Array<Entity> others;

	/**
	 * These stay at 1 until cacheMass reads a dynamic body. The impulse in update(dt, frame) is
	 * scaled by cachedMass.
	 */
	public float cachedMass = 1;
	public float cachedInvMass = 1;
	public float cachedInertia = 1;
	public float cachedInvInertia = 1;

	private float mass;
	private float invMass;
	private float inertia;
	private float invInertia;
	private boolean initialized;

	protected PipesGame2 assets;
	
	public long lastDrawFrame = -1;
	public TextureAtlas atlas;
	public Sprite sprite;
	protected PipesGame game;
	public Body body;
	public boolean culledLeft;
	public int regionWidth;
	public int regionHeight;
	public String atlasName;
	public String regionName;
	
	public EntityType defaultType()
	{
		return EntityType.UNTYPED;		
	}
	
	/**
	 * The sprite's width in body units, regionWidth*scale*0.1. BodyLoader.attach uses it to size
	 * the fixtures.
	 */
	public float worldSize;
	public boolean disabled;
	public boolean fixedSize;
	public boolean staticBody;
	public boolean active;	

	public float x;
	public float y;
	/**
	 * The transform at the start of the current frame, which draw interpolates from.
	 */
	public float prevX;
	public float prevY;
	
	public float radius;	
	/**
	 * Kept equal to radius*radius so that contains can compare squared distances.
	 */
	public float radiusSq;
	public float offsetX;
	public float offsetY;
	/**
	 * The body-space offset added to x*0.1 and y*0.1 to get the body position.
	 */
	public float bodyOffsetX;
	public float bodyOffsetY;	
	
	public float angle;
	public float prevRotation;
	
	public float scaleX;
	public float scaleY;
	public float prevScaleX;
	public float prevScaleY;
	
	/**
	 * An axis-aligned box of half-size radius around x, y, used by draw for culling and by
	 * overlaps and contains.
	 */
	public float minX;	
	public float maxX;
	public float minY;
	public float maxY;
		
	public int touchId = -1;
	/**
	 * The order matters here. computeRadius needs sprite and scaleX, updateBounds first pulls the
	 * body's state, and syncPrevious then copies that state so the next draw does not blend from
	 * stale values.
	 */
	public void reset(PipesGame game)
	{
		this.game = game;
		useDamping = false;
		culledLeft = false;
		removed = false;
		removeRequested = false;
		active = true;
		touchId = -1;
		this.angularVelocity = 0;
		
		if(velocity != null)
		{
			velocity.set(0, 0);		
		}
		computeRadius();
		updateBounds(true);
		syncPrevious();
	}
	
	/**
	 * Returns true if any change occured to sync interpolant states.
	 */
	public final boolean syncPrevious() {
		
		// The current values are copied into the previous ones, and the method reports whether any
		// of them differed.
		boolean changed = false;
		
		if(prevX != x)
		{
			prevX = x;
			changed = true;
		}

		if(prevY != y)
		{
			prevY = y;
			changed = true;
		}

		if(prevRotation != angle)
		{
			prevRotation = angle;
			changed = true;
		}

		if(prevScaleX != scaleX)
		{
			prevScaleX = scaleX;
			changed = true;
		}

		if(prevScaleY != scaleY)
		{
			prevScaleY = scaleY;
			changed = true;
		}
		
		return changed;
	}

	public boolean updateBounds(boolean force)
	{
	    // When force is true the method reports a change even if the box did not move.
	    boolean changed = force;			
		
		// Pull the latest state from the physics body first
		syncFromBody();
		
		// Only minX and minY are compared. maxX and maxY are written in the same branch, so they
		// move together with them.
		if(minX != x - radius)
		{
			minX = x - radius;
			maxX = x + radius;
			changed = true;
		}			
		if(minY != y - radius)
		{
			minY = y - radius;
			maxY = y + radius;
			changed = true;
		}			
						
		return changed;
	}

	/**
	 * Wraps an angle into the range 0 to just under 360 degrees. For example, -30 becomes 330 and
	 * 725 becomes 5.
	 */
	private static float normalizeAngle(float a)
	{
		while(a < 0)
		{
			a += 360;
		}
		
		while(a >= 360)
		{
			a -= 360;
		}
		
		return a;
	}
	
	/**
	 * The position and angle are pushed to the body before the scale changes, so this method does
	 * not rebuild an existing body for the new scale the way setScale does.
	 */
	public void setTransform(float newX, float newY, float angle, float scale) {
		
		x = newX;
		y = newY;
		this.angle = normalizeAngle(angle);
		pushToBody();
		if(sprite != null)
		{
		    sprite.setRotation(angle);
		}
		
		scaleX = scale;
		scaleY = scale;
		
		if(sprite != null)
		{
		    sprite.setPosition(newX - offsetX, newY - offsetY);
		    sprite.setRotation(this.angle);
		    sprite.setScale(scale);
		    // worldSize is updated here only when a sprite exists. createBody later reads it to
		    // size the fixtures.
		    worldSize = regionWidth * scale * 0.1f;
		}	
	}
	
	
	/**
	 * The fixtures depend on worldSize, so a scale change destroys the body and builds a new one
	 * at the new size. If nothing changed, nothing happens.
	 */
	public void setUniformScale(float scale) {
	    if(scaleX != scale || scaleY != scale )
	    {            
	        scaleX = scale;
	        scaleY = scale;
	        if(sprite != null)
	        {                
	            sprite.setPosition(x - offsetX, y - offsetY);
	            sprite.setRotation(this.angle);
	            sprite.setScale(scaleX, scaleY);
	            worldSize = scaleX * regionWidth * 0.1f;
	        }  
	        
	        // createBody reuses bodyOffsetX and bodyOffsetY, which it recomputes from scaleX and
	        // scaleY when fixedSize is false.
	        if(this.body != null)
	        {
	            game.world.destroyBody(this.body);
	            this.body = null;
	            createBody();
	        }
	    }
	}

	public final void setScale(float newScaleX, float newScaleY) {
		
		if(scaleX != newScaleX || scaleY != newScaleY )
		{			
			scaleX = newScaleX;
			scaleY = newScaleY;
	        if(sprite != null)
	        {                		
        		sprite.setPosition(x - offsetX, y - offsetY);
        		sprite.setRotation(this.angle);
        		sprite.setScale(newScaleX, newScaleY);
        		worldSize = regionWidth*newScaleX*0.1f;
	        }
			
			if(this.body != null)
			{
				game.world.destroyBody(this.body);
				this.body = null;
				createBody();
			}	
		}
	}

	/**
	 * Keeps the angle in the range 0 to just under 360 degrees, then moves the body and the bounds
	 * to match.
	 */
	public void rotate(float degrees)
	{
		angle += degrees;
        while (angle >= 360)
        {
            angle -= 360;
        }
        while (angle < 0)
        {
            angle += 360;
        }
        
        
        pushToBody();
        updateBounds(false);
	}
	
	/**
	 * Static bodies are skipped, because their transform is only ever written from the entity
	 * side.
	 */
	public final boolean syncFromBody() {
        boolean changed = false;
        if(this.body != null && this.body.getType() != BodyType.StaticBody)
        {	
            //Angle
            float angleRadians = this.body.getAngle();
            Vector2 bodyPos = this.body.getPosition();
            
            //Bound the angle: 
            if(angleRadians < -MathUtils.PI2)
            {
                angleRadians += MathUtils.PI2;
                this.body.setTransform(bodyPos, angleRadians);
            }
            else if(angleRadians > MathUtils.PI2)
            {
                angleRadians += -MathUtils.PI2;
                this.body.setTransform(bodyPos, angleRadians);
            }
    
            float degrees = angleRadians*MathUtils.radiansToDegrees;
            float normalized;
            // The degree value is normalized before it is compared with angle. For example, a body
            // angle of -π/2 gives -90 degrees, which becomes 270.
            if(degrees != angle && (normalized = normalizeAngle(degrees)) != angle)
            {        
                angle = normalized; 
                changed = true;
            }	
    
            //Position/bounds
            if(x != (bodyPos.x - bodyOffsetX)*10f )
            {
                x = (bodyPos.x - bodyOffsetX)*10f;      
                changed = true;
            }
            if( y != (bodyPos.y - bodyOffsetY)*10f)
            {
                y = (bodyPos.y - bodyOffsetY)*10f;
                changed = true;
            }
    
            // Velocities are read back only for dynamic bodies, and getBodyType in the base class
            // returns StaticBody.
            if(getBodyType() == BodyType.DynamicBody)
            {
                //Velocity
                Vector2 bodyVel = body.getLinearVelocity();
                if(velocity.x != bodyVel.x*10f)
                {
                    this.velocity.x = bodyVel.x*10f;
                    changed = true;
                }
                if(velocity.y != bodyVel.y*10f)
                {
                    this.velocity.y = bodyVel.y*10f;
                    changed = true;
                }
                //Angular velocity
                if(this.angularVelocity !=  body.getAngularVelocity()*MathUtils.radiansToDegrees)
                {
                    this.angularVelocity = body.getAngularVelocity()*MathUtils.radiansToDegrees;
                    changed = true;
                }
                
                return changed;
            }
        }		
		return changed;
	}

	/**
	 * This is the inverse of syncFromBody. For example, x = 31 with bodyOffsetX = 0.1 gives a body
	 * x of 3.2. The body's transform and velocities are written only when they differ, and the
	 * method reports whether it wrote anything.
	 */
	public boolean pushToBody() 
	{

		boolean changed = false;
		
		if(this.body != null)
		{
			float bodyAngle = angle*MathUtils.degreesToRadians;
	
			float bodyX = x*0.1f+bodyOffsetX;
			float bodyY = y*0.1f+bodyOffsetY;
			
			targetPosition.set(bodyX, bodyY);
			Vector2 vec = body.getPosition();
			if(bodyAngle != body.getAngle() || targetPosition.x != vec.x || targetPosition.y != vec.y)
			{
				this.body.setTransform(targetPosition, bodyAngle);
				changed = true;
			}	
			
			// The body's velocity is scaled down by 0.1 to match the body units used for position.
			if(velocity != null)
			{
				vec = body.getLinearVelocity();
				if(velocity.x*0.1f != vec.x || velocity.y*0.1f != vec.y)
				{
					this.body.setLinearVelocity(velocity.x*0.1f, velocity.y*0.1f);
					changed = true;
				}
			}
			
			if(angularVelocity*MathUtils.degreesToRadians != body.getAngularVelocity())
			{
				this.body.setAngularVelocity(angularVelocity*MathUtils.degreesToRadians);
				changed = true;
			}
		}
		
		return changed;
	}
	public enum EntityType
	{
		UNTYPED,
		BIRD,
		PIPE,
		DRAIN,
		WATERBALL,
		EGG,
		PLAYBUTTON,
		LABEL
	}
	
	/**
	 * When there is no body, createBody runs and its result is not checked, so this method returns
	 * true even if no body was created.
	 */
	public boolean activate()
	{
		if(body == null)
		{
			createBody();
		}
		else if(!this.body.isActive())
		{
			// The entity state is pushed before setActive(true), so the body resumes at the entity's
			// current transform.
			pushToBody();
			this.body.setActive(true);
		}
		
		//Indicates we successfully re-activated.
		return true;
	}

	/**
	 * The reverse of activate: the body stays, but leaves the simulation until activate brings it
	 * back.
	 */
	public void deactivate()
	{
		if(body != null && this.body.isActive())
		{
			this.body.setActive(false);
		}
	}

	/**
	 * The body is removed from the game's world and the reference is cleared, so createBody can
	 * later build a new one.
	 */
	public void destroyBody() {
		if(body != null)
		{
			game.world.destroyBody(body);
			body = null;
		}
	}
	
	/**
	 * The order matters. loadSprite creates sprite, setTransform then applies position, angle,
	 * scale and worldSize to it, and reset needs sprite and scaleX for computeRadius.
	 */
	private Entity(PipesGame2 assets, PipesGame game, String atlasName, String regionName, float x, float y, float angle, float scale, int id)
	{
		this.assets = assets;
		this.game = game;
		this.type = defaultType();		
		velocity = new Vector2();
		position = new Vector2();
		impulse = new Vector2();
		targetPosition = new Vector2();
		startPoint = new Vector2();
		endPoint = new Vector2();
		tmpVector = new Vector2();
		farthestPoint = new Vector2();
		others = new Array<Entity>();
				
		// loadSprite runs while scaleX is still 0. setTransform then applies the real scale to the
		// sprite.
		loadSprite(atlasName, regionName, -1);
		setTransform(x, y, angle, scale);
		reset(game);		
	}

	public Entity(PipesGame2 assets, PipesGame game, String atlasName, String regionName, float x, float y, float angle, float scale)
	{
	    this(assets, game, atlasName, regionName, x, y, angle, scale, -1);
	}

	private boolean loadSprite(String atlasName, String regionName, int id) {
		
		boolean loaded = false;
		try {	

			// An explicit positive id is kept as it is. For example, id 7 while nextId is 3 moves
			// nextId to 8.
			if(id > 0)
			{
				this.id = id;
				if(id >= nextId)
				{
					nextId = id+1;				
				}
			}
			else
			{
				this.id = nextId;
				nextId++;
			}

			// These GdxRuntimeExceptions are not caught below; only a NullPointerException is
			// logged. In that case the method returns false and sprite can stay null.
			if(atlasName == null)
			{
		  	    throw new GdxRuntimeException("The input atlas name provided was: null");
			}
			if(atlasName.compareToIgnoreCase("label") == 0)
			{
				throw new GdxRuntimeException("The input atlas name provided was: label");
			}
			// A null atlas or a null regions list from this lookup raises a NullPointerException,
			// which the catch below turns into a return of false.
			this.atlas = assets.atlasByName(atlasName);
			if(this.atlas.getRegions().size == 0)
			{
				throw new GdxRuntimeException("No elements in TextureAtlas");
			}
			AtlasRegion namedRegion = this.atlas.findRegion(regionName);
			if(namedRegion == null)
			{
		        throw new GdxRuntimeException("textureName '"+regionName+"' not found in textureAtlas '"+atlasName+"'");			    
			}

						
			this.atlasName = assets.atlasName(atlas);
			this.regionName = namedRegion.name;
			
			this.regionWidth = namedRegion.getRegionWidth();
			this.regionHeight = namedRegion.getRegionHeight();			
			
			AtlasRegion region = atlas.findRegion(regionName);
			if(region != null)
			{					
				// A sprite built from a region has its origin at the region's centre, so offsetX
				// and offsetY make x and y the sprite's centre.
				this.sprite = new Sprite(region);					
				this.sprite.setRegion(namedRegion);
				this.offsetX = sprite.getOriginX();
				this.offsetY = sprite.getOriginY();
				
				this.sprite.setScale(this.scaleX);
				loaded = true;
			}	
		}	
		catch(NullPointerException e)
		{
			Gdx.app.error("Failed to load sprite - atlas: "+atlasName, "Texture: "+regionName);
		}
		return loaded;
	}

	public void toggleFlipX() {
		this.flipX = !flipX;
	}

	
	/**
	 * Flipping is done with a negative source size that starts at the far edge. For example, a
	 * regionWidth of 64 gives srcX = 64 and srcWidth = -64.
	 */
	public final void setRegion(AtlasRegion region)
	{
		if(flipX || flipY)
		{
			int srcX, srcY;
			int srcWidth, srcHeight;
			if(flipX)
			{
				//Negative srcWidth
				srcWidth = regionWidth;
				srcX = srcWidth;
				srcWidth *= -1;
			}
			else
			{
				srcX = 0;
				srcWidth = regionWidth;
			}

			if(flipY)
			{
				srcHeight = regionHeight;
				srcY = srcHeight;
				srcHeight *= -1;
			}
			else
			{
				srcY = 0;
				srcHeight = regionHeight;
			}
			sprite.setRegion(region, srcX, srcY, srcWidth, srcHeight);
			// BodyLoader.attach takes the flip flags, so the body is destroyed and rebuilt through
			// activate to pick up the mirrored shape.
			if(this.body != null)
			{
				destroyBody();
				activate();
			}
		}
		else
		{
			sprite.setRegion(region);
		}
	}
	/**
	 * Returns false when the entity is disabled or when no BodyLoader is registered for atlasName,
	 * and in that case body stays null. If a body already exists, it is only moved to the entity's
	 * state.
	 */
	public boolean createBody() 
	{
		boolean result = false;
		if(!disabled)
		{
			if(this.body != null)
			{
				pushToBody();
				result = true;
			}
			else
			{
				BodyLoader bodyLoader = this.assets.bodyLoaderByName(this.atlasName);
				if(bodyLoader != null)
				{		
				    // Create our body definition
			        BodyDef bodyDef = getBodyDef();  
			        bodyDef.awake = true;
			        bodyDef.active = true;
			        bodyDef.type = getBodyType();
			        // This clears the fixedRotation that createCircleBody may have left on the
			        // shared BodyDef.
			        bodyDef.fixedRotation = false;
	
			        this.body = game.world.createBody(bodyDef);  
	
			        if(this.body != null)
			        {
			            // Assign our body to our entity!
			            this.body.setUserData(this); 
	
			            // Create a fixture definition to apply our shape to
			            FixtureDef fixtureDef = getFixtureDef();  
			            fixtureDef.density = getDensity();  
			            fixtureDef.friction = getFriction();
			            fixtureDef.restitution = getRestitution();
			            
			            if(flipX || flipY)
			            {
			                bodyLoader.attach(this.body, getRegionName(), fixtureDef, this.worldSize, flipX, flipY);
			            }
			            else
			            {
			                bodyLoader.attach(this.body, getRegionName(), fixtureDef, this.worldSize);    
			            }
			            
			            //Set the offset for our body & sprite
			            if(this.fixedSize)
			            {
			                tmpVector.set(bodyLoader.origin(getRegionName(), this.regionWidth));
			                
			                setSpriteOffset(tmpVector.x, tmpVector.y);
			            }
			            else
			            {
			                tmpVector.set(bodyLoader.origin(getRegionName(), 1));				
			                // Otherwise the origin comes as a fraction and the body offset is
			                // measured from the centre. For example, an origin x of 0.4 with
			                // scaleX = 2 gives bodyOffsetX = (0.5 - 0.4)*2 = 0.2.
			                bodyOffsetX = (0.5f - tmpVector.x)*scaleX;    
			                bodyOffsetY = (0.5f - this.regionWidth/(this.sprite.getHeight())*tmpVector.y)*scaleY;    
			            }
	
			            // This runs after the offsets are set, so the body is placed at x*0.1 plus
			            // the new offset.
			            pushToBody();
	
			            cacheMass();
	
			            if(useDamping)
			            {
			                body.setLinearDamping(linearDamping);
			                body.setAngularDamping(linearDamping);                
			            }
			            else
			            {
			                body.setLinearDamping(0);
			                body.setAngularDamping(0);
			            }       
			            
			            
			            // The radius is computed once per entity. Later rebuilds keep it until
			            // boundsComputed is cleared.
			            if(!boundsComputed && body != null)
			            {
			                // Radius from the farthest fixture point
			                Array<Fixture> fixtures;
			                Shape shape;
			                Type shapeType;
	
			                PolygonShape poly;
			                CircleShape circle;
	
			                Vector2 pos = body.getLocalCenter();
			                float originX = pos.x;
			                float originY = pos.y;
	
			                float maxDistance = 0;
			                float d;
			                
			                int vertices;
	
			                fixtures = body.getFixtureList();
			                for(int i = 0; i < fixtures.size; i++)
			                {
			                    shape = fixtures.get(i).getShape();
	
			                    shapeType  = shape.getType();
			                    if(shapeType == Type.Polygon)
			                    {				
			                        poly = (PolygonShape)shape;
	
			                        vertices = poly.getVertexCount();
			                        for(int j = 0; j < vertices; j++)
			                        {
			                            poly.getVertex(j, tmpVector);
	
			                            tmpVector.sub(originX, originY);
	
			                            // Squared lengths are compared to avoid a square root on
			                            // each vertex.
			                            d = tmpVector.len2();
	
			                            if(d > maxDistance)
			                            {
			                                maxDistance = d;
			                                farthestPoint.set(tmpVector);
			                            }
			                        }
			                    }
			                    else if(shapeType == Type.Circle)
			                    {
			                        circle = (CircleShape)shape;
	
			                        d = circle.getRadius()*circle.getRadius();
			                        if(d > maxDistance)
			                        {
			                            maxDistance = d;				                
			                            farthestPoint.set(0, circle.getRadius());
			                        }
			                    }
			                }
	
			                if(maxDistance > 0)
			                {
			                    // The body-space distance is converted to entity units and given a
			                    // margin of 5. For example, a farthest point of (0.3, 0.4) has
			                    // length 0.5, which gives a radius of 10 and a radiusSq of 100.
			                    radius = farthestPoint.len()*10f + 5;
			                    radiusSq = radius*radius;
			                    boundsComputed = true;
			                }
			            }
			            
			            result = true;
			        }
				}
			}
		}
		return result;
	}

	public boolean boundsComputed;
	
	public String getRegionName() {
		return this.regionName;
	}

	/**
	 * r is in entity units, so the fixture radius is r*0.1. The body does not rotate and is static
	 * only when staticBody is set.
	 */
	public final boolean createCircleBody(float r) 
	{
		boolean result = false;
		if(!disabled)
		{
		    if(this.body != null)
		    {
		        pushToBody();
		        result = true;
		    }
		    else
		    {
		        // Create our body definition
		        BodyDef bodyDef = getBodyDef();  
		        bodyDef.active = true;

		        if(this.staticBody)
		        {
	                bodyDef.type = BodyDef.BodyType.StaticBody;  
		        }
		        else
		        {
		            bodyDef.type = BodyDef.BodyType.DynamicBody;  
		        }
		        
		        bodyDef.fixedRotation = true;
		        this.body = game.world.createBody(bodyDef);  

		        if(this.body != null)
		        {
		            // Assign our body to our entity!
		            this.body.setUserData(this);  

		            // Create a fixture definition to apply our shape to
		            FixtureDef fixtureDef = getFixtureDef();  

		            fixtureDef.density = getDensity();  
		            fixtureDef.friction = 0.1f;
		            fixtureDef.restitution = 0;

		            // Create our circle shape
		            fixtureDef.shape = new CircleShape();  
		            fixtureDef.shape.setRadius(r*0.1f);
		            this.body.createFixture(fixtureDef);
		            // Box2D copies the shape into the fixture, so the shape can be disposed once
		            // createFixture returns.
		            fixtureDef.shape.dispose();		                

		            // boundsComputed is set, so the radius stays as computeRadius set it rather
		            // than being derived from this circle.
		            boundsComputed = true;
		            pushToBody();
		            cacheMass();
		            result = true;
		        }
		    }
		}
		return result;
	}
	
	/**
	 * One definition is shared by every entity; createBody clears the fixedRotation that
	 * createCircleBody sets.
	 */
	private static BodyDef getBodyDef() {
		if(bodyDefCache == null)
		{
		    bodyDefCache = new BodyDef();
		}
		return bodyDefCache;
	}

	/**
	 * Like the shared BodyDef, this is one FixtureDef for every entity. Density, friction and
	 * restitution are written again before each use.
	 */
	private static FixtureDef getFixtureDef() {
	    if(fixtureDefCache == null)
	    {
	        fixtureDefCache = new FixtureDef();
	    }
	    return fixtureDefCache;
	}

	//after scale
	public void computeRadius()
	{
		// Uses 0.6 of the larger region side times scaleX. For example, a 64×32 region at scale 1
		// gives a radius of 38.4.
		radius = Math.max(this.sprite.getRegionWidth(), this.sprite.getRegionHeight())*this.scaleX*0.6f;
		this.radiusSq = radius*radius;
	}

	/**
	 * Returns false while there is no active dynamic body, and in that case the cached values stay
	 * at their defaults. Once mass is stored, massCached stops any further reads, and initialized
	 * keeps the first body's values even if cacheMass runs again after massCached is cleared.
	 */
	public boolean cacheMass() 
	{
		boolean result = true;
		if(!massCached)
		{
			boolean valid = false;
			if(initialized)
			{
				valid = true;
			}
			else if(hasDynamicBody())
			{
				mass = this.body.getMass();
				invMass = 1/mass;

				inertia = this.body.getInertia();
				invInertia = 1/inertia;
				initialized = true;
				valid = true;
			}
		    if(!valid)
		    {
		    	result = false;
		    }
		    else
		    {		    	
		    	cachedMass = mass;
		    	cachedInvMass = invMass;
		    	cachedInertia = inertia;
		    	cachedInvInertia = invInertia;
		    	massCached = true;
		    }
		}
		
		return result;
	}	

	//Entity collisions
	public final boolean overlaps(Entity e) {
		// Two boxes that only touch at an edge still count as overlapping.
		return !(minX > e.maxX || minY > e.maxY || maxX < e.minX || maxY < e.minY);
	}

	public float getDensity() {
		return 1;
	}

	public float getFriction() {
		return 0.1f;
	}
	

	public float getRestitution() {
		return 0.3f;
	}

	/**
	 * An inactive body counts as not dynamic, so stepPhysics then moves the entity by its own
	 * velocity instead.
	 */
	private boolean hasDynamicBody() {
		return this.body != null && this.body.isActive() && this.getBodyType() == BodyType.DynamicBody;			
	}

	public BodyType getBodyType() {
		return BodyType.StaticBody;
	}

	/**
	 * Updates non-physics state data only.
	 * @param dt
	 * @param frame
	 */
	public boolean update(float dt, long frame)
	{
		boolean result = true;
		// The lastMoveFrame check makes a second call with the same frame id return true and do
		// nothing else.
		if(this.lastMoveFrame != frame)
		{
			if(this.removed)
			{
				// A removed entity is torn down here, and the method returns true only on the
				// first teardown.
				result = markRemoved();
			}
			else
			{
				this.lastMoveFrame = frame;
				// syncPrevious runs before any movement so that draw interpolates from where the
				// entity was at the end of the last frame.
				syncPrevious();
				
				if(impulse != null && (impulse.x != 0 || impulse.y != 0))
				{
					if(this.body != null)
					{
						// The impulse is treated as a change of velocity in entity units. For
						// example, (20, 0) with a cachedMass of 2 becomes (4, 0) in body units,
						// which changes the body's velocity by 2, or 20 entity units per second.
						impulse.scl(this.cachedMass);
						impulse.scl(0.1f);
						body.applyLinearImpulse(impulse, this.body.getWorldCenter(), true);
					}
					else
					{
						velocity.add(impulse);					
					}
					// The impulse is cleared so it is applied only once.
					impulse.set(0, 0);
				}		
				
				result = update(dt);
			
			}	
		}
		
		return result;
	}
	
	/**
	 * Runs at most once per frame, and only after update(dt, frame) ran for that same frame.
	 */
	public final boolean postUpdate(float delta, long currentFrameId) {
		boolean moved = false;
		if(lastCollideFrame != currentFrameId)
		{
			lastCollideFrame = currentFrameId;
			if(lastMoveFrame == currentFrameId)
			{
				moved = stepPhysics(delta);
			}	
		}
		return moved;
	}

	/**
	 * The "physics" update; runs on the same frame as update(dt, frame).
	 * @param deltaSeconds
	 */
	public boolean stepPhysics(float deltaSeconds)
	{
		boolean changed = false;
		
		// For active dynamic bodies Box2D moves the body, and only the bounds are refreshed from
		// it here.
		if(this.hasDynamicBody())
		{
			// Bounds follow the box2d body
			updateBounds(false);
		}
		else	
		{
			if(velocity != null && (velocity.x != 0 || velocity.y != 0))
			{
				// Worked example: a velocity of (30, 0) and deltaSeconds = 0.5 move x by 15.
				float dx = velocity.x*deltaSeconds;
				float dy = velocity.y*deltaSeconds;
	
				this.x += dx;
				this.y += dy;
	
				
				this.pushToBody();
				updateBounds(false);
				changed = true;
			}
			
			if(this.angularVelocity != 0)
			{
				float angleDegrees = this.angularVelocity*deltaSeconds;
				rotate(angleDegrees);
				changed = true;
			}	
		}
		
		return changed;
	}

	public boolean contains(float pointX, float pointY) {
		boolean result = false;
		// The box test is a cheap filter. A point passes only if it is also strictly within radius
		// of x, y.
		if(pointX >= minX && pointX <= maxX && pointY >= minY && pointY <= maxY)
		{
			tmpVector.set(pointX, pointY);
			tmpVector.sub(this.x, this.y);
			
			if(tmpVector.len2() < this.radiusSq)
			{				
				result = true;
			}			
		}
		return result;
	}
	
	// Per-frame update hook for subclasses
	public boolean update(float dt) {
		return false;
	}


	public boolean draw(SpriteBatch sb, float interpolationAlpha, long frameId)
	{
		boolean drawn = false;
		// A negative frameId skips both the removed check and the once-per-frame check.
		if((!removed && lastDrawFrame != frameId) || frameId < 0)		
		{
			lastDrawFrame = frameId;
			
			// Skip entities outside the game's visible bounds
			if((minX > this.game.worldRight || maxY < this.game.worldBottom) ||
				 (maxX < this.game.worldLeft || minY > this.game.worldTop))
			{
				//Out of bounds
				drawn = false;
			}
			else
			{
				// An alpha of 0 draws the previous state and an alpha of 1 draws the current one.
				// For example, prevX = 10, x = 20 and alpha = 0.25 give 12.5.
				float drawX = x *interpolationAlpha + prevX*(1.0f - interpolationAlpha);
				float drawY = y *interpolationAlpha + prevY *(1.0f - interpolationAlpha);
				
				float prevAngle = prevRotation;					
				// Across the 0/360 seam the previous angle is shifted by one turn, so the sprite
				// turns the short way. For example, going from 350 to 10 at alpha 0.5 gives 0
				// rather than 180.
				if(prevAngle > 270 && this.angle < 90)
				{
					prevAngle -= 360;
				}
				else if(prevAngle < 90 && this.angle > 270)
				{
					prevAngle += 360;
				}					
				float drawAngle = prevAngle*(1.0f - interpolationAlpha) + this.angle*interpolationAlpha;					
				
				// Each sprite setter runs only when its value changed.
				if(sprite.getRotation() != drawAngle)
				{
					sprite.setRotation(drawAngle);
				}

				if(sprite.getScaleX() != scaleX || sprite.getScaleY() != scaleY)
				{
					sprite.setScale(scaleX, scaleY);
				}
				
				if(sprite.getX() != drawX - offsetX || sprite.getY() != drawY - offsetY)
				{
					sprite.setPosition(drawX - offsetX, drawY - offsetY);
				}

				sprite.draw(sb);
				drawn = true;					
			}
		}				
		return drawn;
	}

	/**
	 * Returns true on first call.
	 */	
	public boolean markRemoved() {
		// removeRequested makes repeated calls do nothing and return false.
		if(this.removeRequested)
		{
			return false;
		}
		else
		{
			this.removeRequested = true;
			this.removed = true;
			this.destroyBody();
			remove();
			return true;
		}
	}

	/**
	 * In the base class this only calls releaseGame, which does nothing here.
	 */
	public void remove() {
		releaseGame();
	}

	public void releaseGame() {
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
		if(sprite != null)
		{
		    sprite.setPosition(x - offsetX, y - offsetY);
		}
		// The previous state is synced right after the move, so the next draw shows the new spot
		// without blending from the old one.
		syncPrevious();
		pushToBody();
		updateBounds(false);
	}

	public final void setSpriteOffset(float offsetX, float offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		// The sprite's origin is set to the same point, so rotation and scaling pivot where x and
		// y are drawn.
		this.sprite.setOrigin(offsetX, offsetY);
	}

	public final float getBaseWidth() {
		return this.sprite.getWidth();
	}


	public final float getScaledWidth()
	{
		// Uses the sprite's unscaled width times the entity's scaleX rather than the sprite's own
		// scale.
		return this.sprite.getWidth()*scaleX;
	}
	
	public final float getScaledHeight()
	{
		return this.sprite.getHeight()*scaleY;
	}

}
