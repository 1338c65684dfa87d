/*
 * Aims with the single nearest recorded guess factor. A wave built for the current shot gives the
 * lookup location in the victim's guess-factor tree. The firing angle is the bearing to the target
 * plus that factor times the maximum escape angle for the wave's velocity; a factor of 0.5 with a
 * 0.8-radian escape angle adds 0.4 radians. An empty tree falls back to linear aiming.
 */
package gf.Centaur.targeting;

import gf.Centaur.utils.ExecutingRobot;
import gf.Centaur.utils.KdTree;
import gf.Centaur.utils.Tools;
import gf.Centaur.utils.VirtualRobot;
import gf.Centaur.utils.Wave;

import robocode.util.Utils;

public class PoseidonsTrident extends AdvancedGun {

    @Override
    public double getAbsoluteAngle(ExecutingRobot execRobot, KdTree.WeightedSqrEuclid<Double> guessFactors,
                                   double bulletPower, VirtualRobot target) {
        if (guessFactors.size() > 0) {
            Wave thisWave = new Wave(execRobot, new GunControll[0], null, bulletPower, target,
                    true, true);

            double guessFactor = guessFactors.nearestNeighbor(thisWave.getSegmentationLocation(), 1, true).get(0).value;

            double x = target.getX() - thisWave.getX();
            double y = target.getY() - thisWave.getY();

            double angleToTarget = Utils.normalRelativeAngle(Tools.toAbsolute(Math.atan2(y, x)));

            return Utils.normalAbsoluteAngle(
                    angleToTarget + guessFactor * Tools.getMaxEscapeAngle(thisWave.getVelocity()));
        } else {
            return new LinearGun().getAbsoluteAngle(target, bulletPower, execRobot);
        }
    }
}
