/*
 * Aims at the densest cluster of recorded guess factors. Up to NEIGHBOR_NUM nearest neighbours of
 * the current situation are sorted by guess factor and split wherever two adjacent values are more
 * than GROUP_DISTANCE apart. The group with the lowest average distance divided by size is chosen,
 * and its mean factor times the maximum escape angle is added to the target bearing. Each
 * neighbour is drawn as a 100-pixel line, green for the chosen group and yellow otherwise, with
 * the final aim in red. An empty tree falls back to linear aiming.
 */
package gf.Centaur.targeting;

import gf.Centaur.utils.ExecutingRobot;
import gf.Centaur.utils.KdTree;
import gf.Centaur.utils.Tools;
import gf.Centaur.utils.VirtualRobot;
import gf.Centaur.utils.Wave;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.Line2D;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import robocode.util.Utils;

public class ZeusLightning extends AdvancedGun {

    private static final double GROUP_DISTANCE = 0.05;
    private static final int NEIGHBOR_NUM = 20;

    /**
     * Orders entries by stored guess factor, not by their distance.
     */
    private class EntryComparator implements Comparator<KdTree.Entry<Double>> {
        @Override
        public int compare(KdTree.Entry<Double> first, KdTree.Entry<Double> second) {
            return first.value.compareTo(second.value);
        }
    }

    @Override
    public double getAbsoluteAngle(ExecutingRobot execRobot, KdTree.WeightedSqrEuclid<Double> guessFactors,
                                   double bulletPower, VirtualRobot target) {
        if (guessFactors.size() != 0) {
            Wave thisWave = new Wave(execRobot, new GunControll[0], null, bulletPower, target,
                    true, true);

            List<KdTree.Entry<Double>> nearestGuessFactors = guessFactors.nearestNeighbor(thisWave.getSegmentationLocation(),
                    NEIGHBOR_NUM, false);
            Collections.sort(nearestGuessFactors, new EntryComparator());

            Vector<Vector<KdTree.Entry<Double>>> groups = new Vector<>();

            // Since entries are sorted, comparing with the last entry of the newest group is
            // enough, so a group can span more than GROUP_DISTANCE overall. For values -0.30,
            // -0.27, 0.10 and 0.12, the groups are {-0.30, -0.27} and {0.10, 0.12}, because the
            // gap from -0.27 to 0.10 exceeds 0.05.
            for (KdTree.Entry<Double> entry : nearestGuessFactors) {
                double value = entry.value;
                if (groups.isEmpty()) {
                    Vector<KdTree.Entry<Double>> vec = new Vector<>();
                    vec.add(entry);
                    groups.add(vec);
                } else if (value > groups.lastElement().lastElement().value + GROUP_DISTANCE) {
                    Vector<KdTree.Entry<Double>> vec = new Vector<>();
                    vec.add(entry);
                    groups.add(vec);
                } else {
                    groups.lastElement().add(entry);
                }
            }

            int bestGroup = 0;
            double bestValue = Double.POSITIVE_INFINITY;
            for (int i = 0; i < groups.size(); i++) {
                Vector<KdTree.Entry<Double>> group = groups.get(i);
                double distanceSum = 0;
                for (KdTree.Entry<Double> entry : group) {
                    distanceSum += entry.distance;
                }
                double averageDistance = distanceSum / group.size();
                // Dividing the average by size again gives sum divided by size squared, which
                // favours large, close groups. Four entries whose distances sum to 2 score 0.125
                // and beat a single entry at distance 0.2.
                double value = averageDistance / group.size();
                if (value < bestValue) {
                    bestGroup = i;
                    bestValue = value;
                }
            }

            // Shapes are rebuilt on every aim so only the latest neighbours are drawn.
            shapes.clear();

            for (int i = 0; i < groups.size(); i++) {
                Vector<KdTree.Entry<Double>> group = groups.get(i);
                Paint paint;
                if (i == bestGroup) {
                    paint = Color.green;
                } else {
                    paint = Color.yellow;
                }
                for (KdTree.Entry<Double> entry : group) {
                    double x = target.getX() - thisWave.getX();
                    double y = target.getY() - thisWave.getY();

                    double angleToTarget = Utils.normalRelativeAngle(Tools.toAbsolute(Math.atan2(y, x)));

                    // Tools.toPolar turns the absolute aiming angle into the angle used with cos
                    // and sin for the line's end point.
                    double angle = Tools.toPolar(Utils.normalAbsoluteAngle(angleToTarget
                            + entry.value * Tools.getMaxEscapeAngle(thisWave.getVelocity())));

                    double robotX = execRobot.getX();
                    double robotY = execRobot.getY();

                    shapes.put(new Line2D.Double(robotX, robotY, robotX + Math.cos(angle) * 100,
                            robotY + Math.sin(angle) * 100), paint);
                }
            }

            // Every group holds at least one entry, so the mean below has a non-zero divisor.
            double guessSum = 0;
            for (KdTree.Entry<Double> entry : groups.get(bestGroup)) {
                guessSum += entry.value;
            }
            double guessFactor = guessSum / groups.get(bestGroup).size();

            double x = target.getX() - thisWave.getX();
            double y = target.getY() - thisWave.getY();

            double angleToTarget = Utils.normalRelativeAngle(Tools.toAbsolute(Math.atan2(y, x)));

            double angle = Utils.normalAbsoluteAngle(
                    angleToTarget + guessFactor * Tools.getMaxEscapeAngle(thisWave.getVelocity()));

            double drawAngle = Tools.toPolar(angle);
            double robotX = execRobot.getX();
            double robotY = execRobot.getY();
            shapes.put(new Line2D.Double(robotX, robotY, robotX + Math.cos(drawAngle) * 100,
                    robotY + Math.sin(drawAngle) * 100), Color.red);

            return angle;
        } else {
            return new LinearGun().getAbsoluteAngle(target, bulletPower, execRobot);
        }
    }
}
