package com.dratabex.achievement;

/**
 * Submits each unsent achievement once, clearing unsent before sending. It waits 100 ms between
 * submissions and stops as soon as sign-in is lost.
 */
final class AchievementSyncThread extends Thread {
    final AchievementManager manager;

    AchievementSyncThread(AchievementManager achievementManager) {
        super();
        manager = achievementManager;
    }

    @Override
    public final void run() {
        for (int i = 0; i < manager.achievements.size(); i++) {
            if (!GameServices.isSignedIn()) break;

            SpriteItem achievement = manager.achievements.get(i);

            if (achievement.unsent) {
                achievement.unsent = false;
                GameServices.submitAchievement(achievement);

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
