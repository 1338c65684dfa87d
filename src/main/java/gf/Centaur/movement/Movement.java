/*
 * Holds what the concrete movements share: the robot, Data, a map of shapes to paint, and a custom
 * condition that fires once after a move they started has ended. A subclass sets isMoving and
 * isTurning after it issues its commands. The condition returns true on the first test where both
 * remaining distance and remaining turn are zero, then clears both flags, so it fires once per
 * move.
 */
package gf.Centaur.movement;

import gf.Centaur.Data;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.util.HashMap;
import java.util.Map;

import robocode.AdvancedRobot;
import robocode.Condition;
import robocode.CustomEvent;
import robocode.HitWallEvent;
import robocode.StatusEvent;

/**
 * Basis der Bewegungssteuerungen, die Move je nach Zahl der Gegner benutzt.
 */
public abstract class Movement {

    protected AdvancedRobot robot;
    protected Data data;

    /**
     * Keys are outlines, values their colors; draw paints every entry, and subclasses refill the
     * map.
     */
    protected HashMap<Shape, Paint> shapes = new HashMap<Shape, Paint>();

    protected boolean isMoving = false;
    protected boolean isTurning = false;

    /**
     * Meldet einmal, dass die Bewegung, die isMoving und isTurning gesetzt hat, weder Weg noch
     * Drehung übrig hat.
     */
    protected final Condition MyMoveCompleteCondition = new Condition("MyMoveCompleteCondition") {
        public boolean test() {
            // The flag check keeps the condition from firing on every tick while the robot stands
            // still with nothing left to do.
            if ((isMoving || isTurning) && robot.getDistanceRemaining() == 0 && robot.getTurnRemaining() == 0) {
                isMoving = false;
                isTurning = false;
                return true;
            }
            return false;
        }
    };

    public Movement(AdvancedRobot robot, Data data) {
        this.robot = robot;
        this.data = data;

        // Registered in the constructor, so every movement instance adds its own condition, which
        // the robot tests each tick and reports as a CustomEvent when it returns true.
        robot.addCustomEvent(MyMoveCompleteCondition);
    }

    public void draw(Graphics2D g2d) {
        for (Map.Entry<Shape, Paint> entry : shapes.entrySet()) {
            g2d.setPaint(entry.getValue());
            g2d.draw(entry.getKey());
        }
    }

    public void start() {
    }

    public void onCustomEvent(CustomEvent e) {
    }

    public void onStatus(StatusEvent e) {
    }

    public void onHitWall(HitWallEvent e) {
    }
}
