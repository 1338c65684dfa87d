package gf.Centaur.targeting;

import gf.Centaur.utils.ExecutingRobot;
import gf.Centaur.utils.Tools;
import gf.Centaur.utils.VirtualRobot;

import java.awt.geom.Point2D;

import robocode.Rules;
import robocode.util.Utils;

/**
 * Nimmt an, dass das Ziel Kurs und Geschwindigkeit hält, und zielt dorthin, wo die Kugel es trifft.
 */
public class LinearGun extends VirtualGun {

    @Override
    public double getAbsoluteAngle(VirtualRobot target, double bulletPower, ExecutingRobot execRobot) {
        double bulletVelocity = Rules.getBulletSpeed(bulletPower);
        double dx = Math.sin(target.getHeadingRadians()) * target.getVelocity();
        double dy = Math.cos(target.getHeadingRadians()) * target.getVelocity();
        double x = target.getX();
        double y = target.getY();
        // Tick für Tick, bis die Kugel das Ziel erreicht; das Ziel bleibt 18 px von den Wänden.
        for (int ticks = 0; ticks * bulletVelocity < Point2D.distance(execRobot.getX(), execRobot.getY(), x, y); ticks++) {
            x = Tools.range(x + dx, 18, execRobot.getBattleFieldWidth() - 18);
            y = Tools.range(y + dy, 18, execRobot.getBattleFieldHeight() - 18);
        }
        return Utils.normalAbsoluteAngle(Tools.toAbsolute(Math.atan2(y - execRobot.getY(), x - execRobot.getX())));
    }
}
