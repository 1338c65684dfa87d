/*
 * Stands in for a live AdvancedRobot on an 800×600 field by returning public fields that the tests
 * set directly. This lets movement, targeting and data code run outside a battle.
 */
package gf.Centaur;

import robocode.AdvancedRobot;
import robocode.Condition;

/**
 * A robot whose values the test sets, for driving the modules outside a battle.
 */
public class TestRobot extends AdvancedRobot {
    /**
     * The default state is the point (400, 300), heading 0 rad (north), at rest with full energy,
     * at tick 0, with one opponent.
     */
    public double x = 400;
    public double y = 300;
    public double heading = 0;
    public double velocity = 0;
    public double energy = 100;
    public long time = 0;
    public int others = 1;

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public double getHeadingRadians() {
        // heading is stored in radians, and the degree getter below converts it, so both views
        // always agree.
        return heading;
    }

    @Override
    public double getHeading() {
        return Math.toDegrees(heading);
    }

    @Override
    public double getVelocity() {
        return velocity;
    }

    @Override
    public double getEnergy() {
        return energy;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public int getOthers() {
        return others;
    }

    @Override
    public String getName() {
        return "gf.Centaur.Centaur*";
    }

    @Override
    public int getRoundNum() {
        return 0;
    }

    @Override
    public double getDistanceRemaining() {
        // No motion is ever pending, whatever the code under test has called.
        return 0;
    }

    @Override
    public double getBattleFieldWidth() {
        return 800;
    }

    @Override
    public double getBattleFieldHeight() {
        return 600;
    }

    /**
     * Registered conditions are dropped, so nothing they would trigger ever runs.
     */
    @Override
    public void addCustomEvent(Condition condition) {
    }
}
