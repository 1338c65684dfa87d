/*
 * Base for guns that aim from recorded guess factors. Subclasses give an absolute firing angle,
 * and getTurnAngle subtracts the gun heading and normalises the result to between -pi and pi, so
 * the gun turns the shorter way.
 */
package gf.Centaur.targeting;

import gf.Centaur.utils.ExecutingRobot;
import gf.Centaur.utils.KdTree;
import gf.Centaur.utils.VirtualRobot;

import robocode.AdvancedRobot;
import robocode.util.Utils;

public abstract class AdvancedGun extends GunControll {

    public abstract double getAbsoluteAngle(ExecutingRobot execRobot, KdTree.WeightedSqrEuclid<Double> guessFactors,
                                            double bulletPower, VirtualRobot target);

    public double getTurnAngle(AdvancedRobot robot, KdTree.WeightedSqrEuclid<Double> guessFactors, double bulletPower,
                               VirtualRobot target) {
        return Utils.normalRelativeAngle(
                getAbsoluteAngle(new ExecutingRobot(robot), guessFactors, bulletPower, target)
                        - robot.getGunHeadingRadians());
    }

}
