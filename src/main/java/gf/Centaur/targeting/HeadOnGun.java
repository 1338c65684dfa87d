/*
 * Aims straight at the target's last stored position: the offset from the shooter becomes an atan2
 * angle, which Tools.toAbsolute turns into a Robocode heading normalized to 0..2π.
 */
package gf.Centaur.targeting;

import gf.Centaur.utils.ExecutingRobot;
import gf.Centaur.utils.Tools;
import gf.Centaur.utils.VirtualRobot;

import robocode.util.Utils;

/**
 * Zielt auf die zuletzt bekannte Position des Ziels.
 */
public class HeadOnGun extends VirtualGun {

    @Override
    public double getAbsoluteAngle(VirtualRobot target, double bulletPower, ExecutingRobot execRobot) {
        double x = target.getX() - execRobot.getX();
        double y = target.getY() - execRobot.getY();
        return Utils.normalAbsoluteAngle(Tools.toAbsolute(Math.atan2(y, x)));
    }
}
