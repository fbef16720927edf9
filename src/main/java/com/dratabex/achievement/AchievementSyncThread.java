package com.dratabex.achievement;

/**
 * Submits each visible achievement once, clearing visible before sending. It waits 100 ms between
 * submissions and stops as soon as sign-in is lost.
 */
final class AchievementSyncThread extends Thread {
    final AchievementManager manager;

    AchievementSyncThread(AchievementManager sync) {
        super();
        manager = sync;
    }

    @Override
    public final void run() {
        for (int i = 0; i < manager.achievements.size(); i++) {
            if (!GameServices.isSignedIn()) break;

            SpriteItem achievement = manager.achievements.get(i);

            if (achievement.visible) {
                achievement.visible = false;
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
