/*
 * Checks that PurchaseStore stock reaches the cloud save only when it is bought while signed in.
 * The LocalServices hooks are installed before each test and cleared after it. Purchases are
 * applied on the game's thread, and a fresh install is imitated by deleting the local files.
 * loadFromCloud's result is read by a later task on that same thread, and a successful merge must
 * also be written back to local storage.
 */
package com.dratabex.pipesstrikeback;

import static org.junit.Assert.assertEquals;

import com.dratabex.GdxTestSupport;
import com.dratabex.achievement.GameServices;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

/** The store's stock in the cloud save, through the services the desktop start installs. */
public class CloudSaveTest {

	@ClassRule
	public static final GdxTestSupport gdx = new GdxTestSupport();

	@Before
	public void setUp() {
		gdx.clearLocalFiles();
		LocalServices.install();
	}

	@After
	public void tearDown() {
		// The hooks are static fields, so clearing them keeps this class's services from reaching
		// tests in other classes.
		GameServices.platform = null;
		GameServices.adHandler = null;
		GameServices.writeListener = null;
		GameServices.errorListener = null;
	}

	@Test
	public void stockBoughtWhileSignedInComesBackToAFreshInstall() throws Exception {
		GameServices.signIn(false);
		final PurchaseStore bought = new PurchaseStore(GameServices.getInstance());
		gdx.onGlThread(() -> bought.applyEntry(ShopScreen.ShopSku.SKU_BOMBS_CREDITS.skuId));

		// a fresh install has no local saves
		gdx.clearLocalFiles();
		final PurchaseStore fresh = new PurchaseStore(GameServices.getInstance());
		fresh.loadFromStorage();
		// Until the cloud merge runs, the fresh store has no stock, which shows the 5 below comes
		// from the cloud.
		assertEquals(0, fresh.bombLevels.getLevel());

		// the merge answers later on the game's thread; the next task there runs after it
		gdx.onGlThread(() -> {
			fresh.loadFromCloud();
			return null;
		});
		// One bombs-credits purchase is expected to give five bomb levels.
		assertEquals(5, (int) gdx.onGlThread(() -> fresh.bombLevels.getLevel()));

		// the merged stock is saved locally again
		PurchaseStore reloaded = new PurchaseStore(GameServices.getInstance());
		reloaded.loadFromStorage();
		assertEquals(5, reloaded.bombLevels.getLevel());
	}

	@Test
	public void stockBoughtWhileSignedOutStaysLocal() throws Exception {
		final PurchaseStore bought = new PurchaseStore(GameServices.getInstance());
		gdx.onGlThread(() -> bought.applyEntry(ShopScreen.ShopSku.SKU_BOMBS_CREDITS.skuId));
		// Signing in only after the purchase leaves the purchase out of the cloud save, so the
		// fresh store stays at 0.
		GameServices.signIn(false);

		gdx.clearLocalFiles();
		final PurchaseStore fresh = new PurchaseStore(GameServices.getInstance());
		gdx.onGlThread(() -> {
			fresh.loadFromCloud();
			return null;
		});
		assertEquals(0, (int) gdx.onGlThread(() -> fresh.bombLevels.getLevel()));
	}
}
