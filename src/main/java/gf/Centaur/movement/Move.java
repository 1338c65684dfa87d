/*
 * Picks one movement strategy for the robot and forwards events to it. setOther must run before
 * start: it chooses minimum-risk movement against several opponents and wave surfing against one.
 * Later draw, custom, status and wall events go to whichever strategy is current. When an opponent
 * dies and exactly one remains, a fresh wave surfer replaces the strategy and is started at once.
 */
package gf.Centaur.movement;

import gf.Centaur.Data;
import gf.Centaur.abstracts.Module;

import java.awt.Graphics2D;

import robocode.AdvancedRobot;
import robocode.CustomEvent;
import robocode.HitWallEvent;
import robocode.RobotDeathEvent;
import robocode.StatusEvent;

public class Move extends Module {

    private AdvancedRobot robot;
    private Data data;

    private Movement movement;

    public void setOther(Data data, AdvancedRobot robot) {
        this.robot = robot;
        this.data = data;

        if (robot.getOthers() > 1) {
            movement = new MinimumRiskGTMovement(robot, data);
        } else {
            movement = new WaveSurfingMovement(robot, data);
        }
    }

    @Override
    public void draw(Graphics2D g2d) {
        if (movement != null) {
            movement.draw(g2d);
        }
    }

    @Override
    public void start() {
        movement.start();
    }

    @Override
    public void onCustomEvent(CustomEvent e) {
        if (movement != null) {
            movement.onCustomEvent(e);
        }
    }

    @Override
    public void onStatus(StatusEvent e) {
        if (movement != null) {
            movement.onStatus(e);
        }
    }

    @Override
    public void onHitWall(HitWallEvent e) {
        if (movement != null) {
            movement.onHitWall(e);
        }
    }

    /**
     * This runs on every robot death, and each time exactly one opponent is left, a new wave
     * surfer replaces the current strategy.
     */
    @Override
    public void onRobotDeath(RobotDeathEvent e) {
        if (robot.getOthers() == 1) {
            movement = new WaveSurfingMovement(robot, data);
            movement.start();
        }
    }

}
