package gf.Centaur.abstracts;

import java.awt.Graphics2D;

import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.CustomEvent;
import robocode.HitByBulletEvent;
import robocode.HitWallEvent;
import robocode.RobotDeathEvent;
import robocode.RoundEndedEvent;
import robocode.ScannedRobotEvent;
import robocode.StatusEvent;

/**
 * Basis aller Module (Data, Move, Gun, Radar). Der Roboter reicht jedes Event an jedes Modul
 * weiter; ein Modul überschreibt nur, was es braucht.
 */
public abstract class Module {

    public void start() {
    }

    public void draw(Graphics2D g2d) {
    }

    public void onScannedRobot(ScannedRobotEvent e) {
    }

    public void onHitByBullet(HitByBulletEvent e) {
    }

    public void onBulletHit(BulletHitEvent e) {
    }

    public void onBulletHitBullet(BulletHitBulletEvent e) {
    }

    public void onBulletMissed(BulletMissedEvent e) {
    }

    public void onRobotDeath(RobotDeathEvent e) {
    }

    public void onHitWall(HitWallEvent e) {
    }

    public void onStatus(StatusEvent e) {
    }

    public void onCustomEvent(CustomEvent e) {
    }

    public void onRoundEnded(RoundEndedEvent e) {
    }
}
