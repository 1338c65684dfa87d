/*
 * Builds the robot's four modules and passes every Robocode event on to them. run turns off the
 * coupling between body, gun and radar turns. It creates Move, Gun and Radar, then Data with
 * references to those three and the robot, and hands Data and the robot to the other three. Only
 * then does it call start on each module in array order: data, move, gun, radar. Every event
 * handler walks the same array in that order, so Data updates its state before the other modules
 * read it. After start, run loops on execute for the rest of the round.
 */
package gf.Centaur;

import gf.Centaur.abstracts.Module;
import gf.Centaur.movement.Move;
import gf.Centaur.radar.Radar;
import gf.Centaur.targeting.Gun;

import java.awt.Graphics2D;

import robocode.AdvancedRobot;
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
 * Der Roboter: baut die Module auf und reicht jedes Event an alle weiter, Data zuerst, damit die
 * anderen Module frische Daten lesen.
 */
public class Centaur extends AdvancedRobot {

    /**
     * Empty until run fills it, so a paint call or event that arrives earlier loops over nothing
     * instead of hitting null.
     */
    private Module[] modules = new Module[0];

    @Override
    public void run() {
        // With these three flags, turning the body moves neither gun nor radar, and turning the
        // gun does not move the radar, so each module's turn commands stay independent of the
        // others.
        setAdjustGunForRobotTurn(true);
        setAdjustRadarForRobotTurn(true);
        setAdjustRadarForGunTurn(true);

        Move move = new Move();
        Gun gun = new Gun();
        Radar radar = new Radar();
        // Data receives the other modules before any setOther or start call, so at this point they
        // are built but not yet wired.
        Data data = new Data(move, gun, radar, this);

        // Move.start braucht die Bewegung, die setOther anlegt.
        move.setOther(data, this);
        gun.setOther(data, this);
        radar.setOther(data, this);

        // This order is the dispatch order for start and for every event below; Data must stay
        // first for the others to see fresh data.
        modules = new Module[] {data, move, gun, radar};
        for (Module module : modules) {
            module.start();
        }

        // Each execute sends the set-commands the modules queued during event handling and waits
        // for the next turn.
        while (true) {
            execute();
        }
    }

    @Override
    public void onPaint(Graphics2D g2d) {
        for (Module module : modules) {
            module.draw(g2d);
        }
    }

    @Override
    public void onScannedRobot(ScannedRobotEvent e) {
        for (Module module : modules) {
            module.onScannedRobot(e);
        }
    }

    @Override
    public void onHitByBullet(HitByBulletEvent e) {
        for (Module module : modules) {
            module.onHitByBullet(e);
        }
    }

    @Override
    public void onBulletHit(BulletHitEvent e) {
        for (Module module : modules) {
            module.onBulletHit(e);
        }
    }

    @Override
    public void onBulletHitBullet(BulletHitBulletEvent e) {
        for (Module module : modules) {
            module.onBulletHitBullet(e);
        }
    }

    @Override
    public void onBulletMissed(BulletMissedEvent e) {
        for (Module module : modules) {
            module.onBulletMissed(e);
        }
    }

    @Override
    public void onRobotDeath(RobotDeathEvent e) {
        for (Module module : modules) {
            module.onRobotDeath(e);
        }
    }

    @Override
    public void onHitWall(HitWallEvent e) {
        for (Module module : modules) {
            module.onHitWall(e);
        }
    }

    @Override
    public void onStatus(StatusEvent e) {
        for (Module module : modules) {
            module.onStatus(e);
        }
    }

    @Override
    public void onCustomEvent(CustomEvent e) {
        for (Module module : modules) {
            module.onCustomEvent(e);
        }
    }

    @Override
    public void onRoundEnded(RoundEndedEvent e) {
        for (Module module : modules) {
            module.onRoundEnded(e);
        }
    }
}
