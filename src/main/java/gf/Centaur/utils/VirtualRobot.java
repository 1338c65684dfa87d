package gf.Centaur.utils;

import java.awt.geom.Point2D;

import robocode.AdvancedRobot;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/**
 * Klasse welche einen Gegnerischen Roboter repräsentiert.
 * Ist in der Lage, ihre Variablen von einem eigenen oder einem anderen Roboter zu übernehmen.
 * (beispielsweise um aus ScannedRobotEvent, wo Daten absolut vorliegen, relative Daten zu machen).
 *
 */
public class VirtualRobot {
    String name;
    private Point2D.Double position;
    private double bearing;
    private double bearingRadians;
    private double heading;
    private double headingRadians;
    private double distance;
    private double energy;
    private double velocity = 0;
    private long time;
    private double acceleration;

    /**
     * Konstruktor, nimmt Daten aus einem ScannedRobotEvent auf.
     * @param e ScannedRobotEvent, woraus die variabeln genommen werden!
     * @param robot Roboter welcher den Scan ausgefuert hat.
     */
    public VirtualRobot(ScannedRobotEvent e, AdvancedRobot robot) {
        set(e, robot);
    }

    /**
     * Builds a view of own as seen from robot. The bearing is relative to robot's heading, the
     * distance is between the two positions, and the other values are taken from own.
     */
    public VirtualRobot(AdvancedRobot own, ExecutingRobot robot) {
        double x = own.getX() - robot.getX();
        double y = own.getY() - robot.getY();
        time = own.getTime();
        name = own.getName();
        bearingRadians = Utils.normalRelativeAngle(Tools.toAbsolute(Math.atan2(y, x)) - robot.getHeadingRadians());
        bearing = Math.toDegrees(bearingRadians);
        heading = own.getHeading();
        headingRadians = own.getHeadingRadians();
        distance = Math.sqrt(x*x + y*y);
        energy = own.getEnergy();
        velocity = own.getVelocity();
        position = new Point2D.Double(own.getX(), own.getY());
        double dist = own.getDistanceRemaining();
        // Acceleration uses the same codes as set(): 0 when the move is done or at top speed 8, -2
        // within 20 of the end of the move, and 1 otherwise.
        if (dist == 0 || Math.abs(velocity) >= Rules.MAX_VELOCITY) {
           acceleration = 0;
        } else {
           acceleration = Math.abs(dist) <= 20 ? -2 : 1;
        }
    }

    /**
     * Bearing and distance are recomputed against robot. The position is the same Point2D object
     * as in other, not a copy.
     */
    public VirtualRobot(VirtualRobot other, ExecutingRobot robot) {
        double x = other.getX() - robot.getX();
        double y = other.getY() - robot.getY();
        time = other.getTime();
        name = other.getName();
        bearingRadians = Utils.normalRelativeAngle(Tools.toAbsolute(Math.atan2(y, x)) - robot.getHeadingRadians());
        bearing = Math.toDegrees(bearingRadians);
        heading = other.getHeading();
        headingRadians = other.getHeadingRadians();
        distance = Math.sqrt(x*x + y*y);
        energy = other.getEnergy();
        velocity = other.getVelocity();
        position = other.getPosition();
        acceleration = other.getAcceleration();
    }

    /**
     * Setzt den Virtuellen Roboter auf einen neuen Stand.
     * @param e ScannedRobotEvent, worin die Informationen liegen!
     * @param robot Repräsentiert den Roboter welcher das Event bekommen hat.
     */
    public void set(ScannedRobotEvent e, AdvancedRobot robot) {
        time = robot.getTime();
        name = e.getName();
        bearing = e.getBearing();
        bearingRadians = e.getBearingRadians();
        heading = e.getHeading();
        headingRadians = e.getHeadingRadians();
        distance = e.getDistance();
        energy = e.getEnergy();
        // This must run before velocity is overwritten, because vDiff compares the speed against
        // the previous scan's. On the first scan the previous value is the initial 0.
        double vDiff = Math.abs(e.getVelocity()) - Math.abs(velocity);
        acceleration = Math.abs(e.getVelocity()) >= Rules.MAX_VELOCITY ? 0 : vDiff > 0 ? 1 : vDiff == 0 ? 0 : -2;
        velocity = e.getVelocity();
        // Robocode angles run clockwise from north, so x takes the sine and y the cosine. Example:
        // heading 90°, bearing 0 and distance 100 give a point 100 to the right of the robot.
        double absoluteBearing = Utils.normalRelativeAngle(robot.getHeadingRadians() + e.getBearingRadians());
        double x = robot.getX() + e.getDistance() * Math.sin(absoluteBearing);
        double y = robot.getY() + e.getDistance() * Math.cos(absoluteBearing);
        position = new Point2D.Double(x, y);
    }

    public Point2D.Double getPosition() {
        return position;
    }

    public double getX() {
        return position.getX();
    }

    public double getY() {
        return position.getY();
    }

    public String getName() {
        return name;
    }

    public double getBearing() {
        return bearing;
    }

    public double getBearingRadians() {
        return bearingRadians;
    }

    public double getHeading() {
        return heading;
    }

    public double getHeadingRadians() {
        return headingRadians;
    }

    public double getDistance() {
        return distance;
    }

    public double getEnergy() {
        return energy;
    }

    public double getVelocity() {
        return velocity;
    }

    public double getLateralVelocity(ExecutingRobot robot) {
        double x = getX() - robot.getX();
        double y = getY() - robot.getY();
        // This local value shadows the field, so the stored bearing stays unchanged.
        double bearingRadians = Utils.normalRelativeAngle(Tools.toAbsolute(Math.atan2(y, x)) - robot.getHeadingRadians());
        // Adding robot's heading makes the bearing absolute. The result is the velocity component
        // across the line of sight.
        return velocity * Math.sin(headingRadians - bearingRadians - robot.getHeadingRadians());
    }

    public double getAcceleration() {
        return acceleration;
    }

    public long getTime() {
        return time;
    }
}
