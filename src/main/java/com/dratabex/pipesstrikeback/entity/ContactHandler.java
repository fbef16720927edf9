/*
 * Decides, for each Box2D contact, whether the two bodies physically collide. It reads the Entity
 * stored as each body's user data and branches on the pair of entity types. preSolve disables
 * contacts for pairs that should pass through each other, and along the way forwards drain touches
 * to Drain.onTouch and attaches eggs to the pipes they touch. postSolve handles the contacts left
 * enabled between a waterball and a bird or egg, and passes the first world contact point to the
 * waterball's burn methods. The entityA and entityB fields are scratch values that every preSolve
 * and postSolve call overwrites.
 */
package com.dratabex.pipesstrikeback.entity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.dratabex.pipesstrikeback.entity.Entity.EntityType;

/**
 * entityA and entityB are fields that preSolve and postSolve each fill from the contact they are
 * given.
 */
public final class ContactHandler implements ContactListener {
	Entity entityA;
	Entity entityB;

	@Override
	public final void beginContact(Contact contact) {
	}

	@Override
	public final void endContact(Contact contact) {
	}

	@Override
	public final void preSolve(Contact contact, Manifold oldManifold) {
		// User data must be an Entity or null, because anything else makes this cast throw; a body
		// with no entity leaves the contact untouched.
		entityA = ((Entity)contact.getFixtureA().getBody().getUserData());
		if (entityA == null) {
			return;
		}
		entityB = ((Entity)contact.getFixtureB().getBody().getUserData());
		if (entityB == null) {
			return;
		}
		
		// Each type check is paired with a cast, so a WATERBALL entity must be a HeatBurst, a
		// DRAIN a Drain, a BIRD a Bird, an EGG an Egg and a PIPE a Pipe.
		if (entityA.type == EntityType.WATERBALL) {
			if (entityB.type == EntityType.DRAIN) {
				Drain drain = (Drain) entityB;
				drain.onTouch(((HeatBurst)entityA), contact.getFixtureB().getBody());
				// Disabling the contact lets the waterball pass through the drain for this step
				// instead of bouncing off it.
				contact.setEnabled(false);
				return;
			} else if (entityB.type == EntityType.PIPE) {
				contact.setEnabled(false);
				return;
			} else if (entityB.type == EntityType.BIRD) {
				// Ignore birds touched by a waterball that is already attached
				if (((HeatBurst)entityA).bird != null) {
					contact.setEnabled(false);
				} else if (!((Bird)entityB).isFlying()) {
					contact.setEnabled(false);
				}
				// Only an unattached waterball hitting a flying bird keeps the contact enabled, so
				// Box2D resolves it and postSolve calls hitBird.
				return;
			} else if (entityB.type == EntityType.WATERBALL) {
				contact.setEnabled(false);
				return;
			}
		}
		// The same rules apply here with the fixtures swapped. A waterball touching an egg matches
		// neither block nor any below, so that contact stays enabled for hitEgg in postSolve.
		if (entityB.type == EntityType.WATERBALL) {
			if (entityA.type == EntityType.DRAIN) {
				Drain drain = (Drain) entityA;
				drain.onTouch(((HeatBurst)entityB), contact.getFixtureA().getBody());
				contact.setEnabled(false);
				return;
			} else if (entityA.type == EntityType.PIPE) {
				contact.setEnabled(false);
				return;
			} else if (entityA.type == EntityType.BIRD) {
				// Ignore birds touched by a waterball that is already attached
				if (((HeatBurst)entityB).bird != null) {
					contact.setEnabled(false);
				} else if (!((Bird)entityA).isFlying()) {
					contact.setEnabled(false);
				}
				return;
			} else if (entityA.type == EntityType.WATERBALL) {
				contact.setEnabled(false);
				return;
			}
		}
		if (entityA.type == EntityType.BIRD) {
			if (entityB.type == EntityType.DRAIN) {
				Drain drain = (Drain) entityB;
				// The drain receives the body from the fixture on its own side, here fixture B.
				drain.onTouch(((Bird)entityA), contact.getFixtureB().getBody());
				contact.setEnabled(false);
			}
			// setEnabled(false) is called unless the egg has a pipe and the bird is stunned.
			if (entityB.type == EntityType.EGG && !birdCanClaimEgg(((Bird)entityA), ((Egg)entityB))) {
				contact.setEnabled(false);
			}
		} else if (entityB.type == EntityType.BIRD) {
			if (entityA.type == EntityType.DRAIN) {
				Drain drain = (Drain) entityA;
				drain.onTouch(((Bird)entityB), contact.getFixtureA().getBody());
				contact.setEnabled(false);
			}
			if (entityA.type == EntityType.EGG && !birdCanClaimEgg(((Bird)entityB), ((Egg)entityA))) {
				contact.setEnabled(false);
			}
		} else if (entityA.type == EntityType.EGG) {
			if (entityB.type == EntityType.PIPE) {
				// The egg passes through the pipe while attaching to it; eggs also pass through
				// drains and other eggs, and collide normally with every other type not handled
				// above.
				contact.setEnabled(false);
				((Egg)entityA).attachTo((Pipe) entityB);
			} else if (entityB.type == EntityType.DRAIN) {
				contact.setEnabled(false);
			} else if (entityB.type == EntityType.EGG) {
				contact.setEnabled(false);
			}
		} else if (entityB.type == EntityType.EGG) {
			if (entityA.type == EntityType.PIPE) {
				contact.setEnabled(false);
				((Egg)entityB).attachTo((Pipe) entityA);
			} else if (entityA.type == EntityType.DRAIN) {
				contact.setEnabled(false);
			} else if (entityA.type == EntityType.EGG) {
				contact.setEnabled(false);
			}
		}
	}
	
