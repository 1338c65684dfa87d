package gf.Centaur.utils;

import gf.Centaur.targeting.AdvancedGun;
import gf.Centaur.targeting.GunControll;
import gf.Centaur.targeting.HeadOnGun;
import gf.Centaur.targeting.VirtualGun;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import robocode.Rules;
import robocode.util.Utils;

/**
 * Ein Wave ist ein Kreis, welcher sich von einem Punkt ausbreitet, und Informationen über den umliegenden Raum besitzt,
 * in welcher sich ein Zielpunkt befindet. Die Koordinaten und die Entfernung des Targets werden gespeichert.
 * Eine Segmentation location (ein double[] von Location infos werden gespeichert)
 * Man kann Daten in einem Radius an einer Position, interpretieren.
 *
 */
public class Wave {

        /**
         * Values for segmentationLocation[0]. Because they are stored as numbers, a corner lies
         * farther from the middle than a wall does in any distance comparison.
         */
        public static final double MIDDLE       = 0;
        public static final double NEAR_WALL    = 1;
        public static final double NEAR_CORNER  = 2;

        public static final double NEAR_WALL_DIST    = 120;
        public static final double NEAR_CORNER_DIST  = 150;

        /**
         * In degrees. getGoodGuns converts it to radians.
         */
        private static final double GOOD_ANGLE = 5;

        // each gun + fireAngle
        private HashMap<GunControll, Double> guns = null;

        // Damit man GuessFactor benutzen kann
        private VirtualRobot target;

        // Name des Targets
        private final String targetName;

        // Name des Executer
        private final String execName;

        // Zeit wo die Welle hergekommen ist
        private final long time;

        // Position des Executers
        private final Point2D.Double point;

        // Position wo das Target war -> CurrentPosition
        private final Point2D.Double targetPos;

        // Distanz zwischen Executer und TargetPos
        private final double distance;

        // Winkel des Targets -> Target Position
        private final double bearing;

        // Schusskraft der gefeuerten Kugel
        private final Double power;

        // Geschwindigkeit der Kugel
        private final Double velocity;

        // Schaden der Kugel
        private final Double damage;

        // Segment size
        public static final int OWN_SEGMENTATION_LENGTH   = 6;
        /**
         * Own waves carry one extra value, which records whether the wave was real.
         */
        public static final int ENEMIE_SEGMENTATION_LENGTH = 5;

        // Locations Infos
        private final double[] segmentationLocation;

        // Ist es eine Echte Welle?
        private final boolean isReal;

        // Hat der eigene Executer es gefeuert?
        private boolean isOwn;

        /**
         * Erstellt einen neuen Wave objekt
         * @param execRobot Der aktuelle roboter
         * @param gunArray Das Gun array (aller Guns welche genutzt werden sollen)
         * @param guessFactors Der KD array für segment locations
         * @param bulletPower Power der Kugel
         * @param target Der gegner Roboter
         * @param isReal Die welle ist eine "Echte", nicht nur feuerbereit
         * @param isOwn Die welle ist vom Executer gefeuert worden
         */
        public Wave(ExecutingRobot execRobot, GunControll[] gunArray,
                        KdTree.WeightedSqrEuclid<Double> guessFactors, Double bulletPower,
                        VirtualRobot target, boolean isReal, boolean isOwn) {
            // Enemy waves are dated one tick before the tick they are created in, so their radius
            // is one tick larger.
            this.time = isOwn ? execRobot.getTime() : execRobot.getTime() - 1;
            this.target = target;

            this.targetName = target.getName();
            this.execName = execRobot.getName();
            this.point = new Point2D.Double(execRobot.getX(), execRobot.getY());
            // Same Point2D object as the target's. VirtualRobot.set stores a new point, so this
            // keeps the fire-time position while target follows later updates.
            this.targetPos = target.getPosition();
            this.distance = targetPos.distance(point);
            // Measured by atan2 from the positive x axis toward positive y, in (-π, π]. This is
            // not a Robocode heading.
            this.bearing = Math.atan2(targetPos.getY() - point.getY(), targetPos.getX() - point.getX());
            this.power = bulletPower;
            // bulletPower must not be null, or unboxing here throws. Example: power 2 gives speed
            // 20 - 3·2 = 14 and damage 4·2 + 2·(2 - 1) = 10.
            this.velocity = Rules.getBulletSpeed(bulletPower);
            this.damage = Rules.getBulletDamage(bulletPower);
            this.isReal = isReal;
            this.isOwn = isOwn;
            this.segmentationLocation = new double[isOwn ? OWN_SEGMENTATION_LENGTH : ENEMIE_SEGMENTATION_LENGTH];

            // Nähe zur wand an der ersten stelle speichern.
            double width = execRobot.getBattleFieldWidth();
            double height = execRobot.getBattleFieldHeight();
            // A position is a corner only when x and y are both within 150 of an edge. Example on
            // 800x600: (100, 100) is a corner, (400, 100) is near a wall, and (400, 300) is in the
            // middle.
            if (NEAR_CORNER_DIST < targetPos.getX() && targetPos.getX() < width - NEAR_CORNER_DIST || NEAR_CORNER_DIST < targetPos.getY() && targetPos.getY() < height - NEAR_CORNER_DIST) {
                if (NEAR_WALL_DIST < targetPos.getX() && targetPos.getX() < width - NEAR_WALL_DIST && NEAR_WALL_DIST < targetPos.getY() && targetPos.getY() < height - NEAR_WALL_DIST) {
                    segmentationLocation[0] = MIDDLE;
                } else {
                    segmentationLocation[0] = NEAR_WALL;
                }
            } else {
                segmentationLocation[0] = NEAR_CORNER;
            }
            // Geschwindigkeit (vorwärtsgeschwindigkeit) an der zweiten stelle speichern
            segmentationLocation[1] = target.getVelocity();
            // Sseitengeschwindigkeit an der dritten stelle speichern
            segmentationLocation[2] = target.getLateralVelocity(execRobot);
            // Distanz an der vierten stelle speichern
            segmentationLocation[3] = distance;
            // Beschleunigung an der fünften stelle speichern
            segmentationLocation[4] = target.getAcceleration();

            // Index 5 exists only in the longer array used by own waves.
            if (isOwn) {
                // War es eine echte welle? an der sechsten stelle speichern
                segmentationLocation[5] = isReal ? 1 : 0;
            }

            this.guns = new HashMap<GunControll, Double>();
            // Every gun that is not a VirtualGun must be an AdvancedGun, or the cast throws. A gun
            // listed twice keeps only its last angle.
            for (GunControll gun : gunArray) {
                double gunAngle;
                if (gun instanceof VirtualGun) {
                    gunAngle = ((VirtualGun) gun).getAbsoluteAngle(target, bulletPower, execRobot);
                } else {
                    gunAngle = ((AdvancedGun) gun).getAbsoluteAngle(execRobot, guessFactors, bulletPower, target);
                }
                guns.put(gun, gunAngle);
                // Guns are told about a shot only for own waves.
                if (isOwn) {
                    gun.hasFired(targetName);
                }
            }
        }

