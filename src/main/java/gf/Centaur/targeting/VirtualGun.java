package gf.Centaur.targeting;

import gf.Centaur.utils.ExecutingRobot;
import gf.Centaur.utils.VirtualRobot;

import robocode.AdvancedRobot;
import robocode.util.Utils;

/**
 * Basis der Kanonen, die nur aus der Lage des Ziels zielen.
 */
public abstract class VirtualGun extends GunControll {

    /**
     * @return absoluter Robocode-Winkel in 0..2π
     */
    public abstract double getAbsoluteAngle(VirtualRobot target, double bulletPower, ExecutingRobot execRobot);

    public double getTurnAngle(VirtualRobot target, double bulletPower, AdvancedRobot robot) {
        return Utils.normalRelativeAngle(
                getAbsoluteAngle(target, bulletPower, new ExecutingRobot(robot)) - robot.getGunHeadingRadians());
    }
}
