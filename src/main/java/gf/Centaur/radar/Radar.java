package gf.Centaur.radar;

import gf.Centaur.Data;
import gf.Centaur.abstracts.Module;

import robocode.AdvancedRobot;
import robocode.CustomEvent;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/**
 * Dreht das Radar ständig; ist nur noch ein Gegner übrig, bleibt es auf ihm.
 */
public class Radar extends Module {

    private AdvancedRobot robot;
    private Data data;

    public void setOther(Data data, AdvancedRobot robot) {
        this.robot = robot;
        this.data = data;
    }

    @Override
    public void start() {
        robot.setTurnRadarRightRadians(Double.POSITIVE_INFINITY);
    }

    @Override
    public void onScannedRobot(ScannedRobotEvent e) {
        // Turning twice the way to the scanned bearing sweeps past it, so the robot is scanned
        // again next tick.
        if (robot.getOthers() == 1) {
            double radarTurn = Utils.normalRelativeAngle(
                    robot.getHeadingRadians() + e.getBearingRadians() - robot.getRadarHeadingRadians());
            robot.setTurnRadarRightRadians(radarTurn * 2);
        }
    }

    @Override
    public void onCustomEvent(CustomEvent e) {
        if (e.getCondition() == data.NobodyScannedCondition) {
            start();
        }
    }
}