        /**
         * Methode um duie Welle von dem Map aus anzuzeigen
         * @param g2d Graphics2D objekt um die welle aufzuzeigen
         * @param currentTime Die aktuelle Zeit
         * @param enemieGuessFactors Der KD tree aller Geguer aktionen bzw. segment locations
         */
        public void draw(Graphics2D g2d, long currentTime, KdTree.WeightedSqrEuclid<Double> enemieGuessFactors) {
            // Own waves that are not real draw nothing.
            if (isOwn && isReal) {
                // Normaler kreis, wenn welle noch "echt"
                double r = getRadius(currentTime);
                g2d.setPaint(Color.green);
                g2d.draw(new Ellipse2D.Double(getX() - r, getY() - r, 2 * r, 2 * r));
                // Die schüsse werden als linien dargestellt
                for (Map.Entry<GunControll, Double> entry : guns.entrySet()) {
                    double angle = Tools.toPolar(entry.getValue());
                    // Only head-on angles are drawn as lines.
                    if (entry.getKey() instanceof HeadOnGun) {
                        g2d.setPaint(Color.green);
                        g2d.draw(new Line2D.Double(getX(), getY(), getX() + Math.cos(angle) * r, getY() + Math.sin(angle) * r));
                    }
                }
                // Maximalen Fluchtwinkel anzeigen
                double maxEscapeAngle = Tools.getMaxEscapeAngle(velocity);
                g2d.setPaint(Color.yellow);
                g2d.draw(new Arc2D.Double(getX() - r, getY() - r, 2 * r, 2 * r, Math.toDegrees(Tools.toPolar(bearing) - maxEscapeAngle) - 90, Math.toDegrees(2 * maxEscapeAngle), 0));
            } else if (!isOwn) {
                // Wenn welle vom gegener, blau - rot Farbschema
                double r = getRadius(currentTime);
                // Samples 360 one-degree steps at their midpoints. Danger is capped at 1 for the
                // colour, with red for high and blue for low, and steps with zero danger are
                // skipped.
                for (double a = 0; a < Math.PI * 2; a += Math.toRadians(1)) {
                    double danger = Math.min(getDanger(a + Math.toRadians(0.5), enemieGuessFactors), 1);
                    if (danger > 0) {
                        g2d.setPaint(new Color((float) danger, 0, (float) (1 - danger)));
                        g2d.draw(new Arc2D.Double(point.getX() - r, point.getY() - r, 2 * r, 2 * r, Math.toDegrees(a) - 90, 1, 0));
                    }
                }
            }
        }

        public double[] getSegmentationLocation() {
            return segmentationLocation;
        }

        /**
         * Der GuessFactor von dem Target, wo es stand
         * @return wert des GuessFactor
         */
        public double getGuessFactor() {
            // Uses the target's current position, which differs from targetPos once the target has
            // been updated.
            return getGuessFactor(target.getX(), target.getY());
        }

