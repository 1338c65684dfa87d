/*
 * Tests Centaur's guns. The recorded duel must deal bullet damage and print a hit rate for each of
 * four guns. The other tests drive the targeting classes directly, using a TestRobot at (400, 300)
 * facing north and targets built from synthetic scan events. They cover linear lead and wall
 * clipping, guess-factor aiming from a KdTree with fallback to the linear gun, judging a gun as
 * good across north, choosing bullet power, and the tree's weighted nearest-neighbour search and
 * size cap.
 */
package gf.Centaur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gf.Centaur.movement.Move;
import gf.Centaur.radar.Radar;
import gf.Centaur.targeting.AdvancedGun;
import gf.Centaur.targeting.Gun;
import gf.Centaur.targeting.GunControll;
import gf.Centaur.targeting.HeadOnGun;
import gf.Centaur.targeting.LinearGun;
import gf.Centaur.targeting.PoseidonsTrident;
import gf.Centaur.targeting.ZeusLightning;
import gf.Centaur.utils.ExecutingRobot;
import gf.Centaur.utils.KdTree;
import gf.Centaur.utils.Tools;
import gf.Centaur.utils.VirtualRobot;
import gf.Centaur.utils.Wave;

import java.util.List;
import java.util.regex.Pattern;

import org.junit.Test;

import robocode.BattleResults;
import robocode.Rules;
import robocode.ScannedRobotEvent;

public class TargetingTest {

    /** A target seen from the test robot at (400, 300), heading north; angles in degrees. */
    private static VirtualRobot target(TestRobot robot, double bearing, double distance, double heading, double velocity) {
        // Bearing and heading are passed in radians, and 100 is the target's energy.
        return new VirtualRobot(new ScannedRobotEvent("target", 100, Math.toRadians(bearing), distance,
                Math.toRadians(heading), velocity, false), robot);
    }

    @Test
    public void duelFiresHitsAndPrintsEveryGunsHitRate() throws Exception {
        Battle duel = Battle.of("duel.battle");
        for (BattleResults result : duel.results) {
            // Only Centaur's own result row is checked for damage dealt.
            if (result.getTeamLeaderName().equals(Battle.CENTAUR)) {
                assertTrue(result.getBulletDamage() > 0);
            }
        }
        String output = duel.allOutput();
        for (String gun : new String[] {"LinearGun", "HeadOnGun", "PoseidonsTrident", "ZeusLightning"}) {
            // Each gun's class name must be followed, after any line break (\R), by an indented
            // SpinBot hit rate. [0-9.,] accepts either decimal separator.
            Pattern hitRate = Pattern.compile("gf\\.Centaur\\.targeting\\." + gun + ":\\R  sample\\.SpinBot: [0-9.,]+%");
            assertTrue(output, hitRate.matcher(output).find());
        }
    }

    @Test
    public void linearGunLeadsAStraightMovingTargetAndStaysOnTheField() {
        TestRobot robot = new TestRobot();
        ExecutingRobot shooter = new ExecutingRobot(robot);

        // 200 px north, driving east at 8: a power 3 bullet (11 px a tick) meets it after 26.5 ticks.
        double angle = new LinearGun().getAbsoluteAngle(target(robot, 0, 200, 90, 8), 3, shooter);
        // A power-3 bullet travels 20 - 3·3 = 11 px per tick. The target stands at (400, 500)
        // moving east at 8, so √(200² + (8t)²) = 11t gives 57t² = 40000, t ≈ 26.5, and an aim of
        // atan2(212, 200).
        assertEquals(Math.atan2(8 * 26.5, 200), angle, 0.01);

        // Driving east towards the right wall, the predicted point stops 18 px before it.
        double nearWall = new LinearGun().getAbsoluteAngle(target(robot, 45, 300, 90, 8), 3, shooter);
        // Bearing 45° at 300 px puts the target near (612, 512). Driving east at 8, it would pass
        // x = 800 - 18 before the bullet arrives, so the aim uses that clipped x with y unchanged.
        double wallX = 800 - 18;
        double targetY = 300 + 300 * Math.cos(Math.PI / 4);
        assertEquals(Math.atan2(wallX - 400, targetY - 300), nearWall, 1e-9);
    }

