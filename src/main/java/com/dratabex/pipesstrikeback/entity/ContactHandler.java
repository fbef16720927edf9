package com.dratabex.pipesstrikeback.entity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.dratabex.pipesstrikeback.entity.Entity.EntityType;

/**
 * bodyA and bodyB are fields that preSolve and postSolve each fill from the contact they are
 * given.
 */
public final class ContactHandler implements ContactListener {
	Entity bodyA;
	Entity bodyB;

	@Override
	public final void beginContact(Contact contact) {
	}

	@Override
	public final void endContact(Contact contact) {
	}

	@Override
	public final void preSolve(Contact contact, Manifold oldManifold) {
		bodyA = ((Entity)contact.getFixtureA().getBody().getUserData());
		if (bodyA == null) {
			return;
		}
		bodyB = ((Entity)contact.getFixtureB().getBody().getUserData());
		if (bodyB == null) {
			return;
		}
		
		// Waterball pairs are checked first, and every matched type returns, so a waterball never
		// reaches the bird or egg checks below.
		if (bodyA.type == EntityType.WATERBALL) {
			if (bodyB.type == EntityType.DRAIN) {
				Drain drain = (Drain) bodyB;
				drain.onTouch(((HeatBurst)bodyA), contact.getFixtureB().getBody());
				contact.setEnabled(false);
				return;
			} else if (bodyB.type == EntityType.PIPE) {
				contact.setEnabled(false);
				return;
			} else if (bodyB.type == EntityType.BIRD) {
				// Ignore birds touched by a waterball that is already attached
				if (((HeatBurst)bodyA).bird != null) {
					contact.setEnabled(false);
				} else if (!((Bird)bodyB).isFlying()) {
					contact.setEnabled(false);
				}
				return;
			} else if (bodyB.type == EntityType.WATERBALL) {
				contact.setEnabled(false);
				return;
			}
		}
		// This mirrors the block above with the roles swapped; a new type must be added to both.
		if (bodyB.type == EntityType.WATERBALL) {
			if (bodyA.type == EntityType.DRAIN) {
				Drain drain = (Drain) bodyA;
				drain.onTouch(((HeatBurst)bodyB), contact.getFixtureA().getBody());
				contact.setEnabled(false);
				return;
			} else if (bodyA.type == EntityType.PIPE) {
				contact.setEnabled(false);
				return;
			} else if (bodyA.type == EntityType.BIRD) {
				// Ignore birds touched by a waterball that is already attached
				if (((HeatBurst)bodyB).bird != null) {
					contact.setEnabled(false);
				} else if (!((Bird)bodyA).isFlying()) {
					contact.setEnabled(false);
				}
				return;
			} else if (bodyA.type == EntityType.WATERBALL) {
				contact.setEnabled(false);
				return;
			}
		}
		// These two ifs are independent and neither returns, so one bird pair is tested against
		// both DRAIN and EGG.
		if (bodyA.type == EntityType.BIRD) {
			if (bodyB.type == EntityType.DRAIN) {
				Drain drain = (Drain) bodyB;
				drain.onTouch(((Bird)bodyA), contact.getFixtureB().getBody());
				contact.setEnabled(false);
			}
			// setEnabled(false) is called unless the egg has a pipe and the bird is stunned.
			if (bodyB.type == EntityType.EGG && !birdCanClaimEgg(((Bird)bodyA), ((Egg)bodyB))) {
				contact.setEnabled(false);
			}
		} else if (bodyB.type == EntityType.BIRD) {
			if (bodyA.type == EntityType.DRAIN) {
				Drain drain = (Drain) bodyA;
				drain.onTouch(((Bird)bodyB), contact.getFixtureA().getBody());
				contact.setEnabled(false);
			}
			if (bodyA.type == EntityType.EGG && !birdCanClaimEgg(((Bird)bodyB), ((Egg)bodyA))) {
				contact.setEnabled(false);
			}
		} else if (bodyA.type == EntityType.EGG) {
			if (bodyB.type == EntityType.PIPE) {
				contact.setEnabled(false);
				((Egg)bodyA).attachTo((Pipe) bodyB);
			} else if (bodyB.type == EntityType.DRAIN) {
				contact.setEnabled(false);
			} else if (bodyB.type == EntityType.EGG) {
				contact.setEnabled(false);
			}
		} else if (bodyB.type == EntityType.EGG) {
			if (bodyA.type == EntityType.PIPE) {
				contact.setEnabled(false);
				((Egg)bodyB).attachTo((Pipe) bodyA);
			} else if (bodyA.type == EntityType.DRAIN) {
				contact.setEnabled(false);
			} else if (bodyA.type == EntityType.EGG) {
				contact.setEnabled(false);
			}
		}
	}
	
	@Override
	public final void postSolve(Contact contact, ContactImpulse impulse) {
		bodyA = ((Entity)contact.getFixtureA().getBody().getUserData());
		bodyB = ((Entity)contact.getFixtureB().getBody().getUserData());
		if (bodyA == null || bodyB == null) {
			return;
		}
		if (bodyA.type == EntityType.WATERBALL && bodyB.type == EntityType.BIRD) {
			hitBird(((HeatBurst)bodyA), ((Bird)bodyB), contact, true);
		} else if (bodyB.type == EntityType.WATERBALL && bodyA.type == EntityType.BIRD) {
			hitBird(((HeatBurst)bodyB), ((Bird)bodyA), contact, false);
		} else if (bodyA.type == EntityType.WATERBALL && bodyB.type == EntityType.EGG) {
			hitEgg(((HeatBurst)bodyA), ((Egg)bodyB), contact);
		} else if (bodyB.type == EntityType.WATERBALL && bodyA.type == EntityType.EGG) {
			hitEgg(((HeatBurst)bodyB), ((Egg)bodyA), contact);
		}
	}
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
	
	private static void hitEgg(HeatBurst waterBall, Egg egg, Contact contact) {
		WorldManifold manifold = contact.getWorldManifold();
		if (manifold.getNumberOfContactPoints() > 0) {
			waterBall.burnEgg(egg, manifold.getPoints()[0]);
		}
	}
	
	/**
	 * The egg must be on a pipe and the bird stunned.
	 */
	private static boolean birdCanClaimEgg(Bird bird, Egg egg) {
		return (egg.pipe != null && bird.isStunned());
	}
}