	@Override
	public final void postSolve(Contact contact, ContactImpulse impulse) {
		entityA = ((Entity)contact.getFixtureA().getBody().getUserData());
		entityB = ((Entity)contact.getFixtureB().getBody().getUserData());
		if (entityA == null || entityB == null) {
			return;
		}
		// Any other pair of entity types is ignored after the solve.
		if (entityA.type == EntityType.WATERBALL && entityB.type == EntityType.BIRD) {
			hitBird(((HeatBurst)entityA), ((Bird)entityB), contact, true);
		} else if (entityB.type == EntityType.WATERBALL && entityA.type == EntityType.BIRD) {
			hitBird(((HeatBurst)entityB), ((Bird)entityA), contact, false);
		} else if (entityA.type == EntityType.WATERBALL && entityB.type == EntityType.EGG) {
			hitEgg(((HeatBurst)entityA), ((Egg)entityB), contact);
		} else if (entityB.type == EntityType.WATERBALL && entityA.type == EntityType.EGG) {
			hitEgg(((HeatBurst)entityB), ((Egg)entityA), contact);
		}
	}
	/**
	 * Burns a flying bird at the first world contact point, and does nothing when the contact has
	 * no points.
	 */
	private static void hitBird(HeatBurst waterBall, Bird bird, Contact contact, boolean swap) {
		WorldManifold manifold = contact.getWorldManifold();
		// Index 0 of getPoints() is read only when getNumberOfContactPoints() is positive.
		if (manifold.getNumberOfContactPoints() > 0) {
			if (bird.isFlying()) {
				Vector2 point = manifold.getPoints()[0];
				manifold.getNormal();
				waterBall.burnBird(bird, point);
			} else { // If the bird has no dynamic body ignore this collision
				contact.setEnabled(false);
			}	
		}
	}
	
	/**
	 * Works like hitBird but for eggs, with no flying check.
	 */
	private static void hitEgg(HeatBurst waterBall, Egg egg, Contact contact) {
		WorldManifold manifold = contact.getWorldManifold();
		if (manifold.getNumberOfContactPoints() > 0) {
			waterBall.burnEgg(egg, manifold.getPoints()[0]);
		}
	}
	
	/**
	 * An egg with no pipe never collides with any bird, whatever the bird's state.
	 */
	private static boolean birdCanClaimEgg(Bird bird, Egg egg) {
		return (egg.pipe != null && bird.isStunned());
	}
}