    @Test
    public void guessFactorGunsAimAtTheStoredGuessFactorElseLinear() {
        TestRobot robot = new TestRobot();
        ExecutingRobot shooter = new ExecutingRobot(robot);
        VirtualRobot target = target(robot, 30, 300, 0, 8);
        double power = 2;
        double angleToTarget = Math.toRadians(30);
        // The maximum escape angle for a power-2 bullet, at 14 px per tick, turns a guess factor
        // into an angle.
        double escape = Tools.getMaxEscapeAngle(Rules.getBulletSpeed(power));

        // Both trees get the same six weights. The empty one exercises the guns' fallback.
        KdTree.WeightedSqrEuclid<Double> empty = new KdTree.WeightedSqrEuclid<Double>(6, 100);
        empty.setWeights(new double[] {10, 1.25, 1.25, 0.01, 5, 20});
        KdTree.WeightedSqrEuclid<Double> tree = new KdTree.WeightedSqrEuclid<Double>(6, 100);
        tree.setWeights(new double[] {10, 1.25, 1.25, 0.01, 5, 20});
        // This is the feature vector the guns will look up for this target, taken from a wave that
        // carries no guns.
        double[] here = new Wave(shooter, new GunControll[0], null, power, target, true, true).getSegmentationLocation();
        tree.addPoint(here, 0.5);
        double[] elsewhere = here.clone();
        // The second entry differs only in the second feature and carries -0.9. The expected aim
        // shows that the exact match at 0.5 decides.
        elsewhere[1] = -8;
        tree.addPoint(elsewhere, -0.9);

        double linear = new LinearGun().getAbsoluteAngle(target, power, shooter);
        for (AdvancedGun gun : new AdvancedGun[] {new PoseidonsTrident(), new ZeusLightning()}) {
            // With a matching entry, the aim is the direct bearing plus 0.5 times the escape
            // angle. With an empty tree it must equal the linear gun's angle.
            assertEquals(gun.getClass().getName(), angleToTarget + 0.5 * escape,
                    gun.getAbsoluteAngle(shooter, tree, power, target), 1e-9);
            assertEquals(gun.getClass().getName(), linear, gun.getAbsoluteAngle(shooter, empty, power, target), 1e-9);
        }
    }

    @Test
    public void aGunAimedAcrossNorthIsStillAGoodGun() {
        TestRobot robot = new TestRobot();
        VirtualRobot target = target(robot, -2, 300, 0, 0);
        HeadOnGun headOn = new HeadOnGun();
        Wave wave = new Wave(new ExecutingRobot(robot), new GunControll[] {headOn}, null, 2.0, target, false, true);

        // Aimed at 358°, the target now stands at 2°: 4° off, inside the 5° of a good gun.
        robot.time = 1;
        // One tick later the target is seen at +2°, while the wave aimed at -2° (358°). The
        // expected gap is 4° only if the difference wraps across north instead of measuring 356°.
        target.set(new ScannedRobotEvent("target", 100, Math.toRadians(2), 300, 0, 0, false), robot);
        assertEquals(1, wave.getGoodGuns().size());
        assertEquals(Math.toRadians(4), wave.getGoodGuns().get(0).getAngleDifference(), 1e-9);
    }

    @Test
    public void bulletPowerFollowsDistanceAndEnergy() {
        TestRobot robot = new TestRobot();
        Gun gun = new Gun();
        Data data = new Data(new Move(), gun, new Radar(), robot);
        // The gun is linked to the shared data before any scan is fed in.
        gun.setOther(data, robot);

        data.onScannedRobot(new ScannedRobotEvent("power.Target", 100, 0, 150, 0, 0, false));
        VirtualRobot target = data.getVictim();
        // At 150 px with full own energy, the chosen power is 3.
        assertEquals(3, gun.getNewBulletPower(target), 1e-9);

        // Each new scan gets a later time, as it would on successive ticks.
        robot.time = 1;
        data.onScannedRobot(new ScannedRobotEvent("power.Target", 100, 0, 300, 0, 0, false));
        // At 300 px the power drops to 2.
        assertEquals(2, gun.getNewBulletPower(target), 1e-9);

        robot.energy = 20;
        // With own energy 20, the distance-based 2 is scaled by 20 / 50, giving 0.8.
        assertEquals(2 * 20 / 50.0, gun.getNewBulletPower(target), 1e-9);

        robot.time = 2;
        data.onScannedRobot(new ScannedRobotEvent("power.Target", 2, 0, 300, 0, 0, false));
        // A target left with energy 2 brings the power down to 0.5, below the 0.8 of the previous
        // step.
        assertEquals(0.5, gun.getNewBulletPower(target), 1e-9);
    }

    @Test
    public void treeFindsTheNearestUnderWeightsAndDropsTheOldest() {
        KdTree.WeightedSqrEuclid<String> tree = new KdTree.WeightedSqrEuclid<String>(2, 2);
        // The first axis weighs 100. Entry a at (1, 0) scores 100·1² = 100 and b at (0, 3) scores
        // 1·3² = 9, so b comes first despite its larger raw distance.
        tree.setWeights(new double[] {100, 1});
        tree.addPoint(new double[] {1, 0}, "a");
        tree.addPoint(new double[] {0, 3}, "b");

        List<KdTree.Entry<String>> nearest = tree.nearestNeighbor(new double[] {0, 0}, 2, true);
        assertEquals("b", nearest.get(0).value);
        assertEquals(9, nearest.get(0).distance, 1e-9);
        assertEquals("a", nearest.get(1).value);
        assertEquals(100, nearest.get(1).distance, 1e-9);

        // The capacity is 2, so adding c drops the oldest entry, a.
        tree.addPoint(new double[] {0, 0}, "c");
        assertEquals(2, tree.size());
        // From (1, 0), c scores 100·1² = 100 and b scores 100 + 9 = 109, so c comes first.
        nearest = tree.nearestNeighbor(new double[] {1, 0}, 2, true);
        assertEquals("c", nearest.get(0).value);
        assertEquals("b", nearest.get(1).value);
    }
}
