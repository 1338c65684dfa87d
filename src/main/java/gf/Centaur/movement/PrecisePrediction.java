/*
 * Simulates the robot tick by tick from the state in an ExecutingRobot snapshot for a given
 * setAhead and setTurnRightRadians pair. getPrediction runs a fixed number of ticks;
 * getPredictionWave runs until a wave's radius reaches the predicted point. Both stop early at the
 * wall margin and return the end point with a wall flag. The simulation state lives in fields that
 * reset overwrites at the start of every call, so one instance serves many candidates one after
 * another.
 */
package gf.Centaur.movement;

import gf.Centaur.utils.ExecutingRobot;
import gf.Centaur.utils.Tools;
import gf.Centaur.utils.Wave;

import java.awt.geom.Point2D;

import robocode.Rules;

/**
 * Sagt Tick für Tick nach Robocodes Bewegungsregeln voraus, wo der Roboter nach setAhead(dist) und
 * setTurnRightRadians(angle) steht. Die Vorhersage endet an einer Wand (18 px vom Rand).
 */
public class PrecisePrediction {

    private static final double WALL_MARGIN = 18;

    private final ExecutingRobot robot;

    private double x;
    private double y;
    private double heading;
    private double velocity;
    private double distanceRemaining;
    private double turnRemaining;
    private long time;
    private boolean hitWall;

    public PrecisePrediction(ExecutingRobot robot) {
        this.robot = robot;
    }

    public PredictionRobot getPrediction(int ticks, double dist, double angle) {
        reset(dist, angle);
        // With ticks 30 and no wall, exactly 30 steps are simulated; a wall hit ends the loop at
        // once.
        for (int i = 0; i < ticks && !hitWall; i++) {
            tick();
        }
        return new PredictionRobot(x, y, hitWall);
    }

    /**
     * Fährt, bis der Radius der Welle die vorhergesagte Position erreicht.
     */
    public PredictionRobot getPredictionWave(double dist, double angle, Wave wave) {
        reset(dist, angle);
        // time starts at the snapshot's tick and grows by one each step, so the wave radius is
        // checked at the same tick as the predicted point.
        while (!hitWall && wave.getRadius(time) < Point2D.distance(x, y, wave.getX(), wave.getY())) {
            tick();
        }
        return new PredictionRobot(x, y, hitWall);
    }

    /**
     * Needed because the previous call left its end state in these fields.
     */
    private void reset(double dist, double angle) {
        x = robot.getX();
        y = robot.getY();
        heading = robot.getHeadingRadians();
        velocity = robot.getVelocity();
        distanceRemaining = dist;
        turnRemaining = angle;
        time = robot.getTime();
        hitWall = false;
    }

    private void tick() {
        time++;

        // The allowed turn depends on the speed before this tick's change, as in Robocode: 10° per
        // tick at rest, down to 4° at speed 8.
        double maxTurn = Rules.getTurnRateRadians(velocity);
        double turn = Tools.range(turnRemaining, -maxTurn, maxTurn);
        heading += turn;
        turnRemaining -= turn;

        // Geschwindigkeit in Richtung des restlichen Weges: +1 beschleunigen, -2 bremsen, höchstens 8,
        // und nur so schnell, dass der Roboter am Ende des Weges noch anhalten kann.
        double direction = distanceRemaining < 0 ? -1 : 1;
        double speed = velocity * direction;
        double distance = Math.abs(distanceRemaining);
        // goal is the highest speed from which braking by 2 per tick still stops at the end of the
        // path; for 6 px left, sqrt(25) - 1 = 4, for 2 px it is 2, and for 100 px the cap of 8
        // applies.
        double goal = Math.min(Rules.MAX_VELOCITY, Math.min(distance, Math.sqrt(4 * distance + 1) - 1));
        // Moving against the desired direction: slow down by 2 toward the goal, for example from
        // -3 to -1.
        if (speed < 0) {
            speed = Math.min(goal, speed + Rules.DECELERATION);
        } else if (speed < goal) {
            speed = Math.min(goal, speed + Rules.ACCELERATION);
        } else {
            // At or above the goal: brake by 2, but not below the goal; speed 8 with goal 4
            // becomes 6.
            speed = Math.max(goal, speed - Rules.DECELERATION);
        }
        velocity = speed * direction;
        // The signed step is subtracted, so a negative remaining distance also moves toward zero
        // when driving backwards.
        distanceRemaining -= velocity;

        // Robocode heading 0 points north (+y) and grows clockwise, hence sine for x and cosine
        // for y.
        x += Math.sin(heading) * velocity;
        y += Math.cos(heading) * velocity;

        double maxX = robot.getBattleFieldWidth() - WALL_MARGIN;
        double maxY = robot.getBattleFieldHeight() - WALL_MARGIN;
        // Any coordinate beyond the 18 px margin counts as a wall hit; the point is clamped back
        // inside and both loops stop.
        if (x < WALL_MARGIN || y < WALL_MARGIN || x > maxX || y > maxY) {
            x = Tools.range(x, WALL_MARGIN, maxX);
            y = Tools.range(y, WALL_MARGIN, maxY);
            hitWall = true;
        }
    }
}