        /**
         * Berechnt den GuessFactor von einer position des Targets
         * @param targetX X position
         * @param targetY Y position
         * @return wert des GuessFactor
         */
        public double getGuessFactor(double targetX, double targetY) {
            double maxEscapeAngle = Tools.getMaxEscapeAngle(velocity);
            double x = targetX - getX();
            double y = targetY - getY();
            double targetBearing = Utils.normalRelativeAngle(Math.atan2(y, x));

            // Both angles come from atan2, so they are comparable. The result can exceed ±1 when
            // the target has moved beyond the maximum escape angle. It is positive when the
            // current angle is smaller than the angle at fire time.
            return Utils.normalRelativeAngle(bearing - targetBearing) / maxEscapeAngle;
        }

        /**
         * Berechnet die gefahr eines Wellen wertes an einer position referenziert von einem angle.
         * @param angle Der anlge welcher es berechnen soll
         * @param enemieGuessFactors Der KD tree der gegener GuessFactor
         * @return Die berechnete gefahr
         */
        public double getDanger(double angle, KdTree.WeightedSqrEuclid<Double> enemieGuessFactors) {
            double sum = 0;

            for (double gunAngle : guns.values()) {
                // Triangular weight: 1 at the gun angle, falling to 0 at π/32 (about 5.6°) away,
                // and gun angles count half. Example: π/64 off gives 0.5 · 0.5 = 0.25.
                sum += Math.max(1.0 - Math.abs(Utils.normalRelativeAngle(angle - gunAngle)) * 32 / Math.PI, 0) * 0.5;
            }

            // Recorded guess factors near this wave's segment values count at full weight. The sum
            // has no upper bound.
            for (KdTree.Entry<Double> guessFactor : enemieGuessFactors.nearestNeighbor(segmentationLocation, ENEMIE_SEGMENTATION_LENGTH, false)) {
                // Inverse of getGuessFactor: angle = bearing - factor · max escape angle.
                double absAngle = Tools.toAbsolute(bearing - guessFactor.value * Tools.getMaxEscapeAngle(velocity));
                sum += Math.max(1.0 - Math.abs(Utils.normalRelativeAngle(angle - absAngle)) * 32 / Math.PI, 0);
            }

            return sum;

        }

        /**
         * Kalkuliert alle Canonen welche guten winkeln zum feuern haben
         * @return Alle Canonen welche gute winkeln haben zum feuern haben
         */
        public Vector<GoodGun> getGoodGuns() {
            double x = target.getX() - getX();
            double y = target.getY() - getY();
            double targetBearing = Utils.normalAbsoluteAngle(Tools.toAbsolute(Math.atan2(y, x)));
            Vector<GoodGun> goodGuns = new Vector<GoodGun>();

            for (Map.Entry<GunControll, Double> entry : guns.entrySet()) {
                // The difference is in radians, taken the short way round, so 358° and 2° lie 4°
                // apart. The list is empty when no gun lies within GOOD_ANGLE.
                double angleDiff = Math.abs(Utils.normalRelativeAngle(targetBearing - entry.getValue()));
                if (angleDiff < Math.toRadians(GOOD_ANGLE)) {
                    goodGuns.add(new GoodGun(entry.getKey(), angleDiff));
                }
            }
            return goodGuns;
        }

        /**
         * Speichert eine Kanone, deren Winkelunterschied zum Target innerhalb des good angle range liegt
         */
        public static class GoodGun {
            // Kanone
            private GunControll gun;
            // Winkel unterschied
            private double angleDiff;

            /**
             * Konstruktor um eine "GoodGun" zu speichern
             * @param gun Die Kanone
             * @param angleDiff Der Winkelunterschied im good angle range
             */
            public GoodGun(GunControll gun, double angleDiff) {
                this.gun = gun;
                this.angleDiff = angleDiff;
            }

            public GunControll getGun() {
                return gun;
            }

            public double getAngleDifference() {
                return angleDiff;
            }
        }

    public String getExecName() {
        return execName;
    }

    /**
     * @param now Ein moment in Zeit
     * @return Der Radiuskreis von der Welle an einem bestimmten Zeipunkt
     */
    public double getRadius(long now) {
        // Example: speed 14 at 10 ticks after time gives radius 140. The radius is negative before
        // time.
        return velocity * (now - time);
    }

    public String getTargetName() {
        return targetName;
    }

    public Point2D.Double getPoint() {
        return point;
    }

    public Point2D.Double getTargetPosition() {
        return targetPos;
    }

    public double getDistance() {
        return distance;
    }

    public double getVelocity() {
        return velocity;
    }

    public double getPower() {
        return power;
    }

    public double getDamage() {
        return damage;
    }

    public long getTime() {
        return time;
    }

    public double getX() {
        return point.getX();
    }

    public double getY() {
        return point.getY();
    }

    public boolean isReal() {
        return isReal;
    }

    public boolean isOwn() {
        return isOwn;
    }
}
