/*
 * Immutable snapshot of a robot's position, heading, speed, name and time together with the
 * battlefield size, so predictions and guns work from one consistent state. One constructor copies
 * the own AdvancedRobot's current readings. The other fills the same fields from an enemy's stored
 * VirtualRobot, taking time and field size from its arguments. All fields are final, and the
 * getters only return them.
 */
package gf.Centaur.utils;

import robocode.AdvancedRobot;

/**
 * Der Roboter, der eine Welle abfeuert, so wie er zu einem Zeitpunkt steht: wir selbst oder ein
 * Gegner.
 */
public class ExecutingRobot {
    private final double x;
    private final double y;
    private final String name;
    private final long time;
    private final double headingRadians;
    private final double velocity;
    private final double battleFieldWidth;
    private final double battleFieldHeight;

    /**
     * Der eigene Roboter, jetzt.
     */
    public ExecutingRobot(AdvancedRobot robot) {
        // Each value is read once here, so later changes of the robot do not show in this object,
        // and PrecisePrediction can reset from it again and again.
        x = robot.getX();
        y = robot.getY();
        name = robot.getName();
        time = robot.getTime();
        headingRadians = robot.getHeadingRadians();
        velocity = robot.getVelocity();
        battleFieldWidth = robot.getBattleFieldWidth();
        battleFieldHeight = robot.getBattleFieldHeight();
    }

    /**
     * Ein Gegner, wie er zuletzt gescannt wurde.
     */
    public ExecutingRobot(VirtualRobot enemy, long time, double battleFieldWidth, double battleFieldHeight) {
        x = enemy.getX();
        y = enemy.getY();
        name = enemy.getName();
        // Time and field size come from the arguments, not from the enemy record, so the caller
        // decides which tick this snapshot stands for.
        this.time = time;
        headingRadians = enemy.getHeadingRadians();
        velocity = enemy.getVelocity();
        this.battleFieldWidth = battleFieldWidth;
        this.battleFieldHeight = battleFieldHeight;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public double getHeadingRadians() {
        return headingRadians;
    }

    public double getVelocity() {
        return velocity;
    }

    public double getBattleFieldWidth() {
        return battleFieldWidth;
    }

    public double getBattleFieldHeight() {
        return battleFieldHeight;
    }
}
